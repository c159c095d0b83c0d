/*
 * Looks up the payment confirmation screen's required views in a source view and stores them in
 * the target activity's fields, then clears those fields on unbind. The constructor fails through
 * ButterKnife's Utils if any id is missing or has the wrong type. Unbind can run once: it nulls
 * the target reference, so a second call throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;

public class PayConfirmActivity_ViewBinding<T extends PayConfirmActivity> implements Unbinder {
  protected T target;

  public PayConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.wxPayScb = Utils.findRequiredViewAsType(source, R.id.wx_pay_scb, "field 'wxPayScb'", SmoothCheckBox.class);
    target.ailPayScb = Utils.findRequiredViewAsType(source, R.id.ail_pay_scb, "field 'ailPayScb'", SmoothCheckBox.class);
    target.btnPayConfirm = Utils.findRequiredViewAsType(source, R.id.btn_pay_confirm, "field 'btnPayConfirm'", Button.class);
    target.rv_buy_ailpay = Utils.findRequiredViewAsType(source, R.id.rv_buy_ailpay, "field 'rv_buy_ailpay'", RelativeLayout.class);
    target.rv_buy_wx = Utils.findRequiredViewAsType(source, R.id.rv_buy_balance, "field 'rv_buy_wx'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails at once instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wxPayScb = null;
    target.ailPayScb = null;
    target.btnPayConfirm = null;
    target.rv_buy_ailpay = null;
    target.rv_buy_wx = null;

    this.target = null;
  }
}
