/*
 * Turns a WeChat auth code into an app login. wxLogin exchanges the code for a token bean. If the
 * bean has no mobile, the user goes to PhoneLoginActivity to bind a phone. Otherwise appLogin logs
 * in with that mobile, the session is saved, and MainActivity opens. Failures only show a toast.
 * New screens are started from the application's login context, and the WXEntryActivity that
 * created the presenter is finished after navigation.
 */
package com.lorvivia.zjh.wxapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.javaBean.JavaWXLoginTokenBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.register.PhoneLoginActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

public class WXInfoPresenter {

    /**
     * Used for toasts; when it is a WXEntryActivity it is also finished once navigation starts.
     */
    private Context context;

    public WXInfoPresenter(Context context) {
        this.context = context;
    }

    /**
     * Carries the WeChat token bean and the marker from_where=USER_BIND to the phone login screen,
     * which is started from the application's login context rather than from this context.
     */
    private void goToPhoneLogin(final JavaWXLoginTokenBean tokenBean){
        Intent intent = new Intent(ZJHApplication.getInstance().getLoginContext(), PhoneLoginActivity.class);
        intent.putExtra("user_wx_info_bean", tokenBean);
        intent.putExtra("from_where", "USER_BIND");
        ZJHApplication.getInstance().getLoginContext().startActivity(intent);
        if(context instanceof WXEntryActivity){
            ((WXEntryActivity)context).finish();
        }
    }

    public void loginWithWxCode(final String wxCode){
        BusinessApi.getInstance().wxLogin(AppConstants.wechatAppId,wxCode,new ResponseCallback<JavaWXLoginTokenBean>() {
            @Override
            public void onSuccess(final JavaWXLoginTokenBean tokenBean) {
                // A null bean counts as failure and only shows a toast.
                if(tokenBean == null){
                    ToastUtils.showTextToast(context,"登录失败，请重试");
                }else{
                    // TextUtils.isEmpty treats both null and "" as having no bound phone.
                    if(TextUtils.isEmpty(tokenBean.getMobile())){
                        goToPhoneLogin(tokenBean);
                    }else{
                        // The second request logs in with the mobile from the WeChat step alone.
                        BusinessApi.getInstance().appLogin(tokenBean.getMobile(), new ResponseCallback<LoginJsonBean>() {
                            @Override
                            public void onSuccess(LoginJsonBean data) {
                                // A reply with an empty token is treated as a failed login.
                                if(TextUtils.isEmpty(data.getToken())){
                                    ToastUtils.showTextToast(context,"登录失败，请重新登录");
                                }else{
                                    // The session is saved before MainActivity opens, so that
                                    // screen starts logged in.
                                    ZJHApplication.getInstance().saveLoginInfo(data);
                                    SPUtils.getInstance().putString("last_input_mobile",tokenBean.getMobile());
                                    // The token stored here is the one from the wxLogin step, not
                                    // from appLogin's reply.
                                    SPUtils.getInstance().putString("java_login_token",tokenBean.getToken());
                                    Intent intent= new Intent(ZJHApplication.getInstance().getLoginContext(),MainActivity.class);
                                    ZJHApplication.getInstance().getLoginContext().startActivity(intent);
                                    if(context instanceof WXEntryActivity){
                                        ((WXEntryActivity)context).finish();
                                    }
                                }
                            }

                            @Override
                            public void onError(Request request, ResponseException exception) {
                                ToastUtils.showTextToast(context,"登录失败，请重试");
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                ToastUtils.showTextToast(context,"登录失败，请重试");
            }
        });
    }
}
