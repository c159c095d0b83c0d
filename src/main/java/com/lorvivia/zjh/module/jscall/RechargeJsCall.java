/*
 * Turns a balance recharge request from a browser page into the pay-channel selection screen. It
 * passes payment type 1 and the page's money value as the amount. This call can only be built from
 * a browser activity.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.user.wallet.SelectPayChannelActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 账户余额的充值
 */
public class RechargeJsCall extends JsCallBase {

    public RechargeJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    /**
     * 充值
     * @param money
     */
    private void openChannelSelect(String money, String recharge) {
        Intent intent = new Intent(activity, SelectPayChannelActivity.class);
        intent.putExtra("payment_type", 1);
        // The amount is forwarded as the raw string from the page, without parsing. If the money
        // parameter is missing, the extra is null.
        intent.putExtra("payment_amount", money);
        activity.startActivity(intent);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void call() {
        openChannelSelect(params.get("money"), params.get("recharge"));
    }
}
