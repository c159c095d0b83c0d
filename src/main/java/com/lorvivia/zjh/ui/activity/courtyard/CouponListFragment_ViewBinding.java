/*
 * Binds CouponListFragment's RecyclerView and confirm button, and routes confirm clicks to the
 * fragment's onClick. unbind clears both fields and removes the listener.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

public class CouponListFragment_ViewBinding<T extends CouponListFragment> implements Unbinder {
  protected T target;

  private View viewConfirmBtn;

  public CouponListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
    View view;
    // The confirm view is fetched once and kept in viewConfirmBtn so unbind can detach its
    // listener later.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    viewConfirmBtn = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps cannot finish the
    // activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.confirmBtn = null;

    // Removing the listener stops the button from holding a reference back to the fragment after
    // unbinding.
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;

    this.target = null;
  }
}
