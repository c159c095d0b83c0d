/*
 * Implements ButterKnife's ViewBinder for CouponGoodsActivity: bind passes the target, finder and
 * source to a new CouponGoodsActivity_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CouponGoodsActivity_ViewBinder implements ViewBinder<CouponGoodsActivity> {
  @Override
  public Unbinder bind(Finder finder, CouponGoodsActivity target, Object source) {
    return new CouponGoodsActivity_ViewBinding<>(target, finder, source);
  }
}
