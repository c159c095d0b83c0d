/*
 * Binds the activity's list, empty view, action buttons and bottom bar by id, and routes taps on
 * the empty view to clickEmptyView. The constructor stores each view it looks up in the matching
 * target field. unbind sets those fields to null, removes the click listener and drops target,
 * after which a second unbind throws.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

public class UserDynamicInfoActivity_ViewBinding<T extends UserDynamicInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener set on it.
   */
  private View emptyView;

  public UserDynamicInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTopicHistoryList = Utils.findRequiredViewAsType(source, R.id.prr_community_topic_history_list, "field 'mTopicHistoryList'", PullToRefreshRecyclerView.class);
    // The empty view is looked up once without a type, used both for the field and for the click
    // handler, and then cast to LinearLayout.
    emptyView = Utils.findRequiredView(source, R.id.ll_community_list_empty, "field 'mCommunityListEmpty' and method 'clickEmptyView'");
    target.mCommunityListEmpty = Utils.castView(emptyView, R.id.ll_community_list_empty, "field 'mCommunityListEmpty'", LinearLayout.class);
    // The debouncing listener suppresses repeated clicks that come close together, so a burst of
    // taps does not start several reloads.
    emptyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickEmptyView();
      }
    });
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyText'", TextView.class);
    target.mTopicHistoryDeleteFriend = Utils.findRequiredViewAsType(source, R.id.btn_topic_history_delete_friend, "field 'mTopicHistoryDeleteFriend'", Button.class);
    target.mTopicHistoryAddAsNeighbor = Utils.findRequiredViewAsType(source, R.id.btn_topic_history_add_as_neighbor, "field 'mTopicHistoryAddAsNeighbor'", Button.class);
    target.mMiddleEmptyView = Utils.findRequiredViewAsType(source, R.id.btn_topic_history_middle_empty, "field 'mMiddleEmptyView'", TextView.class);
    target.mTopicHistoryBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_topic_history_bottom_bar, "field 'mTopicHistoryBottomBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopicHistoryList = null;
    target.mCommunityListEmpty = null;
    target.mEmptyText = null;
    target.mTopicHistoryDeleteFriend = null;
    target.mTopicHistoryAddAsNeighbor = null;
    target.mMiddleEmptyView = null;
    target.mTopicHistoryBottomBar = null;

    // The listener holds target, so it is removed before the references are dropped.
    emptyView.setOnClickListener(null);
    emptyView = null;

    this.target = null;
  }
}
