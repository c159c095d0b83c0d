/*
 * Assigns CommodityFragment's six view fields from an inflated root and clears them again. The
 * constructor looks up each view by id and casts it to the field's type; if a view is missing or
 * has another type, it fails with the quoted field name. unbind nulls every field and the stored
 * target, so it may run only once.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

public class CommodityFragment_ViewBinding<T extends CommodityFragment> implements Unbinder {
  protected T target;

  /**
   * source is the root inflated in onCreateView; every field must be set before onActivityCreated
   * configures the recycler and swipe layout.
   */
  public CommodityFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mMyCollectionLayout = Utils.findRequiredViewAsType(source, R.id.my_collection_layout, "field 'mMyCollectionLayout'", LinearLayout.class);
    target.mMyOrderLayout = Utils.findRequiredViewAsType(source, R.id.my_order_layout, "field 'mMyOrderLayout'", LinearLayout.class);
    target.mMyCollectionTv = Utils.findRequiredViewAsType(source, R.id.my_collection_tv, "field 'mMyCollectionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws rather than clearing fields of a fragment it no
    // longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mMyCollectionLayout = null;
    target.mMyOrderLayout = null;
    target.mMyCollectionTv = null;

    // Dropping the target reference lets the fragment be collected and marks the binding as spent.
    this.target = null;
  }
}
