/*
 * Connects ModifyInfoActivity's view fields to the views under a given root: the constructor finds
 * each view by id, checks its type and assigns it to the target, and unbind reverses this by
 * nulling those fields. Utils.findRequiredViewAsType fails with the quoted field name when a view
 * is missing or has another type, so the layout must contain all eleven ids. After unbind the
 * target reference is cleared, and a second call throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;

public class ModifyInfoActivity_ViewBinding<T extends ModifyInfoActivity> implements Unbinder {
  /**
   * Set to null by unbind, and this is the value the check in a second unbind call looks at.
   */
  protected T target;

  public ModifyInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mEtForModify = Utils.findRequiredViewAsType(source, R.id.et_for_modify, "field 'mEtForModify'", EditText.class);
    target.mIvModify = Utils.findRequiredViewAsType(source, R.id.iv_modify, "field 'mIvModify'", ImageView.class);
    target.mRlCommon = Utils.findRequiredViewAsType(source, R.id.rl_common, "field 'mRlCommon'", RelativeLayout.class);
    target.mSexBaomi = Utils.findRequiredViewAsType(source, R.id.sex_baomi, "field 'mSexBaomi'", SmoothCheckBox.class);
    target.mRlBaomi = Utils.findRequiredViewAsType(source, R.id.rl_baomi, "field 'mRlBaomi'", RelativeLayout.class);
    target.mSexMan = Utils.findRequiredViewAsType(source, R.id.sex_man, "field 'mSexMan'", SmoothCheckBox.class);
    target.mRlMan = Utils.findRequiredViewAsType(source, R.id.rl_man, "field 'mRlMan'", RelativeLayout.class);
    target.mSexWoman = Utils.findRequiredViewAsType(source, R.id.sex_woman, "field 'mSexWoman'", SmoothCheckBox.class);
    target.mRlWoman = Utils.findRequiredViewAsType(source, R.id.rl_woman, "field 'mRlWoman'", RelativeLayout.class);
    target.mLlSexModify = Utils.findRequiredViewAsType(source, R.id.ll_sex_modify, "field 'mLlSexModify'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views, even if the activity object
    // lives on.
    target.mTitleContainer = null;
    target.mEtForModify = null;
    target.mIvModify = null;
    target.mRlCommon = null;
    target.mSexBaomi = null;
    target.mRlBaomi = null;
    target.mSexMan = null;
    target.mRlMan = null;
    target.mSexWoman = null;
    target.mRlWoman = null;
    target.mLlSexModify = null;

    this.target = null;
  }
}
