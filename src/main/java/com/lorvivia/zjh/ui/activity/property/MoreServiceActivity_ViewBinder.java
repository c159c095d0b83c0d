/*
 * Gives ButterKnife a factory that builds MoreServiceActivity_ViewBinding for a target and view
 * source and returns it as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.property;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoreServiceActivity_ViewBinder implements ViewBinder<MoreServiceActivity> {
  @Override
  public Unbinder bind(Finder finder, MoreServiceActivity target, Object source) {
    return new MoreServiceActivity_ViewBinding<>(target, finder, source);
  }
}
