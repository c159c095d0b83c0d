package com.lorvivia.zjh.ui.activity.webview;

import android.text.TextUtils;

import com.lorvivia.zjh.utils.AppConstants;

/**
 * The vote page of the app's web pages (the "vote" link of ExternalLinksActivity). Opened without
 * extra_url, it loads the vote route of the web app.
 */
public class VoteWebActivity extends WebBrowserActivity {
    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = AppConstants.ApiUrls.cdnBaseUrl + "/#/vote";
            getIntent().putExtra("extra_url", url);
            this.url = url;
        }
        super.loadUrl(url);
    }
}
