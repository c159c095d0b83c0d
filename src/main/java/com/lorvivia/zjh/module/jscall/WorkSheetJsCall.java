/*
 * Starts MyWorkSheetNewActivity from the hosting browser activity when call() runs, then logs the
 * call. Title and subtitle are both null.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.worksheet.MyWorkSheetNewActivity;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

class WorkSheetJsCall extends JsCallBase {

    public WorkSheetJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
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
        // Without an activity there is no context to build the intent or to start it from, so
        // nothing is started and nothing is logged.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, MyWorkSheetNewActivity.class);
        activity.startActivity(intent);
        ZjhLogger.info(WorkSheetJsCall.class.getSimpleName(), "call");
    }
}
