/*
 * Connects the payment row holder's three text fields to their views by id, and later clears them.
 * Each lookup is required and typed as TextView, so a row layout missing an id fails when the
 * holder binds. unbind sets the fields and the target to null, and throws if called a second time.
 */
package com.lorvivia.zjh.ui.activity.property.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class PaymentRecordAdapter$ItemViewHolder_ViewBinding<T extends PaymentRecordAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public PaymentRecordAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.roomAdress = Utils.findRequiredViewAsType(source, R.id.room_address, "field 'roomAdress'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.tv_bill_fee = Utils.findRequiredViewAsType(source, R.id.tv_bill_fee, "field 'tv_bill_fee'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.roomAdress = null;
    target.time = null;
    target.tv_bill_fee = null;

    this.target = null;
  }
}
