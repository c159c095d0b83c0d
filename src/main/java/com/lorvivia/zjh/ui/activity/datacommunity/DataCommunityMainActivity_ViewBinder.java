/*
 * Implements ButterKnife's ViewBinder for DataCommunityMainActivity: bind passes the target,
 * finder and source to a new DataCommunityMainActivity_ViewBinding and returns that as the
 * Unbinder.
 */
package com.lorvivia.zjh.ui.activity.datacommunity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DataCommunityMainActivity_ViewBinder implements ViewBinder<DataCommunityMainActivity> {
  @Override
  public Unbinder bind(Finder finder, DataCommunityMainActivity target, Object source) {
    return new DataCommunityMainActivity_ViewBinding<>(target, finder, source);
  }
}
