/*
 * Opens the order list screen from a web page and logs the launch; it reads no parameters.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.courtyard.MyOrderListActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

public class MyOrderListJsCall extends JsCallBase {

    public MyOrderListJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        // context must be set before call(), since nothing here checks it and setClass needs it to
        // resolve the package.
        Intent intent = new Intent();
        intent.setClass(context, MyOrderListActivity.class);
        context.startActivity(intent);
        ZjhLogger.info(MyOrderListJsCall.class.getSimpleName(), "call");
    }

    public MyOrderListJsCall(BaseWebFragment fragment, Map<String, String> params) {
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
