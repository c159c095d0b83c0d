/*
 * Handles the response to the third-party bind request sent by the activity's bindUser. On success
 * it hides the keyboard and chains an appLogin call for the bound mobile. It passes itself and the
 * bind result to BindLoginCallback, so that step can reach the activity and the autoSubmit flag.
 * On failure it clears submitting and may restore the button text.
 */
package com.lorvivia.zjh.ui.activity.register;

import com.lorvivia.zjh.bridge.javaBean.JavaWXBindBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.KeyboardUtils;

import okhttp3.Request;

class BindCallback extends ResponseCallback<JavaWXBindBean> {

    final VerificationCodeLoginActivity activity;
    final boolean autoSubmit;

    BindCallback(VerificationCodeLoginActivity activity, boolean autoSubmit) {
        this.activity = activity;
        this.autoSubmit = autoSubmit;
    }

    @Override
    public void onSuccess(JavaWXBindBean javaWXBindBean) {
        KeyboardUtils.hideKeyboard(activity, activity.verification.getEditText());

        BusinessApi.getInstance().appLogin(javaWXBindBean.getMobile(), new BindLoginCallback(this, javaWXBindBean));
    }

    @Override
    public void onError(Request call, ResponseException e) {
        activity.submitting = false;
        // Code 100005 empties the code boxes. With auto-submit and phoneRegisterType 1, it re-arms
        // auto-submit and leaves the button untouched, so the next complete entry resubmits.
        if (e.getCode() == 100005) {
            activity.verification.clearInput();
            if (autoSubmit && activity.phoneRegisterType == 1) {
                activity.autoSubmitEnabled = true;
                return;
            }
        }
        if (activity.phoneRegisterType == 1) {
            activity.updateButtonText();
        }
    }
}
