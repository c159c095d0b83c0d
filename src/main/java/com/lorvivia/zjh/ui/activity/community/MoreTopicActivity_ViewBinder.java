/*
 * Gives ButterKnife a binder for MoreTopicActivity: bind forwards to bindTarget, which builds and
 * returns a new MoreTopicBinder from the target, finder and source.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoreTopicActivity_ViewBinder implements ViewBinder<MoreTopicActivity> {
  @Override
  public Unbinder bind(Finder finder, MoreTopicActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, MoreTopicActivity target, Object source) {
    return new MoreTopicBinder<>(target, finder, source);
  }
}
