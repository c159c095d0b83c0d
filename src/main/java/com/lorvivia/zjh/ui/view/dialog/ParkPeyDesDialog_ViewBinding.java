/*
 * Binds the five annotated ParkPeyDesDialog views from the inflated layout onto its fields and
 * clears them again on unbind. No listeners are attached here, because the dialog sets its own in
 * bindListeners.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class ParkPeyDesDialog_ViewBinding<T extends ParkPeyDesDialog> implements Unbinder {
  protected T target;

  public ParkPeyDesDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another view type, so every layout the dialog
    // inflates must define all five ids.
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mTvDes1 = Utils.findRequiredViewAsType(source, R.id.tv_des_1, "field 'mTvDes1'", TextView.class);
    target.mTvDes2 = Utils.findRequiredViewAsType(source, R.id.tv_des_2, "field 'mTvDes2'", TextView.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlContainer = null;
    target.mTvDes1 = null;
    target.mTvDes2 = null;
    target.mTvCancel = null;
    target.mTvConfirm = null;

    this.target = null;
  }
}
