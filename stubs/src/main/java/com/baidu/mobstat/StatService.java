// Stand-in for the Baidu mobile statistics SDK: the analytics service is not rebuilt, so watching
// a web view's pages records nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StatService {

    public static void trackWebView(Context context, WebView webView, WebChromeClient client) {
    }

    public static void bindJSInterface(Context context, WebView webView, WebViewClient client) {
    }
}
