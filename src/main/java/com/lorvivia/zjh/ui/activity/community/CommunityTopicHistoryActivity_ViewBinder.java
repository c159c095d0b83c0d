/*
 * Gives ButterKnife a binder for CommunityTopicHistoryActivity: bind forwards to bindTarget, which
 * builds and returns a new CommunityTopicHistoryBinder from the target, finder and source as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommunityTopicHistoryActivity_ViewBinder implements ViewBinder<CommunityTopicHistoryActivity> {
  @Override
  public Unbinder bind(Finder finder, CommunityTopicHistoryActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CommunityTopicHistoryActivity target, Object source) {
    return new CommunityTopicHistoryBinder<>(target, finder, source);
  }
}
