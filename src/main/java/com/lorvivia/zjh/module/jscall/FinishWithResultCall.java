/*
 * Lets the page close its browser activity while reporting RESULT_OK to the activity that started
 * it for a result.
 */
package com.lorvivia.zjh.module.jscall;

import android.app.Activity;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * js 设置结果并关闭页面调用
 *
 */

public class FinishWithResultCall extends JsCallBase {
    public FinishWithResultCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        // The result is set before finish so that it is delivered when the activity closes.
        activity.setResult(Activity.RESULT_OK);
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
