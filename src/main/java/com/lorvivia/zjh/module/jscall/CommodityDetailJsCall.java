/*
 * Opens the native commodity-detail web screen for a coupon's goods. call reads coupon_id and
 * shopping_id from the page parameters, and openCommodityDetail builds the store-info URL by
 * appending shopping_id and attaches both ids as extras.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

/**
 * 优惠券在线商品详情
 *
 */
public class CommodityDetailJsCall extends JsCallBase {

    public CommodityDetailJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public CommodityDetailJsCall(BaseWebFragment host, Map<String, String> params) {
        super(host, params);
    }

    private void openCommodityDetail(String couponId, String shoppingId) {
        Intent intent = new Intent(activity, CommodityDetailWebActivity.class);
        intent.putExtra("extra_url", "https://webapp.estate-app.example/wuye/store/storeInfo/" + shoppingId);
        // coupon_id must parse as an int. If it is missing or non-numeric, Integer.valueOf throws
        // and the method returns before starting anything.
        try {
            intent.putExtra("coupon_id", Integer.valueOf(couponId));
        } catch (NumberFormatException e) {
            return;
        }
        intent.putExtra("goods_id", shoppingId);
        activity.startActivity(intent);
    }

    @Override
    public void call() {
        // Only the browser constructor sets activity, so an instance built from a fragment host
        // does nothing here.
        if (activity != null) {
            String couponId = params.get("coupon_id");
            String shoppingId = params.get("shopping_id");
            openCommodityDetail(couponId, shoppingId);
        }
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
