/*
 * Gives ButterKnife a factory that builds PosPaySuccessActivity_ViewBinding for a target and view
 * source and returns it as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.property;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PosPaySuccessActivity_ViewBinder implements ViewBinder<PosPaySuccessActivity> {
  @Override
  public Unbinder bind(Finder finder, PosPaySuccessActivity target, Object source) {
    return new PosPaySuccessActivity_ViewBinding<>(target, finder, source);
  }
}
