/*
 * Gives ButterKnife a factory that builds QrCodeForPosActivity_ViewBinding for a target and view
 * source and returns it as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.property;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QrCodeForPosActivity_ViewBinder implements ViewBinder<QrCodeForPosActivity> {
  @Override
  public Unbinder bind(Finder finder, QrCodeForPosActivity target, Object source) {
    return new QrCodeForPosActivity_ViewBinding<>(target, finder, source);
  }
}
