/*
 * Gives ButterKnife a binder for CreateCommunityTopicActivity: bind forwards to bindTarget, which
 * builds a CreateCommunityTopicBinder from the target, finder and source and returns it as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateCommunityTopicActivity_ViewBinder implements ViewBinder<CreateCommunityTopicActivity> {
  @Override
  public Unbinder bind(Finder finder, CreateCommunityTopicActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, CreateCommunityTopicActivity target, Object source) {
    // The Resources come from the context the finder resolves for source. They are fetched before
    // the binder is built and passed to it as a fourth argument.
    Resources res = finder.getContext(source).getResources();
    return new CreateCommunityTopicBinder<>(target, finder, source, res);
  }
}
