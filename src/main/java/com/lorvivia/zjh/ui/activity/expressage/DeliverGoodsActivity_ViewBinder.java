/*
 * Implements ButterKnife's ViewBinder for DeliverGoodsActivity: bind passes the target, finder and
 * source to a new DeliverGoodsActivity_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.expressage;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeliverGoodsActivity_ViewBinder implements ViewBinder<DeliverGoodsActivity> {
  @Override
  public Unbinder bind(Finder finder, DeliverGoodsActivity target, Object source) {
    return new DeliverGoodsActivity_ViewBinding<>(target, finder, source);
  }
}
