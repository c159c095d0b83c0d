/*
 * Binds the activity's money, order-number and QR image fields to their views by ID, and each
 * lookup requires a view of the stated type. unbind clears those fields and the target, and a
 * second call throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class QrCodeForPosActivity_ViewBinding<T extends QrCodeForPosActivity> implements Unbinder {
  protected T target;

  public QrCodeForPosActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'mTvOrderNo'", TextView.class);
    target.mIvQrCodeImagePos = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_image_pos, "field 'mIvQrCodeImagePos'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvMoney = null;
    target.mTvOrderNo = null;
    target.mIvQrCodeImagePos = null;

    this.target = null;
  }
}
