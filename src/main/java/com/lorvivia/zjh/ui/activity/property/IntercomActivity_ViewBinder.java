/*
 * Implements ButterKnife's ViewBinder for IntercomActivity by handing each bind call to a new
 * IntercomActivity_ViewBinding.
 */
package com.lorvivia.zjh.ui.activity.property;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IntercomActivity_ViewBinder implements ViewBinder<IntercomActivity> {
  @Override
  public Unbinder bind(Finder finder, IntercomActivity target, Object source) {
    // Each call builds a fresh binding object, and this class keeps no state between calls.
    return new IntercomActivity_ViewBinding<>(target, finder, source);
  }
}
