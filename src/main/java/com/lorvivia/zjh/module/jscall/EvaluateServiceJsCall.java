/*
 * Opens the service-evaluation screen for the order id a web page sends. The screen is started for
 * a result with request code 1, so the activity receives its outcome. It returns without acting
 * when activity is null, and each launch is logged.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.property.EvaluateServiceActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

class EvaluateServiceJsCall extends JsCallBase {

    public EvaluateServiceJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, EvaluateServiceActivity.class);
        // A missing order_id is passed on as a null extra.
        intent.putExtra("order_id",params.get("order_id"));
        activity.startActivityForResult(intent, 1);
        ZjhLogger.info(EvaluateServiceJsCall.class.getSimpleName(), "call");
    }

    public EvaluateServiceJsCall(BaseWebFragment fragment, Map<String, String> params) {
        super(fragment, params);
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
