/*
 * Fills MsgActivity's annotated view fields from the given root view by id, and clears them again
 * on unbind. Each lookup is required and typed, so a missing view, or one of another class, fails
 * during construction.
 */
package com.easemob.chatui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.CustomViewPager;

public class MsgActivity_ViewBinding<T extends MsgActivity> implements Unbinder {
  protected T target;

  public MsgActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBarLayout'", RelativeLayout.class);
    target.mRbutSystemMsg = Utils.findRequiredViewAsType(source, R.id.rbut_system_msg, "field 'mRbutSystemMsg'", RadioButton.class);
    target.mRbutCommunityMsg = Utils.findRequiredViewAsType(source, R.id.rbut_community_msg, "field 'mRbutCommunityMsg'", RadioButton.class);
    target.mRgController = Utils.findRequiredViewAsType(source, R.id.rg_controller, "field 'mRgController'", RadioGroup.class);
    target.mCustomViewPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'mCustomViewPager'", CustomViewPager.class);
    target.red_circle_dot = Utils.findRequiredViewAsType(source, R.id.red_circle_dot, "field 'red_circle_dot'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws, so the bindings can be cleared only once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mTitleBarLayout = null;
    target.mRbutSystemMsg = null;
    target.mRbutCommunityMsg = null;
    target.mRgController = null;
    target.mCustomViewPager = null;
    target.red_circle_dot = null;

    // Dropping the reference also releases the activity from this object.
    this.target = null;
  }
}
