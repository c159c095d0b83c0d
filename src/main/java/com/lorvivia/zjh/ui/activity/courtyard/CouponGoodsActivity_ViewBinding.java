/*
 * Connects CouponGoodsActivity's recycler view, loading layout, swipe-refresh layout and tips text
 * to the views with matching IDs, and releases them on unbind. Each lookup throws if the ID is
 * absent or the view has another type. A second unbind throws IllegalStateException because target
 * is already null.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

public class CouponGoodsActivity_ViewBinding<T extends CouponGoodsActivity> implements Unbinder {
  protected T target;

  public CouponGoodsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCouponTipsTv = Utils.findRequiredViewAsType(source, R.id.coupon_tips, "field 'mCouponTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against running the release a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mCouponTipsTv = null;

    this.target = null;
  }
}
