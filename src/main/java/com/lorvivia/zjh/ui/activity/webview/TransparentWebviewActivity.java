/*
 * Web page with a transparent background that closes itself after a fixed delay. A loading dialog
 * is shown on each page start and dismissed when the page finishes, and back dismisses it before
 * closing. onCreate makes the WebView transparent and schedules the automatic close.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorvivia.zjh.R;

import java.util.Timer;
import java.util.TimerTask;

public class TransparentWebviewActivity extends BaseBrowserActivity {

    @Override
    protected int getContentRes() {
        // Uses its own layout, which the base class inflates in place of the default one.
        return R.layout.activity_transparent_browser;
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        dismissLoadingDialog();
    }

    @Override
    public void logPageStarted(WebView view, String url) {
        showLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed before closing so it is not left attached to a finishing
        // activity.
        dismissLoadingDialog();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(webView != null) {
            // Transparency needs both the clear background and software layer rendering, since the
            // WebView draws over the content behind it.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 10秒后自动关闭界面
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so finish is posted back to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, 10000);
    }
}
