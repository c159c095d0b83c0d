/*
 * Holds the WebSettings defaults applied before WebViewSettings.configure sets its own.
 */
package com.lorvivia.zjh.utils;

import android.webkit.WebSettings;

/**
 * The WebSettings that WebViewSettings.configure sets before its own.
 */
class WebSettingsHelper {

    /**
     * JavaScript, DOM storage, file access and automatic image loading are all turned on.
     */
    static void init(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
    }

    /**
     * Controls whether the on-screen zoom buttons appear.
     */
    static void setDisplayZoomControls(WebSettings settings, boolean display) {
        settings.setDisplayZoomControls(display);
    }
}
