/*
 * Holds the courtyard screen's tab radio buttons, pager, title bar and my_coupon text.
 * CourtyardFragment_ViewBinding fills these fields and sends clicks on my_coupon to onClick.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.NoScrollViewPager;

public class CourtyardFragment extends BaseFragment {

	@BindView(R.id.rb_commodity)
	RadioButton mRbCommodity;
	@BindView(R.id.rb_coupon)
	RadioButton mRbCoupon;
	@BindView(R.id.rg_tab)
	RadioGroup mRgTab;
	@BindView(R.id.viewpager)
	NoScrollViewPager mViewpager;
	@BindView(R.id.my_coupon)
	TextView myCoupon;
	@BindView(R.id.title)
	RelativeLayout title;

	@OnClick(R.id.my_coupon)
	public void onClick() {
		throw null;
	}
}
