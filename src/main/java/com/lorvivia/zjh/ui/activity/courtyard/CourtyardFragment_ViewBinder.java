/*
 * Implements ButterKnife's ViewBinder for CourtyardFragment: bind passes the target, finder and
 * source to a new CourtyardFragment_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CourtyardFragment_ViewBinder implements ViewBinder<CourtyardFragment> {
  @Override
  public Unbinder bind(Finder finder, CourtyardFragment target, Object source) {
    return new CourtyardFragment_ViewBinding<>(target, finder, source);
  }
}
