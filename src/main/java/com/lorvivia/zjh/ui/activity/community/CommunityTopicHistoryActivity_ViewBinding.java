/*
 * Connects the activity's three view fields to views found by id in the given source, and routes
 * clicks on the empty panel to clickEmptyView through a debouncing click listener. unbind nulls
 * those fields, detaches the click listener and drops the target, so a second call to unbind
 * throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

public class CommunityTopicHistoryActivity_ViewBinding<T extends CommunityTopicHistoryActivity> implements Unbinder {
  protected T target;

  private View emptyListView;

  public CommunityTopicHistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTopicHistoryList = Utils.findRequiredViewAsType(source, R.id.prr_community_topic_history_list, "field 'mTopicHistoryList'", PullToRefreshRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_community_list_empty, "field 'mCommunityListEmpty' and method 'clickEmptyView'");
    target.mCommunityListEmpty = Utils.castView(view, R.id.ll_community_list_empty, "field 'mCommunityListEmpty'", LinearLayout.class);
    // The panel is kept here so unbind can remove its click listener after the activity fields are
    // cleared.
    emptyListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickEmptyView();
      }
    });
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopicHistoryList = null;
    target.mCommunityListEmpty = null;
    target.mEmptyText = null;

    emptyListView.setOnClickListener(null);
    emptyListView = null;

    this.target = null;
  }
}
