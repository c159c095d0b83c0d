/*
 * Passes each scroll position change of the WebView on to a single optional listener once the base
 * class has handled it. Setting a listener replaces the previous one, and null turns the
 * forwarding off.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The app's WebView: reports its scroll position changes to a listener.
 */
public class ZJHWebView extends WebView {
    private OnCustomScrollChangeListener onCustomScrollChangeListener;

    public ZJHWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the
        // previous ones.
        if (onCustomScrollChangeListener != null) {
            onCustomScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
        this.onCustomScrollChangeListener = listener;
    }

    public interface OnCustomScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
