/*
 * Opens the Buu screen from a web page, passing the page's url parameter as extra_url. It returns
 * silently when context is null. When the url is missing it shows a toast and opens nothing. Each
 * launch is logged.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.ui.activity.buu.BuuActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

public class BuuJsCall extends JsCallBase {

    public BuuJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        if (context == null) {
            return;
        }
        String url = params.get("url");
        // TextUtils.isEmpty treats both null and "" as missing, so neither one starts an activity.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showTextToast(context, "没有找到需要跳转的链接");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, BuuActivity.class);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);

        ZjhLogger.info(BuuJsCall.class.getSimpleName(), "call");
    }

    public BuuJsCall(BaseWebFragment fragment, Map<String, String> params) {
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
