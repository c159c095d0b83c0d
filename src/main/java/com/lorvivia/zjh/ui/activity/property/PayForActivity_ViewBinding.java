/*
 * Connects PayForActivity's annotated fields and click handler to the views under a given root.
 * The constructor finds each required view by id, casts it to the field's type and assigns it, and
 * installs DebouncingOnClickListener instances that forward arrow, coupon count and pay button
 * clicks to target.onClick. unbind reverses this: it nulls the fields, removes the three click
 * listeners and clears the target, so it can succeed only once.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.AggregatePayView;
import com.lorvivia.zjh.ui.view.SlideSwitchButton;

/**
 * Keeps the three clickable views in their own fields so unbind can still detach their listeners
 * after the target's fields are nulled.
 */
public class PayForActivity_ViewBinding<T extends PayForActivity> implements Unbinder {
  protected T target;

  private View arrowView;

  private View couponCountView;

  private View payForBtnView;

  /**
   * Utils.findRequiredView throws when source lacks the id; the string argument only names the
   * field and method for that error message.
   */
  public PayForActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'onClick'");
    target.arrow = Utils.castView(view, R.id.arrow, "field 'arrow'", ImageView.class);
    arrowView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been
    // released, which limits rapid double taps on the same screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_count, "field 'couponCount' and method 'onClick'");
    target.couponCount = Utils.castView(view, R.id.coupon_count, "field 'couponCount'", TextView.class);
    couponCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views without click handlers are found and cast in a single call, so no separate View
    // reference is kept for them.
    target.couponLayout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'couponLayout'", RelativeLayout.class);
    target.buyFlowerWxIv = Utils.findRequiredViewAsType(source, R.id.buy_flower_wx_iv, "field 'buyFlowerWxIv'", ImageView.class);
    target.buyFlowerAilpayIv = Utils.findRequiredViewAsType(source, R.id.buy_flower_ailpay_iv, "field 'buyFlowerAilpayIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.pay_for_btn, "field 'payForBtn' and method 'onClick'");
    target.payForBtn = Utils.castView(view, R.id.pay_for_btn, "field 'payForBtn'", Button.class);
    payForBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mNeedPayMoney = Utils.findRequiredViewAsType(source, R.id.need_to_pay_for, "field 'mNeedPayMoney'", TextView.class);
    target.mTotalFlower = Utils.findRequiredViewAsType(source, R.id.tv_total_flower, "field 'mTotalFlower'", TextView.class);
    target.mCanReduceMoney = Utils.findRequiredViewAsType(source, R.id.can_reduce_money, "field 'mCanReduceMoney'", TextView.class);
    target.mEndPayFor = Utils.findRequiredViewAsType(source, R.id.pay_for_end_money, "field 'mEndPayFor'", TextView.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.pay_for_slideSwitchButton, "field 'mSwitchButton'", SlideSwitchButton.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.pay_for_flower_enough, "field 'mBottomLayout'", LinearLayout.class);
    target.mAggregatePayView = Utils.findRequiredViewAsType(source, R.id.pay_aggregate_pay, "field 'mAggregatePayView'", AggregatePayView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.arrow = null;
    target.couponCount = null;
    target.couponLayout = null;
    target.buyFlowerWxIv = null;
    target.buyFlowerAilpayIv = null;
    target.payForBtn = null;
    target.mNeedPayMoney = null;
    target.mTotalFlower = null;
    target.mCanReduceMoney = null;
    target.mEndPayFor = null;
    target.mSwitchButton = null;
    target.mBottomLayout = null;
    target.mAggregatePayView = null;

    // Listeners are removed through the saved views, because the matching target fields were just
    // set to null.
    arrowView.setOnClickListener(null);
    arrowView = null;
    couponCountView.setOnClickListener(null);
    couponCountView = null;
    payForBtnView.setOnClickListener(null);
    payForBtnView = null;

    this.target = null;
  }
}
