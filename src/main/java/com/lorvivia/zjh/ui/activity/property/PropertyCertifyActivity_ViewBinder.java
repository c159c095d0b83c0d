/*
 * Gives ButterKnife a factory that builds PropertyCertifyActivity_ViewBinding for a given target
 * and view source and returns it as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.property;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PropertyCertifyActivity_ViewBinder implements ViewBinder<PropertyCertifyActivity> {
  @Override
  public Unbinder bind(Finder finder, PropertyCertifyActivity target, Object source) {
    return new PropertyCertifyActivity_ViewBinding<>(target, finder, source);
  }
}
