/*
 * Implements ButterKnife's ViewBinder for CouponGoodsDetailWebActivity: bind passes the target,
 * finder and source to a new CouponGoodsDetailWebActivity_ViewBinding and returns that as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CouponGoodsDetailWebActivity_ViewBinder implements ViewBinder<CouponGoodsDetailWebActivity> {
  @Override
  public Unbinder bind(Finder finder, CouponGoodsDetailWebActivity target, Object source) {
    return new CouponGoodsDetailWebActivity_ViewBinding<>(target, finder, source);
  }
}
