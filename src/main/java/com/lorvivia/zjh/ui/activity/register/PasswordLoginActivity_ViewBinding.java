/*
 * Assigns PasswordLoginActivity's eleven view fields from a root view and nulls them again on
 * unbind. ButterKnife.bind in the activity's onCreate finds this class by name, so the fields are
 * set before KeyboardUtils and initData use them.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class PasswordLoginActivity_ViewBinding<T extends PasswordLoginActivity> implements Unbinder {
	/**
	 * Held only between construction and unbind; null afterwards marks the binding as cleared.
	 */
	protected T target;

	public PasswordLoginActivity_ViewBinding(final T target, View source) {
		this.target = target;
		// Every lookup fails with IllegalStateException when the layout lacks the id or holds a
		// different view type, so renaming one of these ids in the layout breaks the screen at
		// bind time.
		target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
		target.mTvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'mTvPhone1'", TextView.class);
		target.mTvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'mTvPhone2'", TextView.class);
		target.mTvPhone3 = Utils.findRequiredViewAsType(source, R.id.tv_phone3, "field 'mTvPhone3'", TextView.class);
		target.mEtPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mEtPasswordInput'", EditText.class);
		target.mIvSeePwd = Utils.findRequiredViewAsType(source, R.id.iv_see_pwd, "field 'mIvSeePwd'", ImageView.class);
		target.mTvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'mTvForgetPwd'", TextView.class);
		target.mTvVerificationLogin = Utils.findRequiredViewAsType(source, R.id.tv_verification_login, "field 'mTvVerificationLogin'", TextView.class);
		target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
		target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
		target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		// The fields are nulled so the activity no longer holds its view references; any use of
		// them after this point throws NullPointerException.
		target.mTitleContainer = null;
		target.mTvPhone1 = null;
		target.mTvPhone2 = null;
		target.mTvPhone3 = null;
		target.mEtPasswordInput = null;
		target.mIvSeePwd = null;
		target.mTvForgetPwd = null;
		target.mTvVerificationLogin = null;
		target.mBtnLogin = null;
		target.mRootView = null;
		target.mScrollView = null;

		this.target = null;
	}
}
