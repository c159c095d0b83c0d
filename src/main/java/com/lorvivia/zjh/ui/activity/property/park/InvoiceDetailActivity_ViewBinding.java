/*
 * Binds the image and save-text views of InvoiceDetailActivity by id to its fields, and unbind
 * sets them back to null.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class InvoiceDetailActivity_ViewBinding<T extends InvoiceDetailActivity> implements Unbinder {
  protected T target;

  public InvoiceDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type.
    target.mIvInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.iv_invoice_detail, "field 'mIvInvoiceDetail'", ImageView.class);
    target.mTvSavePicture = Utils.findRequiredViewAsType(source, R.id.tv_save_picture, "field 'mTvSavePicture'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvInvoiceDetail = null;
    target.mTvSavePicture = null;

    this.target = null;
  }
}
