/*
 * Implements ButterKnife's ViewBinder for ExpressListActivity: bind passes the target, finder and
 * source to a new ExpressListActivity_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.expressage;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExpressListActivity_ViewBinder implements ViewBinder<ExpressListActivity> {
  @Override
  public Unbinder bind(Finder finder, ExpressListActivity target, Object source) {
    return new ExpressListActivity_ViewBinding<>(target, finder, source);
  }
}
