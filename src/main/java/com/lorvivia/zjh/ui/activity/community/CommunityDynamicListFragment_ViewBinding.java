/*
 * Binds a CommunityDynamicListFragment to its list and empty-state views and routes taps on the
 * empty state to clickEmptyView through a debounced listener. unbind nulls both fields, detaches
 * the listener and clears the target, so it can run only once.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CommunityDynamicListFragment_ViewBinding<T extends CommunityDynamicListFragment> implements Unbinder {
  protected T target;

  private View viewCommunityListEmpty;

  @UiThread
  public CommunityDynamicListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mCommunityList = Utils.findRequiredViewAsType(source, R.id.rv_community_list, "field 'mCommunityList'", RecyclerView.class);
    // One lookup serves both the field and the click method, and the view is kept in
    // viewCommunityListEmpty for unbind.
    view = Utils.findRequiredView(source, R.id.ll_community_list_empty, "field 'mCommunityListEmpty' and method 'clickEmptyView'");
    target.mCommunityListEmpty = Utils.castView(view, R.id.ll_community_list_empty, "field 'mCommunityListEmpty'", LinearLayout.class);
    viewCommunityListEmpty = view;
    // Rapid repeated taps are filtered, so a burst of taps calls clickEmptyView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEmptyView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommunityList = null;
    target.mCommunityListEmpty = null;

    // Detaching the listener means the empty view can no longer reach the fragment after unbind.
    viewCommunityListEmpty.setOnClickListener(null);
    viewCommunityListEmpty = null;

    this.target = null;
  }
}
