/*
 * Applies a shared set of WebView options. configure is the usual entry point: it starts from
 * WebSettingsHelper.init, then turns on JavaScript, zoom, wide viewport, UTF-8 and some
 * version-gated tweaks. It adds storage and the app cache only when asked, and always enables
 * geolocation. enableAppCache and enableGeolocation are public and can also be called on their
 * own.
 */
package com.lorvivia.zjh.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSettings {
    /**
     * The cache cap is 1024 * 1024 * 80 = 83,886,080 bytes (80 MiB). getDir with MODE_PRIVATE
     * creates app-private folders if they are missing.
     */
    public static void enableAppCache(final WebView webView) {
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 80);

        webView.getSettings().setAppCachePath(webView.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webView.getSettings().setDatabasePath(webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
    }

    /**
     * Geolocation data is kept in its own app-private folder, next to the cache and database
     * folders.
     */
    public static void enableGeolocation(final WebView webView) {
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(webView.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());

    }

    /**
     * Configure default webview settings
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public static void configure(final WebView webView, boolean enableCache) {
        // The helper runs first, so for any option it sets that is also set below, the later line
        // decides the final value.
        WebSettingsHelper.init(webView.getSettings());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.requestFocus();
        webView.setSelected(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.setLongClickable(true);

        int version = WindowUtils.getSdkVersion();
        // From API 11 on, the text size and the display-zoom-controls flag are set; older versions
        // keep their defaults.
        if (version >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            WebSettingsHelper.setDisplayZoomControls(webView.getSettings(), false);
        }

        // Overscroll is turned off only on API 9 and up, where setOverScrollMode exists.
        if (version >= Build.VERSION_CODES.GINGERBREAD) {
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }

        if (enableCache) {
            enableAppCache(webView);
        }

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Runs regardless of enableCache, so every configured WebView gets geolocation.
        enableGeolocation(webView);
    }
}
