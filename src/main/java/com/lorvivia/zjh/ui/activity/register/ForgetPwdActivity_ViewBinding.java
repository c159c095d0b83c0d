/*
 * Connects ForgetPwdActivity's ten view fields to their views and disconnects them again. The
 * constructor looks up each view by id in the given source view and assigns it to the target.
 * unbind nulls every field and drops the target, so a second unbind throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class ForgetPwdActivity_ViewBinding<T extends ForgetPwdActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup uses Butter Knife's findRequiredViewAsType, which fails with the quoted field
     * name when the id is missing or the view has a different type. A layout that lacks any of
     * these ids therefore cannot be bound.
     */
    public ForgetPwdActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
        target.mEtPhoneInput = Utils.findRequiredViewAsType(source, R.id.et_phone_input, "field 'mEtPhoneInput'", EditText.class);
        target.mIvDeleteNum = Utils.findRequiredViewAsType(source, R.id.iv_delete_num, "field 'mIvDeleteNum'", ImageView.class);
        target.mEtVerificationInput = Utils.findRequiredViewAsType(source, R.id.et_verification_input, "field 'mEtVerificationInput'", EditText.class);
        target.mTvGetVerification = Utils.findRequiredViewAsType(source, R.id.tv_get_verification, "field 'mTvGetVerification'", TextView.class);
        target.mTvLeaveTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_time, "field 'mTvLeaveTime'", TextView.class);
        target.mEtPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mEtPasswordInput'", EditText.class);
        target.mIvSeePwd = Utils.findRequiredViewAsType(source, R.id.iv_see_pwd, "field 'mIvSeePwd'", ImageView.class);
        target.mBtnNextStep = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'mBtnNextStep'", Button.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means this binding was already unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleContainer = null;
        target.mEtPhoneInput = null;
        target.mIvDeleteNum = null;
        target.mEtVerificationInput = null;
        target.mTvGetVerification = null;
        target.mTvLeaveTime = null;
        target.mEtPasswordInput = null;
        target.mIvSeePwd = null;
        target.mBtnNextStep = null;
        target.mScrollView = null;

        // Clearing the reference last makes any later unbind fail the null check above.
        this.target = null;
    }
}
