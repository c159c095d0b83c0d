/*
 * Implements ButterKnife's ViewBinder for ShoppingMallActivity: bind passes the target, finder and
 * source to a new ShoppingMallActivity_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShoppingMallActivity_ViewBinder implements ViewBinder<ShoppingMallActivity> {
  @Override
  public Unbinder bind(Finder finder, ShoppingMallActivity target, Object source) {
    return new ShoppingMallActivity_ViewBinding<>(target, finder, source);
  }
}
