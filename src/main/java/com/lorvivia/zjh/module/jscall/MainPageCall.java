/*
 * Sends the user back to MainActivity from a web page and closes the calling browser activity when
 * there is one.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

/**
 * js 去首页调用
 *
 */

public class MainPageCall extends JsCallBase {
    public MainPageCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public MainPageCall(BaseWebFragment host, Map<String, String> params) {
        super(host, params);
    }

    @Override
    public void call() {
        // 返回首页
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_page_index", 0x99);
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing MainActivity in the
        // task, so going back does not return to the web pages.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // A tab of the main page itself stays open.
        if (activity != null) {
            activity.finish();
        }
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
