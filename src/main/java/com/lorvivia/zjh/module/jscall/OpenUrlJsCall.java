package com.lorvivia.zjh.module.jscall;

import android.net.Uri;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.PingppPayment;

import java.util.Map;

class OpenUrlJsCall extends JsCallBase {
    private String url;

    /**
     * The url comes separately from params.
     */
    public OpenUrlJsCall(BaseBrowserActivity activity, Map<String, String> params, String url) {
        super(activity, params);
        this.url = url;
    }

    public OpenUrlJsCall(BaseWebFragment host, Map<String, String> params, String url) {
        super(host, params);
        this.url = url;
    }

    @Override
    public void call() {
       // The url is Uri-decoded before PingppPayment gets it. The payment runs from the screen of
       // either constructor (a browser, or the one hosting the web page fragment).
       PingppPayment.startPayment(context, Uri.decode(url));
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
