/*
 * Implements ButterKnife's ViewBinder for CommodityDetailWebActivity: bind passes the target,
 * finder and source to a new CommodityDetailWebActivity_ViewBinding and returns that as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommodityDetailWebActivity_ViewBinder implements ViewBinder<CommodityDetailWebActivity> {
  @Override
  public Unbinder bind(Finder finder, CommodityDetailWebActivity target, Object source) {
    return new CommodityDetailWebActivity_ViewBinding<>(target, finder, source);
  }
}
