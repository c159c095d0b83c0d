/*
 * Gives ButterKnife a binder for CommunityDynamicFragment: bind forwards to bindTarget, which
 * builds and returns a new CommunityDynamicBinder from the target, finder and source as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommunityDynamicFragment_ViewBinder implements ViewBinder<CommunityDynamicFragment> {
  @Override
  public Unbinder bind(Finder finder, CommunityDynamicFragment target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CommunityDynamicFragment target, Object source) {
    return new CommunityDynamicBinder<>(target, finder, source);
  }
}
