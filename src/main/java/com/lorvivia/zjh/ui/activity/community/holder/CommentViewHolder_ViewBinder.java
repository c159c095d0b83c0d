/*
 * Implements ButterKnife's ViewBinder for CommentViewHolder: bind passes the target, finder and
 * source to a new CommentViewHolder_ViewBinding and returns that as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentViewHolder_ViewBinder implements ViewBinder<CommentViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CommentViewHolder target, Object source) {
    return new CommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
