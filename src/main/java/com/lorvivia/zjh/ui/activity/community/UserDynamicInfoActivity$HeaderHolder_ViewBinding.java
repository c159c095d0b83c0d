/*
 * Fills the six header fields of a HeaderHolder from an inflated header layout and clears them
 * again. The constructor looks up each view by id in source and stores it, with its type, in the
 * matching field of target. unbind sets those fields to null and drops target, so it can run only
 * once.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.RoundImageView;

public class UserDynamicInfoActivity$HeaderHolder_ViewBinding<T extends UserDynamicInfoActivity.HeaderHolder> implements Unbinder {
  protected T target;

  public UserDynamicInfoActivity$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error that carries the given field description if the id is
    // missing or the view has a different type.
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_user_info_head_image, "field 'mHeadImage'", RoundImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_info_user_name, "field 'mUserName'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.tv_user_info_address, "field 'mAddress'", TextView.class);
    target.mUserInfoSign = Utils.findRequiredViewAsType(source, R.id.tv_user_info_sign, "field 'mUserInfoSign'", TextView.class);
    target.mUserInfoTags = Utils.findRequiredViewAsType(source, R.id.tv_user_info_tags, "field 'mUserInfoTags'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadImage = null;
    target.mUserName = null;
    target.mAddress = null;
    target.mUserInfoSign = null;
    target.mUserInfoTags = null;
    target.mEmptyView = null;

    this.target = null;
  }
}
