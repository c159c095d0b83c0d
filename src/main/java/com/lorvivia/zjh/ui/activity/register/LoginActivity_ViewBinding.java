/*
 * Assigns LoginActivity's six view fields from a given root view and clears them again on unbind,
 * following ButterKnife's Unbinder contract. ButterKnife.bind finds this class by the activity's
 * name, so the two names must stay paired.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
	protected T target;

	public LoginActivity_ViewBinding(final T target, View source) {
		this.target = target;
		// Each lookup throws IllegalStateException if the id is missing or holds another view
		// type; the quoted field name appears in that message.
		target.mIvLoginPhone = Utils.findRequiredViewAsType(source, R.id.iv_login_phone,
				"field 'mIvLoginPhone'", ImageView.class);
		target.mIvMailLogin = Utils.findRequiredViewAsType(source, R.id.iv_mail_login,
				"field 'mIvMailLogin'", ImageView.class);
		target.mTvLoginWeixin = Utils.findRequiredViewAsType(source, R.id.tv_login_weixin,
				"field 'mTvLoginWeixin'", TextView.class);
		target.mTvPrivate = Utils.findRequiredViewAsType(source, R.id.tv_privacy_rights,
				"field 'mTvPrivate'", TextView.class);
		target.mIvPrivate = Utils.findRequiredViewAsType(source, R.id.iv_privacy_rights,
				"field 'mIvPrivate'", ImageView.class);
		target.mLlPrivate = Utils.findRequiredViewAsType(source, R.id.ll_privacy_rights,
				"field 'mLlPrivate'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind reaches this check, because the target reference is cleared at the end
		// of the first.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mIvLoginPhone = null;
		target.mIvMailLogin = null;
		target.mTvLoginWeixin = null;
		target.mTvPrivate = null;
		target.mIvPrivate = null;
		target.mLlPrivate = null;

		this.target = null;
	}
}
