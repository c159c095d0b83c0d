/*
 * Shows a PDF by loading a bundled pdf.html page with the PDF address as its query string. The
 * WebView is set up for zoom without on-screen zoom buttons, and the local page may fetch content
 * from other origins.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.os.Bundle;

public class PDFReaderBrowserActivity extends BaseBrowserActivity {

    @Override
    public void initWebView() {
        super.initWebView();

        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);  //允许本地html文件访问任意来源
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address comes from the "url" extra. It is appended after "?" as is, so the asset
        // page receives it as its query string.
        String pdfUrl = getIntent().getStringExtra("url");
        webView.loadUrl("file:///android_asset/pdf.html?" + pdfUrl);
    }
}
