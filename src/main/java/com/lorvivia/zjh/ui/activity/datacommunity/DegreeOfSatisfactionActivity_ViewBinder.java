/*
 * Implements ButterKnife's ViewBinder for DegreeOfSatisfactionActivity: bind passes the target,
 * finder and source to a new DegreeOfSatisfactionActivity_ViewBinding and returns that as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.datacommunity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DegreeOfSatisfactionActivity_ViewBinder implements ViewBinder<DegreeOfSatisfactionActivity> {
  @Override
  public Unbinder bind(Finder finder, DegreeOfSatisfactionActivity target, Object source) {
    return new DegreeOfSatisfactionActivity_ViewBinding<>(target, finder, source);
  }
}
