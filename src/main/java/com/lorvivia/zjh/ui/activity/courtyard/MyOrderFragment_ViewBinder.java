/*
 * Implements ButterKnife's ViewBinder for MyOrderFragment: bind passes the target, finder and
 * source to a new MyOrderFragment_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyOrderFragment_ViewBinder implements ViewBinder<MyOrderFragment> {
  @Override
  public Unbinder bind(Finder finder, MyOrderFragment target, Object source) {
    return new MyOrderFragment_ViewBinding<>(target, finder, source);
  }
}
