/*
 * Web page activity that intercepts every URL load and routes it by comparing the new URL with the
 * page the web view is showing now. The root /buu page loads in place, and the new-order scheme
 * opens CreateBuuOrderActivity. Category pages, detail pages and the agreement page are each
 * opened in a new BuuActivity when there is already a page, or load in place as the first page of
 * an instance. A successful order result shows a toast and closes this page, and the loading
 * dialog follows page start and page load.
 */
package com.lorvivia.zjh.ui.activity.buu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.utils.ToastUtils;

public class BuuActivity extends BaseBrowserActivity {

    public static String BASE_URL = "https://webapp.homeservice.example";
    public static String BUU_URL = BASE_URL + "/buu";
    public static String SERVICE_ID_PARAM = "serviceid=";
    public static String SUB_SERVICE_ID_PARAM = "&subserviceid=";
    public static String NEW_ORDER_SCHEME = "homeservice://weixiu/new";
    public static String AGREEMENT_PATH = "/buu/index/xieyi";
    public static int REQUEST_CREATE_ORDER = 1001;

    @Override
    public void loadUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Empty before the first page loads, which is how the first URL passed to each new
        // instance gets loaded in place.
        String preWebUrl = webView.getUrl();
        Intent intent = new Intent();
        if (url.equals(BUU_URL)) {

            super.loadUrl(url);
            return;

        } else if (url.equals(NEW_ORDER_SCHEME)) {

            // A new-order link with no current page is dropped.
            if (TextUtils.isEmpty(preWebUrl)) {
                return;
            }

            // From the root page the order form opens with no service id and no result is awaited.
            if (preWebUrl.equals(BUU_URL)) {

                intent.setClass(this, CreateBuuOrderActivity.class);
                startActivity(intent);
                return;

            } else if (preWebUrl.contains(SERVICE_ID_PARAM) && preWebUrl.contains(SUB_SERVICE_ID_PARAM)) {

                // For example, ".../buu?serviceid=12&subserviceid=3" yields "12", the text between
                // "serviceid=" and "&subserviceid=", so serviceid must come first.
                int serviceIdStartIndex = preWebUrl.indexOf(SERVICE_ID_PARAM);
                int subServiceIdStartIndex = preWebUrl.indexOf(SUB_SERVICE_ID_PARAM);
                String serviceId = preWebUrl.substring(serviceIdStartIndex + SERVICE_ID_PARAM.length(), subServiceIdStartIndex);
                intent.setClass(this, CreateBuuOrderActivity.class);
                intent.putExtra("service_id", serviceId);
                // Started for a result so that a successful order can close this page in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CREATE_ORDER);
                return;
            }
        }

        // A new-order link from any other page falls through to here and reaches the final else,
        // since it contains none of the tested parts. This branch handles a category URL, which
        // has serviceid but no subserviceid.
        if (url.contains(SERVICE_ID_PARAM) && !url.contains(SUB_SERVICE_ID_PARAM)) {

            if (TextUtils.isEmpty(preWebUrl)) {

                super.loadUrl(url);
                // The right title view is shown only when a category page is the first page of an
                // instance.
                View tv_right = mTitleBuilder.getTitleView().findViewById(R.id.tv_right);
                tv_right.setVisibility(View.VISIBLE);
            } else {
                // From the root page the category opens in a new instance, while from any other
                // page the URL is not loaded at all.
                if (BUU_URL.equals(preWebUrl)) {

                    intent.setClass(this, BuuActivity.class);
                    intent.putExtra("extra_url", url);
                    startActivity(intent);
                }
            }

        } else if (url.contains(SERVICE_ID_PARAM) && url.contains(SUB_SERVICE_ID_PARAM)) {

            // A detail URL, with both ids, loads in place only as the first page.
            if (TextUtils.isEmpty(preWebUrl)) {

                super.loadUrl(url);
                return;
            }
            // It opens in a new instance only from a category page and is ignored from anywhere
            // else.
            if (preWebUrl.contains(SERVICE_ID_PARAM) && !preWebUrl.contains(SUB_SERVICE_ID_PARAM)) {
                intent.setClass(this, BuuActivity.class);
                intent.putExtra("extra_url", url);
                startActivity(intent);
            }
        } else if (url.contains(AGREEMENT_PATH)){

            // The agreement page loads in place as the first page, and otherwise always opens in a
            // new instance.
            if (TextUtils.isEmpty(preWebUrl)) {

                super.loadUrl(url);
                return;
            }
            intent.setClass(this, BuuActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);

        } else {
            super.loadUrl(url);
        }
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
    protected void initTitle() {
        super.initTitle();
        // The click listener given here opens the agreement page in a new BuuActivity.
        mTitleBuilder.setTitleBar(0, null, null, getString(R.string.empty), 0,0,getString(R.string.close), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BuuActivity.this, BuuActivity.class);
                intent.putExtra("extra_url", BASE_URL + AGREEMENT_PATH);
                startActivity(intent);
            }
        }, null);

        View title_right1 = mTitleBuilder.getTitleView().findViewById(R.id.title_right1);
        title_right1.setVisibility(View.GONE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CREATE_ORDER is the code CreateBuuOrderActivity sets after the server accepts the
        // order.
        if (requestCode == REQUEST_CREATE_ORDER && resultCode == CreateBuuOrderActivity.RESULT_CREATE_ORDER) {
            ToastUtils.showTextToastWithDuration(BuuActivity.this, "下单成功",Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
