/*
 * Finds the captcha screen's views inside a root view and assigns each one to the matching field
 * of the target activity, cast to its widget type. The constructor does all nine lookups at once.
 * unbind() nulls the same fields and then forgets the target, so the binder can be released only
 * once.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class VerifyCaptchaActivity_ViewBinding<T extends VerifyCaptchaActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required: a missing id or a view of another type throws here, with the field
     * named in the message.
     */
    public VerifyCaptchaActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
        target.mTvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'mTvPhone1'", TextView.class);
        target.mTvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'mTvPhone2'", TextView.class);
        target.mTvPhone3 = Utils.findRequiredViewAsType(source, R.id.tv_phone3, "field 'mTvPhone3'", TextView.class);
        target.mEtVerification = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'mEtVerification'", EditText.class);
        target.mIvVerification = Utils.findRequiredViewAsType(source, R.id.iv_verification, "field 'mIvVerification'", ImageView.class);
        // The container, not the image itself, is bound to mRLVerification; the activity attaches
        // its reload click to it.
        target.mRLVerification = Utils.findRequiredViewAsType(source, R.id.rl_captcha, "field 'mRLVerification'", RelativeLayout.class);
        target.mTvVerification = Utils.findRequiredViewAsType(source, R.id.tv_reload_captcha, "field 'mTvVerification'", TextView.class);
        target.mLlVerify = Utils.findRequiredViewAsType(source, R.id.ll_verify, "field 'mLlVerify'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After a first unbind() the target is null, so any repeat call ends here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleContainer = null;
        target.mTvPhone1 = null;
        target.mTvPhone2 = null;
        target.mTvPhone3 = null;
        target.mEtVerification = null;
        target.mIvVerification = null;
        target.mRLVerification = null;
        target.mTvVerification = null;
        target.mLlVerify = null;

        // Dropping the target last both releases the activity and arms the guard above.
        this.target = null;
    }
}
