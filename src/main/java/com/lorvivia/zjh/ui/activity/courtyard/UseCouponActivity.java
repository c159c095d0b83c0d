/*
 * Shows in two tabs the coupons for the logged-in user. onCreate shows a loading dialog and
 * requests the coupon lists for the ids passed in the "couponsIds" extra. Only a successful reply
 * builds the CouponPagerAdapter and links the tabs to the pager; an error just dismisses the
 * dialog and leaves the pager without an adapter.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CouponsListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import okhttp3.Request;

public class UseCouponActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private CouponPagerAdapter couponPagerAdapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_use_coupon;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("使用优惠券");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        showLoadingDialog();
        BusinessApi.getInstance().getUsableCounponLists(ZJHApplication.getInstance().getLoginUserId(),
                getIntent().getStringExtra("couponsIds"), new ResponseCallback<CouponsListBean>() {
                    @Override
                    public void onSuccess(CouponsListBean couponsBean) {
                        dismissLoadingDialog();
                        // The adapter is created per reply and holds the bean, so both page
                        // fragments and the tab counts come from this one response.
                        couponPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager(), UseCouponActivity.this, couponsBean);
                        viewpager.setAdapter(couponPagerAdapter);
                        // A limit of 1 with only two pages keeps both fragments alive while
                        // swiping between them.
                        viewpager.setOffscreenPageLimit(1);
                        // The tabs take their text from getPageTitle, so each shows its list size.
                        tabLayout.setupWithViewPager(viewpager);
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        dismissLoadingDialog();
                    }
                });
    }
}
