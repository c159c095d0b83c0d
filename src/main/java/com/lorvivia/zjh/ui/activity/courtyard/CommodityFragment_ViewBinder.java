/*
 * Implements ButterKnife's ViewBinder for CommodityFragment: bind passes the target, finder and
 * source to a new CommodityFragment_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommodityFragment_ViewBinder implements ViewBinder<CommodityFragment> {
  @Override
  public Unbinder bind(Finder finder, CommodityFragment target, Object source) {
    return new CommodityFragment_ViewBinding<>(target, finder, source);
  }
}
