/*
 * Opens the detail screen of one dynamic post, chosen by the id a web page sends.
 * openDynamicDetail shows a loading dialog, fetches the post through BusinessApi, and on success
 * passes the returned bean to DynamicDetailActivity. The success callback, the error callback and
 * a thrown exception each dismiss the loading dialog.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

import okhttp3.Request;

/**
 * 动态详情
 */

public class DynamicDetailJsCall extends JsCallBase {

    public DynamicDetailJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    private void openDynamicDetail(String id){
        activity.showLoadingDialog();

        try {
            // A null or non-numeric id throws NumberFormatException here; the catch below handles
            // it, so no request is sent; for example "42" becomes 42L.
            Long messageId = Long.parseLong(id);
            BusinessApi.getInstance().getMessageDetail(messageId, new ResponseCallback<DynamicItemBean>() {
                @Override
                public void onSuccess(DynamicItemBean dataBean) {
                    activity.dismissLoadingDialog();
                    // The screen opens only if a bean came back and the activity is not finishing,
                    // because the callback can arrive after the page has closed.
                    if (dataBean != null && !activity.isFinishing()) {

                        Intent intent = new Intent(activity, DynamicDetailActivity.class);
                        intent.putExtra("dynamic_bean", dataBean);
                        activity.startActivity(intent);
                    }
                }

                @Override
                public void onError(Request request, ResponseException e) {
                    activity.dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            activity.dismissLoadingDialog();
        }

    }


    /**
     * call() does no null check of its own; it relies on activity being set by the
     * browser-activity constructor.
     */
    @Override
    public void call() {
          String id = params.get("id");
           openDynamicDetail(id);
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
