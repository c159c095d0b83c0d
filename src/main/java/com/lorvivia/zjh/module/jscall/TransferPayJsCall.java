/*
 * Starts a transfer payment from a web page. call() URL-decodes the text parameter as UTF-8, then
 * passes it with the money, village id and recipient id to startPayChannel. startPayChannel opens
 * the pay-channel selection screen with payment type 2 and the logged-in user as sender.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.user.wallet.SelectPayChannelActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class TransferPayJsCall extends JsCallBase {

    public TransferPayJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    private void startPayChannel(String money, String text, String village_id, String to_id) {
        Intent paymentIntent = new Intent(activity, SelectPayChannelActivity.class);
        paymentIntent.putExtra("payment_type", 2);
        paymentIntent.putExtra("village_id", village_id);
        // The amount is forwarded as the page's raw string; it is not parsed or checked here.
        paymentIntent.putExtra("amount", money);
        paymentIntent.putExtra("to_id", to_id);
        // A logged-in user is needed, since the sender id comes from the application's current
        // login info.
        paymentIntent.putExtra("sender_id", ZJHApplication.getInstance().getLoginInfo().getUserID());
        paymentIntent.putExtra("reason", text);
        activity.startActivity(paymentIntent);
    }


    @Override
    public void call() {
        try {
            // Decoding turns "%20" and "+" into spaces, so "a%20b" or "a+b" both become "a b"; the
            // charset name UTF-8 is always supported in Java.
            startPayChannel(params.get("money"), URLDecoder.decode(params.get("text"), "UTF-8"), params.get("village_id"), params.get("to_id"));
        } catch (UnsupportedEncodingException e) {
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
