/*
 * Gives ButterKnife a binder for CreateBuuOrderActivity: bind forwards to bindTarget, which builds
 * and returns a new CreateBuuOrderBinder from the target, finder and source.
 */
package com.lorvivia.zjh.ui.activity.buu;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateBuuOrderActivity_ViewBinder implements ViewBinder<CreateBuuOrderActivity> {
  @Override
  public Unbinder bind(Finder finder, CreateBuuOrderActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CreateBuuOrderActivity target, Object source) {
    return new CreateBuuOrderBinder<>(target, finder, source);
  }
}
