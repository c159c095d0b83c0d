/*
 * Receives the result of the pageMtaHide JavaScript call made in onBackPressed and passes it, with
 * the URL captured then, to a PageHideTask on the UI thread.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.webkit.ValueCallback;

/**
 * 自定义回调类
 */
class PageHideCallback implements ValueCallback<String> {
    final CommodityDetailWebActivity activity;
    final String url;

    PageHideCallback(CommodityDetailWebActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onReceiveValue(final String value) {
        //在主线程上报并处理返回
        activity.runOnUiThread(new PageHideTask(this, value));
    }
}
