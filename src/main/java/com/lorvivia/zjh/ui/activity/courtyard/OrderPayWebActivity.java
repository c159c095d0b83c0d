/*
 * Shows an order-payment web page and links it to the Pingpp payment result and to address
 * changes. initTitle takes the order id from the launch URL's extra. onActivityResult and
 * onNewIntent both read that id, so they depend on initTitle having run. A Pingpp result loads the
 * success page or the cancel page for that order, and a new intent carrying an address id rebuilds
 * the pay-order page. Page JavaScript can call showLoading and disLoading, and each posts its
 * dialog work to the UI thread.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.utils.LogUtils;
import com.pingplusplus.android.Pingpp;

public class OrderPayWebActivity extends BaseBrowserActivity {
    /**
     * Everything after the marker in the launch URL, which may hold a slash. For example "123/45"
     * is later cut back to "123/" in onNewIntent. It is empty when no URL extra was given.
     */
    private String orderId;

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title text is an empty string resource, and the back arrow goes through
        // onBackPressed, which finishes the activity.
        mTitleBuilder.setTitleWithBack(R.string.nullString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String url = getIntent().getStringExtra("extra_url");
        if (!TextUtils.isEmpty(url)) {
            // the part of the url after "getpayorderinfos/" (the hosts differ in length)
            orderId = url.substring(url.indexOf("getpayorderinfos/") + "getpayorderinfos/".length());
        } else {
            orderId = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful Pingpp return is handled here. "success" opens the success page,
        // "cancel" leaves the page as it is, and "fail" or any unrecognised value opens the cancel
        // page.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String result = extras.getString("pay_result");
            if ("success".equals(result)) {
                loadUrl("https://webapp.shop.example/shopping/order/paySuccess/" + orderId);
            } else if ("fail".equals(result)) {
                loadUrl("https://webapp.shop.example/shopping/order/payCancel/" + orderId);
            } else if ("cancel".equals(result)) {
                // cancelled by the user: stay on the current page
            } else {
                loadUrl("https://webapp.shop.example/shopping/order/payCancel/" + orderId);
            }
        }

        // Request code 1 with RESULT_OK refreshes the page. On the show-pay-order page it appends
        // the hasLocalStroage flag instead of a plain reload. Every other request code, including
        // the Pingpp one, also goes to super.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String url = webView.getUrl();
                if (url.contains("shopping/order/showpayorderinfos")) {
                    loadUrl(url + "&hasLocalStroage=true");
                } else {
                    reloadPage();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        long addressId = intent.getLongExtra("address_id", 0);
        // The last path segment of orderId is replaced by the new address id. For orderId "123/45"
        // and address_id 678, lastIndexOf gives 3, the kept prefix is "123/", and the result ends
        // in "123/678". A missing extra gives address id 0.
        String rebuildUrl = "https://webapp.shop.example/shopping/order/getpayorderinfos/" + orderId.substring(0, orderId.lastIndexOf("/") + 1) + addressId;
        LogUtils.debug(TAG, LogUtils.getCallerMethodName() + " rebuildUrl = " + rebuildUrl);
        webView.loadUrl(rebuildUrl);
    }

    /**
     * Methods called from page JavaScript run on a WebView background thread, so the dialog call
     * is posted with runOnUiThread.
     */
    @JavascriptInterface
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
    }

    @JavascriptInterface
    public void disLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Back closes the activity outright instead of stepping back through the web history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
