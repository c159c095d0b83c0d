/*
 * Browser for pages that need a logged-in user and the site's cookies. loadUrl shows a no-network
 * view when offline. Otherwise it copies the request cookie into the WebView for community.example
 * addresses, sends users with no login info to the login screen, and loads the address after
 * buildUrl adds to it. onPageLoaded sets the title bar text from the page title, and onResume
 * reloads the credit list page on each return.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

public class GoBackBrowserActivity extends BaseBrowserActivity {
    /**
     * Stays true until the first page title without Latin letters is shown, so that title is
     * applied only once.
     */
    private boolean titlePending = true;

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
            // Cookies are synced only for community.example addresses, before the load, so the
            // first request already carries them.
            if(!TextUtils.isEmpty(url) && url.contains("community.example")) {
                String cookie = RequestParamsHelper.getCookie();
                syncCookies(this, url, cookie);
            }
            LoginJsonBean data = ZJHApplication.getInstance().getLoginInfo();
            // Without login info the activity opens the login screen and closes itself without
            // loading any page.
            if (data == null){
                openLogin();
                finish();
            }else {
                if(!TextUtils.isEmpty(url)) {
                    String bUrl = buildUrl(url);
                    // Addresses containing "/credit/" get their title bar changed by
                    // updateTitleBar before loading; the check runs on the built url, not the raw
                    // one.
                    if(bUrl.contains("/credit/")){
                        updateTitleBar(bUrl);
                    }

                    webView.loadUrl(bUrl);
                } else {
                    // An empty url falls back to the fixed home page address.
                    webView.loadUrl("http://www.homepage.example");
                }
            }

        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        String title = view.getTitle();
        // A title with no Latin letters, e.g. Chinese text, is shown, but only for the first such
        // page. A title with any Latin letter, such as a raw address, or a null title, clears the
        // title bar text on every load.
        if(title != null && !title.matches(".*[a-zA-Z].*")) {
            if(titlePending) {
                titlePending = false;
                updateTitle(title);
            }
        } else {
            updateTitle(getString(R.string.nullString));
        }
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
            getString(R.string.empty),
            0,
            0,
            getString(R.string.nullString),
            null,
            null,
            null);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the first one after onCreate. When the activity's url is
        // the staff credit list, the page is reloaded with the current village id so returning
        // from another screen shows fresh data.
        if(url.contains("https://webapp.community.example/staff/credit/lists")){
            webView.loadUrl("https://webapp.community.example/staff/credit/lists"+"?village_id="+ZJHApplication.getInstance().getVillageId());
        }
    }
}
