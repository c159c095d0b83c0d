/*
 * Opens the detail page for the Orderid parameter in CommodityDetailWebActivity and closes the
 * current browser activity.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 根据订单id订单详情
 *
 */

public class OrderDetailCall extends JsCallBase {
    public OrderDetailCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        Intent intent = new Intent(activity,CommodityDetailWebActivity.class);
        // The id is appended without URL encoding; a missing Orderid puts the text null into the
        // query.
        intent.putExtra("extra_url",
                "https://webapp.portal.example/shopping/order/info?order_id="+ params.get("Orderid"));
        activity.startActivity(intent);
        activity.finish();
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
