/*
 * Lets the web page close its hosting browser activity; call only finishes the activity, and no
 * title or subtitle is offered.
 */
package com.lorvivia.zjh.module.jscall;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * js关闭activity调用
 *
 */

public class CloseActivityCall extends JsCallBase {
    public CloseActivityCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        // No result is set, so a caller waiting for one receives the default canceled result.
        activity.finish();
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
