package com.lorvivia.zjh.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.RoundCornerImageView;

/**
 * Binds nine views of ScanQrCodeDialog's layout onto its annotated fields and clears them on
 * unbind. Unlike the other bindings in this package, it attaches no click listeners.
 */
public class ScanQrCodeDialog_ViewBinding<T extends ScanQrCodeDialog> implements Unbinder {
  protected T target;

  /**
   * Lookups run in a different order from the field declarations, which has no effect because each
   * lookup is independent. A missing id or a wrong view type raises an exception naming the field,
   * so the layout must hold all nine.
   */
  public ScanQrCodeDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mQrCodeGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mQrCodeGuide'", RoundCornerImageView.class);
    target.mBuildingIdTxt = Utils.findRequiredViewAsType(source, R.id.default_building, "field 'mBuildingIdTxt'", TextView.class);
    target.mQrCodeImg = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'mQrCodeImg'", ImageView.class);
    target.mLlTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'mLlTips'", LinearLayout.class);
    target.note_txt = Utils.findRequiredViewAsType(source, R.id.note_txt, "field 'note_txt'", TextView.class);
    target.mTvBtnKeylist = Utils.findRequiredViewAsType(source, R.id.tv_btn_keylist, "field 'mTvBtnKeylist'", TextView.class);
    target.mTvBtnBluedoor = Utils.findRequiredViewAsType(source, R.id.tv_btn_bluedoor, "field 'mTvBtnBluedoor'", TextView.class);
    target.mLlQrBtn = Utils.findRequiredViewAsType(source, R.id.ll_qr_btn, "field 'mLlQrBtn'", LinearLayout.class);
    target.mCloseImg = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind nulls target at its end, so calling it twice throws here. After unbind, every bound
    // view field of the dialog is null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQrCodeGuide = null;
    target.mBuildingIdTxt = null;
    target.mQrCodeImg = null;
    target.mLlTips = null;
    target.note_txt = null;
    target.mTvBtnKeylist = null;
    target.mTvBtnBluedoor = null;
    target.mLlQrBtn = null;
    target.mCloseImg = null;

    this.target = null;
  }
}
