/*
 * Shows the coupon web page and routes the links it opens. loadUrl fills in a default coupon
 * address when none is given, with the community id added when one is set. The custom
 * WebViewClient reports page start and finish to the base class hooks. It also loads a local error
 * page on failure and takes over every link click, sending each to the JS bridge, another
 * activity, the dialer or back into loadUrl. The title bar offers a back action and a link to the
 * user's own coupon list.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.module.jscall.JsCallFactory;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

public class GiftBoxWebActivity extends BaseBrowserActivity {
    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "https://webapp.community.example/wechat/coupon/index/";
            long cId = ZJHApplication.getInstance().getVillageId();
            // A village id of 0 means none is set, so the query parameter is left off. For id 42
            // the url ends in "?village_id=42".
            if (cId != 0L) {
                url = "https://webapp.community.example/wechat/coupon/index/?village_id=" + String.valueOf(cId);
            }
            Intent intent = new Intent();
            intent.putExtra("extra_url", url);
            setIntent(intent);
        }
        super.loadUrl(url);
    }

    @Override
    public void initWebViewClient() {
        // This client replaces whatever client the base class would install, so any behaviour the
        // base client adds must be repeated here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // If automatic image loading is off when the page finishes, it is turned back on
                // so images still appear after the text has loaded.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                // Hands control to the base class hook that subclasses override for post-load
                // work.
                onPageLoaded(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logPageStarted(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error swaps the page for the bundled error asset; the failing url is
                // not kept.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null url loads nothing and still returns true below.
                if (url != null) {
                    ZjhLogger.info("BaseBrowserActivity", ZjhLogger.getCallerThreadInfo() + " url: " + url);
                    // 礼品明细页不做特殊处理
                    if (url.contains("https://webapp.community.example/wechat/coupon/onLineDetails") || url.contains("https://webapp.community.example/wechat/coupon/ewm")) {
                    } else if (url.contains("https://webapp.community.example/wechat/coupon/noget")) {
                    }
                    if (url.startsWith("zjh://")) {
                        JsCallFactory jsf = new JsCallFactory(GiftBoxWebActivity.this);
                        jsf.handleUrl(url);
                    } else if (url.startsWith("https://webapp.community.example/wuye/star/comment")) {
                        Intent intent = new Intent(GiftBoxWebActivity.this, CommentWebviewActivity.class);
                        intent.putExtra("extra_url", url);
                        startActivityForResult(intent, 1);
                    } else if (url.contains("target=new")) {
                        Intent intent = new Intent(GiftBoxWebActivity.this, WebBrowserActivity.class);
                        // The marker is removed by plain text replacement, so
                        // "page?a=1&target=new" opens as "page?a=1&" in a new browser activity.
                        intent.putExtra("extra_url", url.replace("target=new", ""));
                        startActivityForResult(intent, 1);
                    } else if (url.startsWith("tel:")) {//发起者为含有该url，点击打开电话应用
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Other links go back through this class's own loadUrl; the url is
                        // non-empty here, so it passes straight to the base loader.
                        loadUrl(url);
                    }
                }
                // Returning true in every case stops the WebView from loading the url itself; all
                // navigation happens through the branches above.
                return true;
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar(0,
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                },
                getString(R.string.coupon),
                0,
                0,
                getString(R.string.my),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right title bar action opens the user's coupon list in a separate
                        // web activity.
                        gotoWebAcitivity("https://webapp.community.example/wechat/coupon/mycoupon/");
                    }
                },
                null);
    }

    @Override
    public void onBackPressed() {
        // Back does not use the superclass's handling; WindowUtils.finishIfNoKeyboardShown decides
        // what happens.
        WindowUtils.finishIfNoKeyboardShown(this);
    }
}
