/*
 * Generated ButterKnife binding for the delivery form. It finds the views of the five fields in
 * the given root and routes clicks on the address text, the time text and the submit button to the
 * activity's onClick. The three clickable views are kept in fields so that unbind can remove their
 * listeners and drop every reference.
 */
package com.lorvivia.zjh.ui.activity.expressage;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.ClearEditText;

public class DeliverGoodsActivity_ViewBinding<T extends DeliverGoodsActivity> implements Unbinder {
  protected T target;

  private View ownerAddressView;

  private View deliverTimeView;

  private View orderButtonView;

  public DeliverGoodsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener: the result of findRequiredView is
    // kept in view, then cast to TextView.
    target.mOwnerAddress = Utils.castView(view = Utils.findRequiredView(source, R.id.owner_address_tv, "field 'mOwnerAddress' and method 'onClick'"), R.id.owner_address_tv, "field 'mOwnerAddress'", TextView.class);
    ownerAddressView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPhoneNumberView = Utils.findRequiredViewAsType(source, R.id.owner_phone_number, "field 'mPhoneNumberView'", ClearEditText.class);
    target.mDeliverTime = Utils.castView(view = Utils.findRequiredView(source, R.id.deliver_goods_time, "field 'mDeliverTime' and method 'onClick'"), R.id.deliver_goods_time, "field 'mDeliverTime'", TextView.class);
    deliverTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mExplainTv = Utils.findRequiredViewAsType(source, R.id.explain_tv, "field 'mExplainTv'", EditText.class);
    target.mPayMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'mPayMoney'", TextView.class);
    // The submit button has no field; only its view is kept, so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.check_for_order_btn, "method 'onClick'");
    orderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOwnerAddress = null;
    target.mPhoneNumberView = null;
    target.mDeliverTime = null;
    target.mExplainTv = null;
    target.mPayMoney = null;

    // Listeners are cleared before the view references are dropped, so the views no longer call
    // into the activity.
    ownerAddressView.setOnClickListener(null);
    ownerAddressView = null;
    deliverTimeView.setOnClickListener(null);
    deliverTimeView = null;
    orderButtonView.setOnClickListener(null);
    orderButtonView = null;

    this.target = null;
  }
}
