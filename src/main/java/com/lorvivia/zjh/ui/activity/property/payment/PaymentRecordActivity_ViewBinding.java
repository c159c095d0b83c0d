/*
 * Connects PaymentRecordActivity's three view fields to their views by id, and clears them again.
 * The constructor looks up each view as required and casts it to the field's type, so a layout
 * missing any of these ids fails when binding. unbind sets the fields and its own target to null,
 * and a second unbind throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.property.payment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

public class PaymentRecordActivity_ViewBinding<T extends PaymentRecordActivity> implements Unbinder {
  protected T target;

  public PaymentRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
