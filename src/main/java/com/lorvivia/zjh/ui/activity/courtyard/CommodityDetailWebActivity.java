/*
 * Shows shop pages in a WebView on top of BaseBrowserActivity and steers their navigation
 * natively. loadUrl appends the village id, takes the goods id from store-info URLs and toggles
 * the share button. handleUrl opens marked links in a new instance, returns the pay page from an
 * address-selection instance as an activity result, and asks the page for group-buy data before
 * payment. The page calls back through the JavascriptInterface methods for share data, order state
 * and analytics. onBackPressed, handleBackUrl and PageHideCallback decide per URL whether to go
 * back in history, show the page's dialog, finish, or open an order page.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PointJsonBean;
import com.lorvivia.zjh.bridge.ShareBean;
import com.lorvivia.zjh.bridge.TuanGouBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.BuyDecideDialog;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.SoftKeyboardAdjuster;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

public class CommodityDetailWebActivity extends BaseBrowserActivity {
    /**
     * Parsed from the store-info URL in loadUrl and stays 0 until such a URL is loaded. The
     * collect request and the buy dialog both use it.
     */
    private int goodsId;

    /**
     * 0 means not collected. It flips between 0 and 1 only after a collect request succeeds, and
     * it chooses whether the next request sends 1 or 2.
     */
    private int collectStatus;

    private BuyDecideDialog buyDialog;

    /**
     * Every loaded page URL, in order. Only the first entry is read, to tell whether this instance
     * started on the address page.
     */
    private List<String> visitedUrls = new ArrayList<>();

    private boolean orderGenerated = false;//标记是否已经生成订单

    /**
     * Filled by showShare. shareToWeixin refuses to share while it or its body is null.
     */
    private ShareBean shareBean;


    private boolean bulkActivity = false;//判断是不是团购活动

    /**
     * Group-buy ids read from the page before payment. openTuanNotice puts them into the notice
     * page URL after a successful group-buy payment.
     */
    private String extId;
    private String tuanGoodsId;


    @Override
    protected int getContentRes() {
        return R.layout.activity_commodity_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initShare();

        SoftKeyboardAdjuster.assistActivity(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The left button goes through onBackPressed, so the per-URL back rules apply. The right
        // button opens the share popup.
        mTitleBuilder
                .setTitleBar(R.drawable.icon_back, R.string.nullString, R.drawable.icon_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.title_ib_left:
                                onBackPressed();
                                break;
                            case R.id.title_ib_right:
                                showSharePopup(v);
                                break;
                        }
                    }
                });
        // The share button starts hidden. Only loadUrl and showShare reveal it, and only for
        // store-info pages.
        mTitleBuilder.findView(R.id.title_ib_right).setVisibility(View.GONE);
    }

    private class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Brings the window back to full opacity after showSharePopup dimmed it to 0.5.
            WindowUtils.setWindowAlpha(CommodityDetailWebActivity.this, 1);
        }
    }


    /**
     * Page JavaScript calls this outside the UI thread, so only the JSON is parsed here. The post,
     * delayed 300ms, runs on the UI thread, reads the WebView's current URL and shows the share
     * button only on a store-info page. Unparsable JSON is printed and leaves the previous
     * shareBean.
     */
    @JavascriptInterface
    public void showShare(final String text) {
        ZjhLogger.debug("showShare", "*******text====" + text);
        try {
            shareBean = new Gson().fromJson(text, ShareBean.class);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = webView.getUrl();
                    if (!TextUtils.isEmpty(url) && url.contains("/wuye/store/storeInfo")) {
                        mTitleBuilder.findView(R.id.title_ib_right).setVisibility(View.VISIBLE);
                        initShare();
                    } else {
                        mTitleBuilder.findView(R.id.title_ib_right).setVisibility(View.GONE);
                    }
                }
            }, 300);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * The JavaScript query below is asynchronous: its result sets the group-buy fields later, and
     * the navigation checks that follow do not wait for it.
     */
    @Override
    protected void handleUrl(String url) {
        // 发起支付时获取活动类型，判断是否为团购活动
        if ((url.contains("action=pay_wx")
                || url.contains("action=pay_ali")
                || url.contains("action=pay_yepay")
                || url.contains("action=pospay"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:get_activity_type()", new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    try {
                        // The callback value arrives as a quoted JSON string. Stripping
                        // backslashes and cutting the outer quotes turns a value like
                        // "{\"body\":{}}" into {"body":{}} for Gson.
                        value = value.replaceAll("\\\\","");
                        Gson gson = new Gson();
                        TuanGouBean bean = gson.fromJson(value.substring(1, value.length() - 1), TuanGouBean.class);
                        String activityType = bean.getBody().getActivity_type();
                        extId = bean.getBody().getExt_id();
                        tuanGoodsId = bean.getBody().getGoods_id();
                        if (!TextUtils.isEmpty(activityType)) {
                            // Only the type "bulk" is a group buy. An empty type leaves
                            // bulkActivity unchanged.
                            if ("bulk".equals(activityType)) {
                                bulkActivity = true;
                            } else {
                                bulkActivity = false;
                            }
                        }
                    }catch (Exception e){
                        // Any failure here is only printed, and URL handling has already continued
                        // without it.
                        e.printStackTrace();
                    }
                }
            });

        }

        if (url.contains("target=new")) {
            Intent intent = new Intent(CommodityDetailWebActivity.this, CommodityDetailWebActivity.class);
            // Drops the "target=new" marker; the ? or & before it stays.
            url = url.replace("target=new", "");
            intent.putExtra("extra_url", url);
            // The address page opens for a result with request code 1000 and this page stays. Any
            // other marked link replaces this instance, which finishes.
            if (url.contains("/shopping/address")) {
                startActivityForResult(intent, 1000);
            } else {
                startActivity(intent);
                finish();
            }
        } else {
            // In an instance that began on the address page, reaching the pay page returns that
            // URL as the result and closes. The opener loads it in onActivityResult under code
            // 1000.
            if (visitedUrls.size() > 0 && visitedUrls.get(0).contains("/shopping/address") && url.contains("/shopping/order/pay?")) {
                Intent data = new Intent();
                data.putExtra("url", url);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // Every other URL gets the base browser's default handling.
                super.handleUrl(url);
            }
        }
    }

    @Override
    public void loadUrl(String url) {

        if (!TextUtils.isEmpty(url) && url.contains("/wuye/store/storeInfo")) {
            mTitleBuilder.findView(R.id.title_ib_right).setVisibility(View.VISIBLE);
        } else {
            mTitleBuilder.findView(R.id.title_ib_right).setVisibility(View.GONE);
        }

        // With no URL, the store-info page is built from the goods_id extra and the current
        // village id. The intent is rewritten to carry that URL with goods_id cleared.
        if (TextUtils.isEmpty(url)) {
            Intent i = getIntent();
            url = "https://webapp.shop.example/wuye/store/storeInfo/" + getIntent().getStringExtra("goods_id") + "?village_id=" + ZJHApplication.getInstance().getVillageId();
            i.putExtra("extra_url", url);
            i.putExtra("goods_id", "");
            setIntent(i);
        } else {
            // Appends village_id with & when a query already exists and with ? otherwise, and
            // leaves any URL that already mentions village_id alone. For example,
            // order?order_status=2 gains &village_id= plus the id.
            if (url.contains("?") && !url.contains("village_id")) {
                url = url + "&village_id=" + ZJHApplication.getInstance().getVillageId();
            } else if (!url.contains("?") && !url.contains("village_id")) {
                url = url + "?village_id=" + ZJHApplication.getInstance().getVillageId();
            }
        }
        // The goods of a store info page are the ones collect and buy act on.
        Matcher goodsMatcher = Pattern.compile("/wuye/store/storeInfo/+(\\d+)").matcher(url);
        // Repeated slashes before the digits are allowed, so
        // /wuye/store/storeInfo/123?village_id=5 sets goodsId to 123. A URL that does not match
        // keeps the previous goodsId.
        if (goodsMatcher.find()) {
            goodsId = Integer.parseInt(goodsMatcher.group(1));
        }

        super.loadUrl(url);
    }

    /**
     * Handles the collect and buy buttons bound by ButterKnife in onCreate. A tap that
     * AppUtils.isFastClick flags shows a toast and does nothing else.
     */
    @OnClick({2131296595, 2131296492})
    public void onClick(View v) {
        if (AppUtils.isFastClick()){
            ToastUtils.showTextToast(this,"点击太快");
            return;
        }
        switch (v.getId()) {
            case R.id.collection_layout:
                // Sends 1 to collect when not collected and 2 to cancel. Local state changes only
                // in onSuccess, so a failed request leaves it as it was.
                BusinessApi.getInstance().collectCommodity(goodsId + "", collectStatus == 0 ? 1 : 2, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (collectStatus == 0) {
                            collectStatus = 1;
                            startCollect();
                            ToastUtils.showTextToast(CommodityDetailWebActivity.this, "收藏成功");
                        } else {
                            collectStatus = 0;
                            cancelCollect();
                            ToastUtils.showTextToast(CommodityDetailWebActivity.this, "取消收藏");
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {

                    }
                });
                break;
            case R.id.buy_immediately_layout:
                // The dialog is built once with goodsId as it is on the first tap, and later taps
                // reuse it.
                if (buyDialog == null)
                    buyDialog = BuyDecideDialog.newInstance(goodsId);
                buyDialog.show(getSupportFragmentManager(), CommodityDetailWebActivity.class.getSimpleName());
                break;
        }

    }

    private void startCollect() {

    }

    private void cancelCollect() {
    }


    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        // Recorded after the base handling. handleUrl reads the first entry to detect an instance
        // that began on the address page.
        visitedUrls.add(url);
        ZjhLogger.debug("onPageFinished", "url=" + url);
    }


    @Override
    public void logPageStarted(WebView view, String url) {
        super.logPageStarted(view, url);
    }

    /**
     * Moves to the UI thread. The literal text undefined and unparsable JSON are dropped.
     * Otherwise keyEvent is logged, with order as a property when present.
     */
    @JavascriptInterface
    public void addMtaPoint(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                PointJsonBean bean = parsePoint(json);
                if (bean == null) {
                    return;
                }
                Properties properties = new Properties();
                if (bean.getOrder() != null) {
                    properties.put("order", bean.getOrder());
                }
                AnalyticsHelper.fillCommonProperties(CommodityDetailWebActivity.this,bean.getKeyEvent(), properties);
            }
        });
    }

    @JavascriptInterface
    public void isCreateOrder(String status) {
        // Any status containing the character 0 counts as no order: "1" marks an order, while "0"
        // and "10" do not. onBackPressed reads this on the pay page.
        orderGenerated = !status.contains("0");
        ZjhLogger.debug("isCreateOrder", "isGenerateOrder==" + orderGenerated + "status==" + status);
    }

    /**
     * Ends analytics page timing under keyEvent, with _order appended when an order is given; for
     * example, keyEvent detail with order 3 gives detail_3. pageShow builds the same key, so start
     * and end pair up.
     */
    @JavascriptInterface
    public void pageHide(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                PointJsonBean bean = parsePoint(json);
                if (bean == null) {
                    return;
                }
                String keyEvent = bean.getKeyEvent();
                if (bean.getOrder() != null) {
                    keyEvent = keyEvent + "_" + bean.getOrder();
                }
                AnalyticsHelper.onPageEnd(CommodityDetailWebActivity.this,keyEvent);
            }
        });
    }

    /**
     * Builds the same key as pageHide but starts the page timing.
     */
    @JavascriptInterface
    public void pageShow(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                PointJsonBean bean = parsePoint(json);
                if (bean == null) {
                    return;
                }
                String keyEvent = bean.getKeyEvent();
                if (bean.getOrder() != null) {
                    keyEvent = keyEvent + "_" + bean.getOrder();
                }
                AnalyticsHelper.onPageStart(CommodityDetailWebActivity.this,keyEvent);
            }
        });
    }

    /**
     * The page's event JSON as a bean, or null when it is empty or can't be read.
     */
    private static PointJsonBean parsePoint(String json) {
        try {
            return new Gson().fromJson(json, PointJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only an OK result is examined. The return keeps payment results away from the base
            // class whatever the result code.
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("pay_result");
                // Cancel only shows a toast. Fail, and any other value, shows the failure toast
                // and loads the cancel page.
                switch (result) {
                    case "success":
                        ToastUtils.showTextToast(this, "支付成功");
                        onPayResult(true);
                        break;
                    case "cancel":
                        ToastUtils.showTextToast(this, getResources().getString(R.string.pay_cancel));
                        break;
                    case "fail":
                    default:
                        ToastUtils.showTextToast(this, getResources().getString(R.string.pay_failure));
                        onPayResult(false);
                        break;
                }
            }
            return;
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                String url = data.getStringExtra("url");
                // Goes through loadUrl, so the village_id and goods rules apply to the returned
                // pay URL.
                loadUrl(url);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the success or cancel page in this WebView and hides share. Backing out of those pages
     * is then routed by handleBackUrl to an order page or the group-buy notice.
     */
    public void onPayResult(boolean success) {
        loadUrl("https://webapp.shop.example" + (success ? "/shopping/order/paysuccess" : "/shopping/order/payCancel"));
        mTitleBuilder.findView(R.id.title_ib_right).setVisibility(View.GONE);

    }

    /**
     * On the pay page after an order exists, the page's own dialog is shown instead of leaving.
     * Elsewhere the page is first asked for its hide event; PageHideCallback logs it and then
     * calls handleBackUrl. Before KitKat, handleBackUrl runs directly.
     */
    @Override
    public void onBackPressed() {
        // With no page URL yet, default back handling applies.
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            super.onBackPressed();
        } else {
            if (url.contains("/shopping/order/pay?")) {
                if (orderGenerated) {
                    webView.loadUrl("javascript:page.showDialog()");
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:pageMtaHide()", new PageHideCallback(this, url));
                } else {
                    handleBackUrl(url);
                }
            }
        }
    }

    /**
     * PageHideTask calls this too. Order-list and address pages close. Pay cancel opens order
     * status 1. Pay success opens status 2, or the notice page for a group buy. A store-info page
     * with history goes back after restoring the default cache mode and DOM storage.
     */
    final void handleBackUrl(String url) {
        if (url.contains("/shopping/order?order_status=")) {
            finish();
        } else if (url.contains("/shopping/address")) {
            finish();
        } else if (url.contains("/shopping/order/payCancel")) {
            openOrderStatus(1);
        } else if (url.contains("/shopping/order/paysuccess")) {
            if (bulkActivity) {
                openTuanNotice();
            } else {
                openOrderStatus(2);
            }
        } else if (url.contains("store/storeInfo") && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            webView.goBack();
        } else {
            if (url.contains("/villagetuan/Tuan/notice")){
                openOrderStatus(2);
            }
            // Calls the base class's back handling, not this class's override, so the per-URL
            // rules are not entered again.
            super.onBackPressed();
        }
    }

    private void openTuanNotice() {
        Intent i = new Intent();
        // Uses extId and tuanGoodsId from the pre-payment query. If that query never filled them,
        // concatenation writes them as the text null.
        i.putExtra("extra_url","https://webapp.shop.example/villagetuan/Tuan/notice?ext_id="+extId+"&goods_id="+tuanGoodsId);
        i.setClass(this,CommodityDetailWebActivity.class);
        startActivity(i);
        finish();
    }


    /**
     * orderStatus becomes the order_status query value. The current page is finished.
     */
    public void openOrderStatus(int orderStatus) {
        Intent intent = new Intent(CommodityDetailWebActivity.this, CommodityDetailWebActivity.class);
        intent.putExtra("extra_url", "https://webapp.shop.example/shopping/order?order_status=" + orderStatus);
        startActivity(intent);
        finish();
    }

    /**
     * isSession true sends to a chat. False sets the timeline scene; otherwise the SDK's default
     * scene is kept.
     */
    private void shareToWeixin(boolean isSession) {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.showResToast(this, R.string.not_install_wx_app);
            return;
        }
        if (shareBean == null || shareBean.getBody() == null) {
            ToastUtils.showTextToast(this, "未获取到商品数据，暂不能分享给好友");
            return;
        }
        ShareBean.BodyBean body = shareBean.getBody();
        WXWebpageObject webpage = new WXWebpageObject();
        String shareUrl = body.getLink();
        if (!TextUtils.isEmpty(shareUrl)) {
            // Joins with & if the link already has ? or &, and with ? otherwise. Platform and
            // version code are always added, and village_id and userId only when absent. For
            // example, p?id=7 becomes p?id=7&pd=android&vcode=, then the code, and so on.
            if (shareUrl.contains("?") || shareUrl.contains("&")) {
                shareUrl = shareUrl + "&";
            } else {
                shareUrl = shareUrl + "?";
            }
            shareUrl = shareUrl + "pd=android&vcode=" + AppUtils.getVersionCode(this);
            if (!shareUrl.contains("village_id")) {
                shareUrl = shareUrl + "&village_id=" + ZJHApplication.getInstance().getVillageId();
            }
            if (!shareUrl.contains("userId")) {
                shareUrl = shareUrl + "&userId=" + ZJHApplication.getInstance().getLoginUserId();
            }
        }
        // Only a null link falls back to the WebView's current URL. An empty link is used as it
        // is.
        webpage.webpageUrl = shareUrl == null ? webView.getUrl() : shareUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = body.getTitle();
        msg.mediaObject = webpage;
        msg.description = body.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (!isSession) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mWXApi.sendReq(req);

    }

    /**
     * Logs the share event, shows the popup at the bottom and dims the window to 0.5.
     * PopupDismissListener restores full opacity. Picking a share target does not dismiss the
     * popup in code; only the close button does.
     */
    private void showSharePopup(View parent) {
        AnalyticsHelper.fillCommonProperties(CommodityDetailWebActivity.this, "youxuan_commodity_share", null);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_share_wx, null);
        LinearLayout llWeChat = (LinearLayout) contentView.findViewById(R.id.ll_wx);
        LinearLayout llFriend = (LinearLayout) contentView.findViewById(R.id.ll_friend);
        TextView tVCancel = (TextView) contentView.findViewById(R.id.tv_close);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        WindowUtils.setWindowAlpha(this, 0.5f);
        popupWindow.setOnDismissListener(new PopupDismissListener());

        tVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        llWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeixin(true);//Share by weChat
            }
        });
        llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeixin(false);//Share by weChat FriendsCircle
            }
        });
    }

}
