/*
 * Handles the page's report that the login has expired. It shows a toast asking the user to sign
 * in again, then passes the activity to ChatContactManager's logout.
 */
package com.lorvivia.zjh.module.jscall;

import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.Map;

/**
 * js 登录失效调用
 *
 */

public class LoginExpiredCall extends JsCallBase {
    public LoginExpiredCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        ToastUtils.showTextToast(activity, "您的登录信息已失效，请重新登录！");
        ChatContactManager.getInstance().logout(activity);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
