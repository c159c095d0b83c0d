/*
 * Opens the visitor list screen from a browser page. The browser activity saved at construction
 * serves as both the intent's context and the launcher. No parameters are read, and title and
 * subtitle are null.
 */
package com.lorvivia.zjh.module.jscall;

import android.app.Activity;
import android.content.Intent;

import com.lorvivia.zjh.ui.activity.property.visit.MyVisitorActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

public class VisitorJsCall extends JsCallBase {
    /**
     * 上下文
     */
    private Activity activity;

    public VisitorJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        this.activity = activity;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void call() {
        Intent intent = new Intent(activity, MyVisitorActivity.class);
        activity.startActivity(intent);
    }
}
