/*
 * Gives ButterKnife a binder for PropetyServiceAdapter.ItemViewHolder: bind forwards its finder,
 * target and source to bindTarget, which wraps all three in a new ItemViewHolderBinder and returns
 * that as the Unbinder.
 */
package com.lorvivia.zjh.module.easemob;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PropetyServiceAdapter$ItemViewHolder_ViewBinder implements ViewBinder<PropetyServiceAdapter.ItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PropetyServiceAdapter.ItemViewHolder target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, PropetyServiceAdapter.ItemViewHolder target, Object source) {
    return new ItemViewHolderBinder<>(target, finder, source);
  }
}
