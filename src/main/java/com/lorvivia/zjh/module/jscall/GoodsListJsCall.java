package com.lorvivia.zjh.module.jscall;

import android.text.TextUtils;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 已选商品列表页: the goods of the coupon the page names (coupon_id, shopping_id); without a
 * coupon_id (goToXiaoyuan, orderCancel) the mall tab of the main page.
 */
public class GoodsListJsCall extends JsCallBase {

    public GoodsListJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        if (TextUtils.isEmpty(params.get("coupon_id"))) {
            new MainPageCall(activity, params).call();
        } else {
            new CouponGoodsCall(activity, params).call();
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
