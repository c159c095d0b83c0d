/*
 * Gives ButterKnife a factory that builds PayForActivity_ViewBinding for a target and view source
 * and returns it as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.property;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayForActivity_ViewBinder implements ViewBinder<PayForActivity> {
  @Override
  public Unbinder bind(Finder finder, PayForActivity target, Object source) {
    return new PayForActivity_ViewBinding<>(target, finder, source);
  }
}
