/*
 * Binds CourtyardFragment's tabs, pager, title bar and my_coupon text, and wires clicks on
 * my_coupon to the fragment's onClick through a debouncing listener. unbind nulls every field,
 * detaches that listener and clears target, so a second unbind throws.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.NoScrollViewPager;

public class CourtyardFragment_ViewBinding<T extends CourtyardFragment> implements Unbinder {
  protected T target;

  private View viewMyCoupon;

  public CourtyardFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id, or a view of another class under it, throws during binding instead of leaving
    // the field null.
    target.mRbCommodity = Utils.findRequiredViewAsType(source, R.id.rb_commodity, "field 'mRbCommodity'", RadioButton.class);
    target.mRbCoupon = Utils.findRequiredViewAsType(source, R.id.rb_coupon, "field 'mRbCoupon'", RadioButton.class);
    target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'mRgTab'", RadioGroup.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", NoScrollViewPager.class);
    View view;
    // my_coupon is found as a plain View first so the same instance can be kept for unbind, then
    // cast into the field.
    view = Utils.findRequiredView(source, R.id.my_coupon, "field 'myCoupon' and method 'onClick'");
    target.myCoupon = Utils.castView(view, R.id.my_coupon, "field 'myCoupon'", TextView.class);
    viewMyCoupon = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRbCommodity = null;
    target.mRbCoupon = null;
    target.mRgTab = null;
    target.mViewpager = null;
    target.myCoupon = null;
    target.title = null;

    // The listener must be removed through the stored view, because the fragment's field has just
    // been set to null.
    viewMyCoupon.setOnClickListener(null);
    viewMyCoupon = null;

    this.target = null;
  }
}
