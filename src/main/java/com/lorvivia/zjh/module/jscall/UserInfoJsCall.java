/*
 * Bridge call that reads the uid, truename and type parameters from a web page; call() starts no
 * screen, and getTitle and getSubtitle return null.
 */
package com.lorvivia.zjh.module.jscall;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 用户信息
 */

public class UserInfoJsCall extends JsCallBase {

    public UserInfoJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        String uid = params.get("uid");
        String truename = params.get("truename");
        String type = params.get("type");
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
