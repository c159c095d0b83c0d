/*
 * Gives ButterKnife a binder for CommunityMainFragment: bind forwards to bindTarget, which builds
 * and returns a new CommunityMainBinder from the target, finder and source.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommunityMainFragment_ViewBinder implements ViewBinder<CommunityMainFragment> {
  @Override
  public Unbinder bind(Finder finder, CommunityMainFragment target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CommunityMainFragment target, Object source) {
    return new CommunityMainBinder<>(target, finder, source);
  }
}
