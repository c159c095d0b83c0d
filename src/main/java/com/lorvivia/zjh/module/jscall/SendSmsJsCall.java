/*
 * Opens the device's SMS composer with an ACTION_SENDTO intent on an empty smsto: URI, so the user
 * picks the recipient. call() reads the "qrcode" parameter and hands it to sendSms as the message
 * body, started from the hosting browser activity.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;
import android.net.Uri;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

public class SendSmsJsCall extends JsCallBase {
    public SendSmsJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public void sendSms(String smsBody) {

        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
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
        String qrCode = params.get("qrcode");
        // A missing "qrcode" entry becomes an empty body rather than null.
        if (qrCode == null) {
            qrCode = "";
        }
        sendSms(qrCode);
    }
}
