/*
 * Gives ButterKnife a binder for UserDynamicInfoActivity: bind forwards to bindTarget, which
 * builds and returns a new UserDynamicInfoBinder from the target, finder and source as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserDynamicInfoActivity_ViewBinder implements ViewBinder<UserDynamicInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, UserDynamicInfoActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, UserDynamicInfoActivity target, Object source) {
    return new UserDynamicInfoBinder<>(target, finder, source);
  }
}
