/*
 * Connects UpgradeDialog's annotated fields and click handler to views found in a source view. The
 * constructor looks up each required view, casts it and assigns it to the dialog's field, then
 * installs a DebouncingOnClickListener that forwards to onClick. The three clickable views are
 * kept so unbind() can remove their listeners and null every field. unbind() may run only once; a
 * second call throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class UpgradeDialog_ViewBinding<T extends UpgradeDialog> implements Unbinder {
  protected T target;

  private View viewUpgrade;

  private View viewClose;

  private View viewBtnIgnore;

  public UpgradeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    // findRequiredView throws when the id is absent, with a message naming the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.upgrade, "field 'mUpgrade' and method 'onClick'");
    target.mUpgrade = Utils.castView(view, R.id.upgrade, "field 'mUpgrade'", Button.class);
    viewUpgrade = view;
    // The debouncing listener drops repeated clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ignore, "field 'mBtnIgnore' and method 'onClick'");
    target.mBtnIgnore = Utils.castView(view, R.id.btn_ignore, "field 'mBtnIgnore'", TextView.class);
    viewBtnIgnore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTips = null;
    target.mUpgrade = null;
    target.mClose = null;
    target.mBtnIgnore = null;

    // Detaching the listeners drops their references to the dialog.
    viewUpgrade.setOnClickListener(null);
    viewUpgrade = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewBtnIgnore.setOnClickListener(null);
    viewBtnIgnore = null;

    this.target = null;
  }
}
