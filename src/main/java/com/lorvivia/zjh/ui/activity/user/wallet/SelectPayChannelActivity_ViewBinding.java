/*
 * Assigns the two view fields of a SelectPayChannelActivity from a source view by id, with
 * findRequiredViewAsType raising an error on a missing or wrongly typed view. unbind nulls both
 * fields and the target.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.AggregatePayView;

public class SelectPayChannelActivity_ViewBinding<T extends SelectPayChannelActivity> implements Unbinder {
  protected T target;

  public SelectPayChannelActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mAggregatePayView = Utils.findRequiredViewAsType(source, R.id.charge_aggregate_pay, "field 'mAggregatePayView'", AggregatePayView.class);
    target.mPayConfirm = Utils.findRequiredViewAsType(source, R.id.btn_pay_confirm, "field 'mPayConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Since target is cleared at the end, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAggregatePayView = null;
    target.mPayConfirm = null;

    this.target = null;
  }
}
