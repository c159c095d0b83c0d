/*
 * Gives ButterKnife a binder for ArticleListFragment: bind forwards to bindTarget, which builds
 * and returns a new ArticleListFragmentBinder from the target, finder and source.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArticleListFragment_ViewBinder implements ViewBinder<ArticleListFragment> {
  @Override
  public Unbinder bind(Finder finder, ArticleListFragment target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, ArticleListFragment target, Object source) {
    return new ArticleListFragmentBinder<>(target, finder, source);
  }
}
