/*
 * Opens a commodity's detail page. call() reads goods_id, and openStoreInfo appends it to a fixed
 * store-info base address, passing the result as extra_url to CommodityDetailWebActivity. Nothing
 * happens when context is null.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

/**
 * 商品详情
 */

public class StoreInfoJsCall extends JsCallBase {

    public StoreInfoJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    private void openStoreInfo(String goods_id) {
        Intent intent = new Intent(context, CommodityDetailWebActivity.class);
        // goods_id is appended as given, without encoding; for example id 17 ends the path with
        // /17, and a missing id appends the text "null".
        intent.putExtra("extra_url", "https://webapp.portal.example/wuye/store/storeInfo/" + goods_id);
        context.startActivity(intent);
    }

    @Override
    public void call() {
        if (context != null) {
            String goods_id = params.get("goods_id");
            openStoreInfo(goods_id);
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

    public StoreInfoJsCall(BaseWebFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

}
