/*
 * Binds TianDingScanQrCodeDialog's layout views into its fields and routes clicks on the close,
 * key-list and one-tap buttons to the dialog's onClick through debouncing listeners. The three
 * clickable views are also kept in fields of this class so that unbind can detach their listeners.
 * unbind then clears every dialog field and may run only once.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class TianDingScanQrCodeDialog_ViewBinding<T extends TianDingScanQrCodeDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the next two fields.
   */
  private View viewClose;

  private View viewKeylist;

  private View viewBluedoor;

  public TianDingScanQrCodeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is missing from the layout or the view has
    // another type.
    target.mLlTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'mLlTips'", LinearLayout.class);
    // Clickable views are found first and cast separately, because the same view feeds both the
    // dialog's field and a click listener.
    view = Utils.findRequiredView(source, R.id.tv_btn_keylist, "field 'mTvBtnKeylist' and method 'onClick'");
    target.mTvBtnKeylist = Utils.castView(view, R.id.tv_btn_keylist, "field 'mTvBtnKeylist'", TextView.class);
    viewKeylist = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap does not start the
    // key-list activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_bluedoor, "field 'mTvBtnBluedoor' and method 'onClick'");
    target.mTvBtnBluedoor = Utils.castView(view, R.id.tv_btn_bluedoor, "field 'mTvBtnBluedoor'", TextView.class);
    viewBluedoor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlQrBtn = Utils.findRequiredViewAsType(source, R.id.ll_qr_btn, "field 'mLlQrBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mQrCodeGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mQrCodeGuide'", ImageView.class);
    target.mQrCodeImg = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'mQrCodeImg'", ImageView.class);
    target.note_txt = Utils.findRequiredViewAsType(source, R.id.note_txt, "field 'note_txt'", TextView.class);
    target.mBuildingIdTxt = Utils.findRequiredViewAsType(source, R.id.default_building, "field 'mBuildingIdTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first call nulls target at its end, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlTips = null;
    target.mTvBtnKeylist = null;
    target.mTvBtnBluedoor = null;
    target.mLlQrBtn = null;
    target.mClose = null;
    target.mQrCodeGuide = null;
    target.mQrCodeImg = null;
    target.note_txt = null;
    target.mBuildingIdTxt = null;

    // Listeners are detached through the views held here, since the dialog's own fields were just
    // cleared.
    viewKeylist.setOnClickListener(null);
    viewKeylist = null;
    viewBluedoor.setOnClickListener(null);
    viewBluedoor = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
