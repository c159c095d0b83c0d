/*
 * Gives ButterKnife a binder for CommunityDynamicListFragment: bind forwards to bindTarget, which
 * builds and returns a new CommunityDynamicListBinder from the target, finder and source as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommunityDynamicListFragment_ViewBinder implements ViewBinder<CommunityDynamicListFragment> {
  @Override
  public Unbinder bind(Finder finder, CommunityDynamicListFragment target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CommunityDynamicListFragment target, Object source) {
    return new CommunityDynamicListBinder<>(target, finder, source);
  }
}
