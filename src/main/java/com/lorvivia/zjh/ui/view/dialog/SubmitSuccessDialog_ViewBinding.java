/*
 * Connects the layout's tv_esc view to SubmitSuccessDialog.mTvEsc when constructed and clears it
 * again in unbind. unbind may run only once, because a second call throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class SubmitSuccessDialog_ViewBinding<T extends SubmitSuccessDialog> implements Unbinder {
  protected T target;

  public SubmitSuccessDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no tv_esc or it is not a TextView.
    target.mTvEsc = Utils.findRequiredViewAsType(source, R.id.tv_esc, "field 'mTvEsc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvEsc = null;

    this.target = null;
  }
}
