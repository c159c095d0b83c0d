/*
 * Finishes a back press begun in onBackPressed: it logs the page-hide analytics event from the
 * JavaScript result, then calls handleBackUrl with the captured URL.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.bridge.PointJsonBean;
import com.google.gson.Gson;

/**
 * 上报页面隐藏事件后处理返回
 */
class PageHideTask implements Runnable {
    final PageHideCallback callback;
    final String value;


    PageHideTask(PageHideCallback callback, String value) {
        this.callback = callback;
        this.value = value;
    }


    @Override
    public void run() {
        // A missing result still completes the back navigation, only without logging.
        if (null == value || "undefined".equals(value) || "null".equals(value)) {
            callback.activity.handleBackUrl(callback.url);
            return;
        }
        // As in handleUrl, backslashes are stripped and the outer quotes cut to reach the JSON
        // object. The key gains _order when an order is present.
        String v = value.replace("\\", "");
        Gson gson = new Gson();
        PointJsonBean bean = gson.fromJson(v.substring(1, v.length() - 1), PointJsonBean.class);
        String keyEvent = bean.getKeyEvent();
        if (bean.getOrder() != null) {
            keyEvent = keyEvent + "_" + bean.getOrder();
        }
        AnalyticsHelper.onPageEnd(callback.activity, keyEvent);
        callback.activity.handleBackUrl(callback.url);
    }
}
