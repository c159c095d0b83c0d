/*
 * Opens the POS QR-code screen for an order. call() stores the page's order_no both in this object
 * and in the browser activity's orderNo. startQrCodeActivity then launches QrCodeForPosActivity
 * for a result with the order number and the money parameter.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.property.QrCodeForPosActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 打开 POS 二维码页面
 */

public class OpenQrCodeJsCall extends JsCallBase {


    /**
     * Set in call() just before startQrCodeActivity reads it; it stays null until then.
     */
    private String orderNo;

    public OpenQrCodeJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    private void startQrCodeActivity() {

        Intent intent = new Intent(activity, QrCodeForPosActivity.class);
        intent.putExtra("order_no", orderNo);
        // The money value is forwarded as the raw string from the page, or null when absent.
        intent.putExtra("order_money", params.get("money"));
        activity.startActivityForResult(intent, 7);
    }

    @Override
    public void call() {
        // The browser's result of the QR screen (request 7) reads the order from its own orderNo.
        orderNo = activity.orderNo = params.get("order_no");
        // This must follow the assignment above, because the intent takes its order number from
        // orderNo.
        startQrCodeActivity();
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
