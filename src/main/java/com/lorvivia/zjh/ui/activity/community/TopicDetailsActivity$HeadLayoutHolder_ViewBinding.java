/*
 * Looks up the four header views of a HeadLayoutHolder by id in the given root view and stores
 * them in the holder's fields, and unbind later nulls them. Utils.findRequiredViewAsType fails at
 * construction if an id is missing or a view has the wrong type, rather than leaving a field null.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class TopicDetailsActivity$HeadLayoutHolder_ViewBinding<T extends TopicDetailsActivity.HeadLayoutHolder> implements Unbinder {
  protected T target;

  public TopicDetailsActivity$HeadLayoutHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvTopicDes = Utils.findRequiredViewAsType(source, R.id.tv_topic_des, "field 'mTvTopicDes'", TextView.class);

    target.mTvTopicDetails = Utils.findRequiredViewAsType(source, R.id.tv_topic_details, "field 'mTvTopicDetails'", WebView.class);

    target.mLlContainerRecommend = Utils.findRequiredViewAsType(source, R.id.ll_container_recommend, "field 'mLlContainerRecommend'", LinearLayout.class);

    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTopicDes = null;
    target.mTvTopicDetails = null;
    target.mLlContainerRecommend = null;
    target.tv_total = null;

    this.target = null;
  }
}
