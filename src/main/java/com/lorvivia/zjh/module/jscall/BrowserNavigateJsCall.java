/*
 * Lets the web page steer its own browser screen: a non-empty url parameter is loaded in place,
 * while a missing or empty one closes the screen.
 */
package com.lorvivia.zjh.module.jscall;

import android.text.TextUtils;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 浏览器页面导航
 *
 */
public class BrowserNavigateJsCall extends JsCallBase {

    public BrowserNavigateJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    private void navigate(String url) {
        // Null and empty are treated alike, so the page asks to close simply by leaving out url.
        if (TextUtils.isEmpty(url)) {
            activity.finish();
        } else {
            activity.loadUrl(url);
        }
    }

    @Override
    public void call() {
        String url = params.get("url");
        navigate(url);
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
