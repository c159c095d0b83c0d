/*
 * Browser activity that sends two goods-list pages to CommodityDetailWebActivity and shows every
 * other page itself. When a page finishes, it sets the title from the page title. It exposes the
 * same analytics bridge methods as the fragment, posting their work to the UI thread. Back
 * presses, from the key or from the title bar, first ask the page's pageMtaHide() script for an
 * analytics payload, record the page end and only then close.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PointJsonBean;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.utils.SoftKeyboardAdjuster;
import com.google.gson.Gson;

import java.util.Properties;

public class WebBrowserActivity extends BaseBrowserActivity {

    public static String COME_WHERE = "come_where";

    /**
     * The logged-in user's ID. It is 0 when the login info has no ID, and stays 0 when there is no
     * login info.
     */
    public long userId;

    /**
     * URLs containing either goods-list path open CommodityDetailWebActivity instead, and this
     * activity finishes so it does not stay behind it. All other URLs load normally.
     */
    @Override
    public void loadUrl(String requestURL) {
        if (requestURL.contains("advertisement/getyardgoodslist") ||
                requestURL.contains("advertisement/getseckilllist")) {
            Intent intent = new Intent(WebBrowserActivity.this, CommodityDetailWebActivity.class);
            intent.putExtra("extra_url", requestURL);
            startActivity(intent);
            finish();
            return;
        }
        super.loadUrl(requestURL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the wallet entry point gets the soft-keyboard adjustment.
        if (getIntent().getStringExtra("from_where") != null && "MyWalletActivity".equals(getIntent().getStringExtra("from_where"))) {
            SoftKeyboardAdjuster.assistActivity(this);
        }
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (null != loginJsonBean) {
            userId = loginJsonBean.getUserID() == null ? 0 : loginJsonBean.getUserID();
        }
        initShare();
    }

    /**
     * Titles with no ASCII letter are shown, such as one made only of Chinese characters. A title
     * containing any letter, or a missing title, is replaced by the nullString resource.
     */
    @Override
    public void onPageLoaded(WebView view, String url) {
        String title = view.getTitle();
        if (null != title && !title.matches(".*[a-zA-Z].*")) {
            updateTitle(title);
        } else {
            updateTitle(getString(R.string.nullString));
        }
    }

    /**
     * Page script calls this off the UI thread, so parsing and the analytics call are posted to
     * it, and "undefined" input is ignored. keyEvent gets _order appended when an order is
     * present.
     */
    @JavascriptInterface
    public void pageShow(final String obj) {//埋点
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(obj)) {
                    return;
                }
                PointJsonBean pointJsonBean = new Gson().fromJson(obj, PointJsonBean.class);
                String keyEvent = pointJsonBean.getKeyEvent();
                if (null != pointJsonBean.getOrder()) {
                    keyEvent = keyEvent + "_" + pointJsonBean.getOrder();
                }
                AnalyticsHelper.onPageStart(WebBrowserActivity.this, keyEvent);
            }
        });
    }

    /**
     * Same as pageShow, but it ends the page.
     */
    @JavascriptInterface
    public void pageHide(final String obj) {//埋点
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(obj)) {
                    return;
                }
                PointJsonBean pointJsonBean = new Gson().fromJson(obj, PointJsonBean.class);
                String keyEvent = pointJsonBean.getKeyEvent();
                if (null != pointJsonBean.getOrder()) {
                    keyEvent = keyEvent + "_" + pointJsonBean.getOrder();
                }
                AnalyticsHelper.onPageEnd(WebBrowserActivity.this, keyEvent);
            }
        });
    }

    /**
     * Sends the key event with its order, if any, as a property.
     */
    @JavascriptInterface
    public void addMtaPoint(final String obj) {//点击事件埋点
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(obj)) {
                    return;
                }
                PointJsonBean pointJsonBean = new Gson().fromJson(obj, PointJsonBean.class);
                String order = null;
                Properties properties = new Properties();
                if (null != pointJsonBean.getOrder()) {
                    order = pointJsonBean.getOrder();
                    properties.put("order", order);
                }
                AnalyticsHelper.fillCommonProperties(WebBrowserActivity.this, pointJsonBean.getKeyEvent(), properties);
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title bar's back action goes through onBackPressed, so the page-end event is
        // recorded there too.
        mTitleBuilder
                .setTitleBar(0, null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebBrowserActivity.this.onBackPressed();
                            }
                        }, getString(R.string.empty), 0, 0, getString(R.string.nullString), null, null, null);
    }

    @Override
    public void onBackPressed() {
        // evaluateJavascript exists from API 19. Closing waits for the script's result callback,
        // while older versions close at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:pageMtaHide()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(final String value) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A missing or undefined result closes the activity without recording
                            // anything.
                            if (null == value || "undefined".equals(value) || "null".equals(value)) {
                                WebBrowserActivity.super.onBackPressed();
                                return;
                            }
                            // The result arrives JSON-encoded, as a quoted string with escaped
                            // inner quotes. Removing every backslash and cutting the first and
                            // last characters turns "{\"keyEvent\":\"home\"}" into
                            // {"keyEvent":"home"}.
                            String obj = value.replace("\\", "");
                            obj = obj.substring(1, obj.length() - 1);
                            PointJsonBean pointJsonBean = new Gson().fromJson(obj, PointJsonBean.class);
                            String keyEvent = pointJsonBean.getKeyEvent();
                            if (null != pointJsonBean.getOrder()) {
                                keyEvent = keyEvent + "_" + pointJsonBean.getOrder();
                            }
                            AnalyticsHelper.onPageEnd(WebBrowserActivity.this, keyEvent);
                            WebBrowserActivity.super.onBackPressed();
                        }
                    });
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Returns true without adding items, so this class contributes no menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

}
