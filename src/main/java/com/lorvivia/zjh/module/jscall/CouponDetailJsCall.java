/*
 * Opens a coupon-detail web screen from whichever page or fragment made the request. use_type
 * picks the target page, and coupon_id and ucid are carried in its query string.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.courtyard.CouponDetailWebActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

/**
 * 商家优惠券详情
 */
public class CouponDetailJsCall extends JsCallBase {

    public CouponDetailJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public CouponDetailJsCall(BaseWebFragment host, Map<String, String> params) {
        super(host, params);
    }

    @Override
    public void call() {
        // context is set by either constructor (a browser, or the one hosting the web page fragment).
        if (context != null) {
            Intent intent = new Intent(context, CouponDetailWebActivity.class);
            String useType = params.get("use_type");
            // Only the exact string "1" selects the online-details page, whose query names the
            // coupon couponID. Any other value, including none, gets the detail page keyed by
            // coupon_id.
            if ("1".equals(useType)) {
                intent.putExtra("extra_url", "https://webapp.estate-app.example/wechat/coupon/" + "onLineDetails?couponID=" + params.get
                        ("coupon_id") + "&ucid=" + params.get("ucid"));
            } else {
                intent.putExtra("extra_url", "https://webapp.estate-app.example/wechat/coupon/" + "detail?coupon_id" + "=" + params.get
                        ("coupon_id") + "&ucid=" + params.get("ucid"));
            }
            // SINGLE_TOP keeps a repeated request from stacking a new copy when the coupon screen
            // is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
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
