/*
 * Implements ButterKnife's ViewBinder for MyCollectionActivity: bind passes the target, finder and
 * source to a new MyCollectionActivity_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCollectionActivity_ViewBinder implements ViewBinder<MyCollectionActivity> {
  @Override
  public Unbinder bind(Finder finder, MyCollectionActivity target, Object source) {
    return new MyCollectionActivity_ViewBinding<>(target, finder, source);
  }
}
