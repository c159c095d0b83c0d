package com.lorvivia.zjh.data.account;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;

import okhttp3.Request;

/**
 * The logged-in account: its user id, and refresh(), which reads the user's info from the server
 * again and stores it as the login info.
 */
public class AccountManager {

    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public String getUserId() {
        return String.valueOf(ZJHApplication.getInstance().getLoginUserId());
    }

    /**
     * Does nothing without a login. The callback, which may be null, hears the result.
     */
    public void refresh(LoginJsonBean loginInfo, final ResponseCallback<LoginJsonBean> callback) {
        if (loginInfo == null) {
            return;
        }
        BusinessApi.getInstance().getUserInfo(new ResponseCallback<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean info) {
                ZJHApplication.getInstance().saveLoginInfo(info);
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }
}
