/*
 * Gives ButterKnife a binder for TopicDetailsActivity: bind forwards to bindTarget, which builds
 * and returns a new TopicDetailsBinder from the target, finder and source.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicDetailsActivity_ViewBinder implements ViewBinder<TopicDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, TopicDetailsActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, TopicDetailsActivity target, Object source) {
    return new TopicDetailsBinder<>(target, finder, source);
  }
}
