/*
 * Gives ButterKnife a binder for CommentDetailsActivity: bind forwards to bindTarget, which builds
 * and returns a new CommentDetailsBinder from the target, finder and source as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentDetailsActivity_ViewBinder implements ViewBinder<CommentDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, CommentDetailsActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CommentDetailsActivity target, Object source) {
    return new CommentDetailsBinder<>(target, finder, source);
  }
}
