/*
 * Second step of SMS code login: receives the appLogin result after LoginTokenCallback has
 * obtained a token. Any failure, whether an empty token or an error, shows a toast, dismisses the
 * submit dialog, clears submitting and restores the button. On success it stores the login info,
 * the token from the first step and the entered mobile. It then routes the user to password setup
 * when none is set, otherwise to MainActivity.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

class LoginInfoCallback extends ResponseCallback<LoginJsonBean> {
    final LoginTokenCallback callback;
    final JavaLoginTokenBean tokenBean;


    LoginInfoCallback(LoginTokenCallback callback, JavaLoginTokenBean javaLoginTokenBean) {
        this.callback = callback;
        this.tokenBean = javaLoginTokenBean;
    }

    @Override
    public void onSuccess(LoginJsonBean loginInfoBean) {
        if (TextUtils.isEmpty(loginInfoBean.getToken())) {
            ToastUtils.showTextToast(callback.activity, "登录失败，请重新登录");
            callback.activity.dismissSubmitDialog();
            callback.activity.submitting = false;
            callback.activity.updateButtonText();
            return;
        }

        // 保存登录信息和java token
        ZJHApplication.getInstance().saveLoginInfo(loginInfoBean);
        SPUtils.getInstance().putString("java_login_token", tokenBean.getToken());
        SPUtils.getInstance().putString("last_input_mobile", callback.activity.mobile);

        // requestVerificationCode caches the send time under this mobile key; writing 0 replaces
        // it once login succeeds.
        ZJHApplication.getInstance().cacheValue(callback.activity.mobile, 0L);

        // 自动提交登录成功后，不再响应输入完成
        if (callback.autoSubmit) {
            callback.activity.autoSubmitEnabled = false;
        }

        if (loginInfoBean == null) {
            return;
        }
        //判断是否设置密码
        if (!tokenBean.isHasSetPassword()) {
            // openSetPassword finishes the code screen, while the MainActivity path below leaves
            // it on the back stack.
            callback.activity.openSetPassword();
            return;
        }
        callback.activity.startActivity(new Intent(callback.activity, MainActivity.class));
    }

    /**
     * Unlike the first step, every error code is treated alike here: the entered code is not
     * cleared and auto-submit is not re-armed.
     */
    @Override
    public void onError(Request call, ResponseException e) {
        ToastUtils.showTextToast(callback.activity, "登录失败，请重新登录");
        callback.activity.dismissSubmitDialog();
        callback.activity.submitting = false;
        callback.activity.updateButtonText();
    }
}
