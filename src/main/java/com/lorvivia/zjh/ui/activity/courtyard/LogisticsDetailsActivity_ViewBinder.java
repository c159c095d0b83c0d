/*
 * Implements ButterKnife's ViewBinder for LogisticsDetailsActivity: bind passes the target, finder
 * and source to a new LogisticsDetailsActivity_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogisticsDetailsActivity_ViewBinder implements ViewBinder<LogisticsDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, LogisticsDetailsActivity target, Object source) {
    return new LogisticsDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
