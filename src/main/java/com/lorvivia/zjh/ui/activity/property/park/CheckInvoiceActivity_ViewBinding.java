/*
 * Binds the views of CheckInvoiceActivity's layout to its annotated fields by id, and unbind
 * clears them again.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CheckInvoiceActivity_ViewBinding<T extends CheckInvoiceActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an exception if the id is missing from source or the view is not a
   * TextView; the quoted field name appears in that message.
   */
  public CheckInvoiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvInvoiceOrder = Utils.findRequiredViewAsType(source, R.id.tv_invoice_order, "field 'mTvInvoiceOrder'", TextView.class);
    target.mTvInvoiceTop = Utils.findRequiredViewAsType(source, R.id.tv_invoice_top, "field 'mTvInvoiceTop'", TextView.class);
    target.mTvInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.tv_invoice_number, "field 'mTvInvoiceNumber'", TextView.class);
    target.mTvSendEmail = Utils.findRequiredViewAsType(source, R.id.tv_send_email, "field 'mTvSendEmail'", TextView.class);
    target.mTvInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.tv_invoice_detail, "field 'mTvInvoiceDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvInvoiceOrder = null;
    target.mTvInvoiceTop = null;
    target.mTvInvoiceNumber = null;
    target.mTvSendEmail = null;
    target.mTvInvoiceDetail = null;

    // Dropping the target means this binding no longer holds the activity.
    this.target = null;
  }
}
