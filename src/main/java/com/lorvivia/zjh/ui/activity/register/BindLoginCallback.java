/*
 * Second step of the bind flow: receives the appLogin result requested by BindCallback. An empty
 * token only shows a failure toast. Otherwise it saves the login info, remembers the entered
 * mobile and the bind result's token, then opens MainActivity without finishing the code screen.
 * Errors repeat BindCallback's handling against the same activity and autoSubmit flag.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.javaBean.JavaWXBindBean;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

class BindLoginCallback extends ResponseCallback<LoginJsonBean> {
    final BindCallback callback;
    final JavaWXBindBean wxBindBean;

    BindLoginCallback(BindCallback callback, JavaWXBindBean wxBindBean) {
        this.callback = callback;
        this.wxBindBean = wxBindBean;
    }

    @Override
    public void onSuccess(LoginJsonBean loginJsonBean) {
        if (TextUtils.isEmpty(loginJsonBean.getToken())) {
            ToastUtils.showTextToast(callback.activity, "登录失败，请重新登录");
            return;
        }
        ZJHApplication.getInstance().saveLoginInfo(loginJsonBean);
        SPUtils.getInstance().putString("last_input_mobile", callback.activity.mobile);
        // The stored java_login_token comes from the bind response held in wxBindBean, not from
        // the appLogin response saved just above.
        SPUtils.getInstance().putString("java_login_token", wxBindBean.getToken());
        Intent intent = new Intent(callback.activity, MainActivity.class);
        callback.activity.startActivity(intent);
    }

    @Override
    public void onError(Request call, ResponseException e) {
        callback.activity.submitting = false;


        // 100005 clears the entered code. In auto-submit with phoneRegisterType 1, the listener is
        // re-armed and the button label is kept as is.
        if (e.getCode() == 100005) {
            callback.activity.verification.clearInput();
            if (callback.autoSubmit && callback.activity.phoneRegisterType == 1) {
                callback.activity.autoSubmitEnabled = true;
                return;
            }
        }
        if (callback.activity.phoneRegisterType == 1 ) {
            callback.activity.updateButtonText();
        }
    }
}
