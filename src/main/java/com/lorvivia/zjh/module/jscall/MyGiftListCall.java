/*
 * Opens the gift list web page in MyGiftListWebActivity with a fixed URL. The calling activity is
 * then passed to WindowUtils.finishIfNoKeyboardShown.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.MyGiftListWebActivity;
import com.lorvivia.zjh.utils.WindowUtils;

import java.util.Map;

/**
 * 进入礼品
 */
public class MyGiftListCall extends JsCallBase {
    public MyGiftListCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        // Without an activity there is no context to start the page from, so the call is ignored.
        if(activity == null){
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, MyGiftListWebActivity.class);
        intent.putExtra("extra_url",
                "https://webapp.portal.example/fensimofang");
        activity.startActivity(intent);

        // The caller is handed to finishIfNoKeyboardShown only after the new page has been
        // started.
        WindowUtils.finishIfNoKeyboardShown(activity);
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
