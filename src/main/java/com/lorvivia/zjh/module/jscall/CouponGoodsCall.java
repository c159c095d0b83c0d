/*
 * Opens the coupon goods screen on a web page request, passing the coupon_id parameter as an
 * Integer and shopping_id as the goods id.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.courtyard.CouponGoodsActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

public class CouponGoodsCall extends JsCallBase {
    public CouponGoodsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public CouponGoodsCall(BaseWebFragment webFragment, Map<String, String> params) {
        super(webFragment, params);
    }

    @Override
    public void call() {
        // When activity is null the call does nothing, since there is no activity to start the
        // screen from.
        if (activity != null) {
            String couponId = params.get("coupon_id");
            String goodsId = params.get("shopping_id");
            Integer parsedCouponId;
            try {
                // A coupon_id that is missing or not a plain integer makes valueOf throw
                // NumberFormatException, and the call returns quietly; for example "12" opens the
                // screen and "12a" does not.
                parsedCouponId = Integer.valueOf(couponId);
            } catch (NumberFormatException e) {
                return;
            }
            Intent intent = new Intent(activity, CouponGoodsActivity.class);
            intent.putExtra("coupon_id",parsedCouponId);
            // The page's shopping_id value is sent under the key goods_id.
            intent.putExtra("goods_id",goodsId);
            activity.startActivity(intent);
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
