/*
 * Gift list web page that shows a loading dialog while each page loads. Page start, through
 * logPageStarted, shows the dialog and page finish, through onPageLoaded, hides it. finish is
 * overridden to open the main screen at a chosen page, so every way out of this activity lands
 * there.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.MainActivity;

public class MyGiftListWebActivity extends BaseBrowserActivity {
    @Override
    public void onPageLoaded(WebView view, String url) {
        // Replaces the base post-load hook; only the loading dialog is dismissed.
        dismissLoadingDialog();
    }

    @Override
    public void logPageStarted(WebView view, String url) {
        // Shows the loading dialog on each page start, paired with the dismiss in onPageLoaded.
        showLoadingDialog();
    }

    @Override
    public void finish() {
        // Any call to finish, including the close button and any path that finishes the activity,
        // first starts MainActivity with show_page_index set to 135.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("show_page_index", 135);
        startActivity(intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar(0,
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left title action uses the normal back path, unlike the close
                        // action, which calls finish directly.
                        onBackPressed();
                    }
                },
                getString(R.string.my_gift),
                0,
                0,
                getString(R.string.close),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                null);
    }
}
