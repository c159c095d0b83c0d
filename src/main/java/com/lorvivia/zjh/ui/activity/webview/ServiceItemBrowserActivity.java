/*
 * Browser for service item pages that checks the network before loading. For community.example
 * addresses it adds platform and version query parameters. An empty address loads the fixed home
 * page instead.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.text.TextUtils;
import android.view.View;

import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

public class ServiceItemBrowserActivity extends WebBrowserActivity {
    @Override
    public void loadUrl(String url) {
        // When offline, the no-network view replaces the WebView and nothing is loaded.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showTextToast(this, "网络不可用");
            noNetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(url)) {
                String newUrl = url;
                // Parameters are added only for community.example addresses that do not already
                // contain "&pd=android&vcode=".
                if (url.contains("community.example") && !url.contains("&pd=android&vcode=")) {
                    if (!url.contains("?") && !url.contains("&")) {
                        newUrl += "?";
                    } else {
                        newUrl += "&";
                    }
                    newUrl += "pd=android&vcode=" + AppUtils.getVersionCode(this);
                }
                webView.loadUrl(newUrl);
            } else {
                webView.loadUrl("http://www.homepage.example");
            }
        }
    }

}
