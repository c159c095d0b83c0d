/*
 * Gives ButterKnife a factory that builds MainFirstFragment_ViewBinding for a target and view
 * source and returns it as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.property;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainFirstFragment_ViewBinder implements ViewBinder<MainFirstFragment> {
  @Override
  public Unbinder bind(Finder finder, MainFirstFragment target, Object source) {
    return new MainFirstFragment_ViewBinding<>(target, finder, source);
  }
}
