/*
 * Opens the user's collection screen from a web page. It reads no parameters, returns when context
 * is null, and logs each launch.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.courtyard.MyCollectionActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

public class MyCollectionJsCall extends JsCallBase {

    public MyCollectionJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MyCollectionActivity.class);
        context.startActivity(intent);

        ZjhLogger.info(MyCollectionJsCall.class.getSimpleName(), "call");
    }

    public MyCollectionJsCall(BaseWebFragment fragment, Map<String, String> params) {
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
