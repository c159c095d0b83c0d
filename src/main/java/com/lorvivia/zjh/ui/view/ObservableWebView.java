/*
 * One optional callback receives each scroll change after WebView's own handling, with this view
 * and the new and old offsets. Setting a callback replaces the previous one, and null stops the
 * reports.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position changes to a callback.
 */
public class ObservableWebView extends WebView {
    private ScrollChangedCallback scrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedCallback != null) {
            scrollChangedCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback callback) {
        this.scrollChangedCallback = callback;
    }

    public interface ScrollChangedCallback {
        void onScrollChanged(WebView webView, int l, int t, int oldl, int oldt);
    }
}
