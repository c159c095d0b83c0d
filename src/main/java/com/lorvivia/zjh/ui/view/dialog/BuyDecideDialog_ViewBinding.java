/*
 * Wires a BuyDecideDialog to its inflated layout. The constructor looks up thirteen views by id in
 * source, stores each in a field of target, and gives the confirm, minus and plus buttons click
 * listeners that all forward to target.onClick. unbind reverses this: it nulls every view field,
 * detaches the three listeners and drops target, so it can run only once per binding.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.FlowLayout;

public class BuyDecideDialog_ViewBinding<T extends BuyDecideDialog> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are also kept here because unbind nulls target's fields before it
   * detaches their listeners.
   */
  private View viewConfirmBtn;

  private View viewMinus;

  private View viewPlus;

  public BuyDecideDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception carrying the quoted description when the id
    // is absent or the view has another type, so the layout must contain every id bound here.
    target.mCommodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'mCommodityImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // Clickable views are fetched untyped first, so that the same View can take the listener and
    // also be cast into the typed field.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    viewConfirmBtn = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks. All three listeners call the same
    // target.onClick, which must tell the buttons apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.standard = Utils.findRequiredViewAsType(source, R.id.standard, "field 'standard'", TextView.class);
    target.mStandardLayout = Utils.findRequiredViewAsType(source, R.id.standard_layout, "field 'mStandardLayout'", FlowLayout.class);
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.minus, "field 'minus' and method 'onClick'");
    target.minus = Utils.castView(view, R.id.minus, "field 'minus'", Button.class);
    viewMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.countValue = Utils.findRequiredViewAsType(source, R.id.count_value, "field 'countValue'", EditText.class);
    view = Utils.findRequiredView(source, R.id.plus, "field 'plus' and method 'onClick'");
    target.plus = Utils.castView(view, R.id.plus, "field 'plus'", Button.class);
    viewPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.commoditySummaryLayout = Utils.findRequiredViewAsType(source, R.id.commodity_summary_layout, "field 'commoditySummaryLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of unbind, so a second call fails here instead of touching
    // fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommodityImg = null;
    target.tvName = null;
    target.tvPrice = null;
    target.confirmBtn = null;
    target.standard = null;
    target.mStandardLayout = null;
    target.mCountTv = null;
    target.minus = null;
    target.countValue = null;
    target.plus = null;
    target.scrollView = null;
    target.commoditySummaryLayout = null;
    target.progressBar = null;

    // Clearing the listeners releases the anonymous classes that captured target, so the views no
    // longer hold a path to the dialog.
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;
    viewMinus.setOnClickListener(null);
    viewMinus = null;
    viewPlus.setOnClickListener(null);
    viewPlus = null;

    this.target = null;
  }
}
