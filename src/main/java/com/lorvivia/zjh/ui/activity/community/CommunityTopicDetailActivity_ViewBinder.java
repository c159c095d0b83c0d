/*
 * Gives ButterKnife a binder for CommunityTopicDetailActivity: bind forwards to bindTarget, which
 * builds and returns a new CommunityTopicDetailBinder from the target, finder and source as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommunityTopicDetailActivity_ViewBinder implements ViewBinder<CommunityTopicDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, CommunityTopicDetailActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CommunityTopicDetailActivity target, Object source) {
    return new CommunityTopicDetailBinder<>(target, finder, source);
  }
}
