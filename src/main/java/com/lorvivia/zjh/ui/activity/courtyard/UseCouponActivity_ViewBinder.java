/*
 * Implements ButterKnife's ViewBinder for UseCouponActivity: bind passes the target, finder and
 * source to a new UseCouponActivity_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UseCouponActivity_ViewBinder implements ViewBinder<UseCouponActivity> {
  @Override
  public Unbinder bind(Finder finder, UseCouponActivity target, Object source) {
    return new UseCouponActivity_ViewBinding<>(target, finder, source);
  }
}
