/*
 * First step of SMS code login, started by the activity's loginByPhone. A non-empty token leads to
 * an appLogin call for the activity's mobile, handled by LoginInfoCallback with this callback and
 * the token bean. An empty token resets the submit UI instead.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.text.TextUtils;

import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

class LoginTokenCallback extends ResponseCallback<JavaLoginTokenBean> {
    final VerificationCodeLoginActivity activity;
    final boolean autoSubmit;

    LoginTokenCallback(VerificationCodeLoginActivity activity, boolean autoSubmit) {
        this.activity = activity;
        this.autoSubmit = autoSubmit;
    }

    @Override
    public void onSuccess(JavaLoginTokenBean javaLoginTokenBean) {
        if (TextUtils.isEmpty(javaLoginTokenBean.getToken())) {
            ToastUtils.showTextToast(activity, "登录失败，请重新登录");
            activity.dismissSubmitDialog();
            activity.submitting = false;
            activity.updateButtonText();
            return;
        }
        //获取登录用户信息
        BusinessApi.getInstance().appLogin(activity.mobile, new LoginInfoCallback(this, javaLoginTokenBean));
    }

    @Override
    public void onError(Request call, ResponseException e) {
        // Once the activity is finishing, errors are dropped, so no dialog or view is touched.
        if (activity.isFinishing()) return;

        activity.dismissSubmitDialog();
        activity.submitting = false;
        // Code 100005 clears the boxes. After an auto-submit it re-arms the listener and skips the
        // button update, so retyping the full code resubmits.
        if (e.getCode() == 100005) {
            activity.verification.clearInput();
            if (autoSubmit) {
                activity.autoSubmitEnabled = true;
                return;
            }
        }
        activity.updateButtonText();
    }
}
