/*
 * Turns a web-page request into a native address screen. The action given at construction picks
 * either the new-address form or the shipping-address list. The receipt address id and goods id
 * from the page parameters are parsed to longs and passed along as extras.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.ui.activity.courtyard.NewAddressActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShippingAddressActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 新增或更改地址
 *
 */
public class AddressJsCall extends JsCallBase {
    private String addressAction;

    public AddressJsCall(BaseBrowserActivity activity, String action, Map<String, String> params) {
        super(activity, params);
        addressAction = action;
    }

    @Override
    public void call() {
        try {
            final Intent intent = new Intent();
            String addressId = params.get("receipt_address_id"); // 地址 id
            String goodId = params.get("goods_id");              // 商品 id
            // A missing or empty id becomes 0. A non-numeric or out-of-range value throws
            // NumberFormatException, which is caught below, so no screen opens at all.
            long adId = TextUtils.isEmpty(addressId) ? 0 :
                    Long.valueOf(addressId);
            long goodsId = TextUtils.isEmpty(goodId) ? 0 : Long.valueOf(goodId);
            if (addressAction.equals("addAddress")) {
                intent.setClass(activity, NewAddressActivity.class);
                intent.putExtra("add_address_type", 0);
            } else if (addressAction.equals("changeAddress")) {
                intent.setClass(activity, ShippingAddressActivity.class);
                intent.putExtra("address_id", adId);
            }
            // goods_id is attached for both actions, after the action-specific extras.
            intent.putExtra("goods_id", goodsId);
            activity.startActivity(intent);

        } catch (NumberFormatException e) {
            e.printStackTrace();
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
