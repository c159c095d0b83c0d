/*
 * Gives ButterKnife a binder for CommunityNewMessageActivity: bind forwards to bindTarget, which
 * builds and returns a new CommunityNewMessageBinder from the target, finder and source as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommunityNewMessageActivity_ViewBinder implements ViewBinder<CommunityNewMessageActivity> {
  @Override
  public Unbinder bind(Finder finder, CommunityNewMessageActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CommunityNewMessageActivity target, Object source) {
    return new CommunityNewMessageBinder<>(target, finder, source);
  }
}
