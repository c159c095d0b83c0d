/*
 * Implements ButterKnife's ViewBinder for CouponListFragment: bind passes the target, finder and
 * source to a new CouponListFragment_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CouponListFragment_ViewBinder implements ViewBinder<CouponListFragment> {
  @Override
  public Unbinder bind(Finder finder, CouponListFragment target, Object source) {
    return new CouponListFragment_ViewBinding<>(target, finder, source);
  }
}
