/*
 * A browser screen that catches custom-scheme links from the page to start payments, open bill
 * details, or jump to the wallet or main screen, and that shares the current page from a title-bar
 * button. Page script can call showShare to supply a title, description and link, and share()
 * prefers these over the WebView's own title and URL. For a payment, handlePayScheme parses the
 * link and calls createPayment, then stores orderNo. For "yepay" it opens the result page at once;
 * for other types it starts the pay screen with request code 0, and onActivityResult turns that
 * result into the result page or a cancel message.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PayBean;
import com.lorvivia.zjh.bridge.ShareBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.business.share.ShareManager;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.property.payment.BillDetailWebActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.utils.LogUtil;
import com.lorvivia.zjh.utils.StringUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.google.gson.Gson;

import okhttp3.Request;

public class WebWeiXinShareActivity extends BaseBrowserActivity {


    /**
     * Created at the end of onCreate; share() checks for null, so a tap before then does nothing.
     */
    private ShareManager shareManager;
    /**
     * Null until page script calls showShare; once set, its body values replace the page title and
     * URL in every later share.
     */
    private ShareBean shareBean;
    /**
     * Stays 0 when no login info is available.
     */
    public long userId;
    /**
     * Filled from the payment response and appended to the result-page URL by openPayResult.
     */
    private String orderNo;

    @Override
    protected void initTitle() {
        super.initTitle();
        // Both title buttons use one listener, which tells them apart by view id.
        mTitleBuilder.setTitleBar(R.drawable.icon_back, R.string.nullString, R.drawable.icon_share,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.title_ib_left:
                                goBack();
                                break;
                            case R.id.title_ib_right:
                                share();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * No method in this class shows the button again, so once hidden it stays hidden on this
     * screen.
     */
    private void hideRightButton() {
        mTitleBuilder.findView(R.id.title_ib_right).setVisibility(View.GONE);
    }

    protected void goBack() {
        onBackPressed();
    }

    protected void share() {

        // The page title is used as both share title and text unless the page has supplied share
        // data.
        String title = webView.getTitle();
        String text = webView.getTitle();
        String url = webView.getOriginalUrl();

        // Page-supplied values replace all three defaults, even when one of them is null.
        if (shareBean != null) {
            title = shareBean.getBody().getTitle();
            text = shareBean.getBody().getDesc();
            url = shareBean.getBody().getLink();
        }

        // With a null URL no dialog is shown.
        if (url != null) {
            // Both tests lower-case the URL and the patterns use (?i), so any letter case matches.
            // For "...?a=1&opentype=app" the parameter ends the URL, so the first pattern drops
            // "&opentype=app" and leaves "...?a=1". For "...?a=1&opentype=app&b=2" the second
            // pattern drops "opentype=app&" and leaves "...?a=1&b=2".
            boolean containOpenType = url.toLowerCase().contains("opentype=app");
            if (containOpenType) {
                boolean endContinueWithOpen = url.toLowerCase().endsWith("opentype=app");
                if (endContinueWithOpen) {
                    url = StringUtils.removePattern("(?i)(\\?|\\&)opentype=app", url);
                } else {
                    url = StringUtils.removePattern("(?i)opentype=app&", url);
                }
            }

            if (shareManager != null) {
                shareManager.showShareDialog(title, text, url);
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exposes the @JavascriptInterface methods of this activity, here showShare, to page
        // script as android.showShare.
        webView.addJavascriptInterface(this, "android");

        // Login info may be absent, in which case userId keeps its default.
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginJsonBean != null) {
            userId = loginJsonBean.getUserID();
        }

        initShare();
        shareManager = new ShareManager(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the screen comes back after being stopped, for example when the pay
        // screen started by handlePayScheme closes.
        reloadPage();
    }

    public void checkPayPage(WebView view, String url) {
        // Called from onPageStarted, so the share button is hidden as soon as a pay or pay-result
        // page starts loading.
        if (!TextUtils.isEmpty(url) && (url.contains("wuye/special/index")
                || url.contains("https://webapp.propertyapp.example/wuye/special/pay_result/"))) {
            hideRightButton();
        }
    }

    public void updateTitle(WebView view, String url) {
        // Called from onPageFinished, so the bar shows the title of the page that has just loaded.
        mTitleBuilder.setTitleText(view.getTitle());
    }

    @Override
    public void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method always returns true, so the WebView never loads a URL itself. Known
                // schemes are handled here, every other URL goes to handleUrl, and an empty URL is
                // simply dropped.
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("zanjiahao://special/pay/")) {
                        WebWeiXinShareActivity.this.handlePayScheme(url);
                    } else if (url.startsWith("zanjiahao://jiaofei/")) {
                        WebWeiXinShareActivity.this.handleBillScheme(url);
                    } else if (url.startsWith("zanjiahao://recharge")) {
                        // Opens the wallet and closes this screen.
                        Intent intent = new Intent(WebWeiXinShareActivity.this, MyWalletActivity.class);
                        startActivity(intent);
                        finish();
                    } else if(url.startsWith("zanjiahao://sirenguanjia")){
                        Intent intent = new Intent(WebWeiXinShareActivity.this, MainActivity.class);
                        intent.putExtra("show_page_index", 152);
                        // SINGLE_TOP reuses MainActivity when it is already at the top of the task
                        // instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        handleUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Turns image loading back on once the page is done, in case it was switched off
                // for the load.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

                WebWeiXinShareActivity.this.updateTitle(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                WebWeiXinShareActivity.this.checkPayPage(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the bundled error page from assets.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

    }

    private void handlePayScheme(String url) {
        // 格式：special/pay/{payType}/{ownerId}/{orderId}/{amount}/{volusource}
        String params = url.replace("zanjiahao://special/pay/", "");
        if(TextUtils.isEmpty(params)){
            ToastUtils.show(getApplicationContext(), "参数有误");
            return;
        }
        final String[] split = params.split("/");
        if(split.length < 5){
            ToastUtils.show(getApplicationContext(), "参数有误");
            return;
        }

        final String payType = split[0];
        final String ownerId = split[1];
        final String orderId = split[2];
        final String amount = split[3];
        final String volusource = split[4];
        // Both callbacks dismiss this dialog before doing anything else.
        showLoadingDialog();
        // 请求接口
        BusinessApi.getInstance().createPayment(ownerId, orderId, amount, payType, volusource, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // 关闭等待
                dismissLoadingDialog();

                // An empty response returns without any message to the user.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                // 返回参数
                PayBean payBean = new Gson().fromJson(response, PayBean.class);
                if (payBean == null) {
                    ToastUtils.show(getApplicationContext(), "支付失败");
                    return;
                }

                WebWeiXinShareActivity.this.orderNo = payBean.getOrder_no();

                // "yepay" skips the external pay screen and goes straight to the result page.
                if ("yepay".equals(payType)) {
                    WebWeiXinShareActivity.this.openPayResult(); // 打开支付结果页面
                } else {
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The pay screen is found under this app's own package name and receives the
                    // whole raw response as the charge extra. Request code 0 is the one
                    // onActivityResult checks for.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
                    startActivityForResult(intent, 0);
                }


            }

            @Override
            public void onError(Request request, ResponseException errorResponse) {
                // 关闭等待
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), "支付失败");
            }

        });
    }

    private void openPayResult() {
        Intent intent = new Intent();
        // The result page opens in a new copy of this activity; its URL contains the pay_result
        // path, so checkPayPage hides its share button. finish() then removes the current screen
        // from the back stack.
        String url = "https://webapp.propertyapp.example/wuye/special/pay_result/" + orderNo;
        intent.setClass(WebWeiXinShareActivity.this, WebWeiXinShareActivity.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);
        finish();
    }

    private void handleBillScheme(String url) {
        // 格式：jiaofei/{bindingFeeId}

        String billId = url.replace("zanjiahao://jiaofei/", "");
        if (TextUtils.isEmpty(billId)) {
            ToastUtils.show(getApplicationContext(), "账单id为空");
            return;
        }
        Intent intent = new Intent(this, BillDetailWebActivity.class);
        StringBuilder sb = new StringBuilder();
        sb.append("https://webapp.propertyapp.example");
        sb.append("/");
        sb.append("wuye");
        sb.append("/");
        sb.append("fee");
        sb.append("/");
        sb.append("newdetail");
        sb.append("/");
        sb.append(billId);
        intent.putExtra("extra_url", sb.toString());
        // Unlike the other scheme handlers, this one leaves the current screen open underneath.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the pay screen started in handlePayScheme; any other code is
        // passed to the superclass. A result other than RESULT_OK does nothing.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {

                String result = data.getStringExtra("pay_result");
                // The pay_result text is first mapped to a code: "success" gives 1, "cancel" gives
                // 0, and anything else keeps -1.
                int resultType = -1;
                switch (result) {
                    case "success":
                        resultType = 0x0001;

                        break;
                    case "cancel":
                        resultType = 0x0000;


                        break;
                    default:
                        break;
                }

                // Code 1 and -1 both open the result page, so any value other than "cancel" ends
                // there. Code 0 only shows the cancel message and keeps this page.
                switch (resultType) {
                    case 0x0001:   // 成功
                        openPayResult();
                        break;
                    case 0x0000:
                        result = getResources().getString(R.string.pay_cancel);
                        ToastUtils.show(WebWeiXinShareActivity.this, result);

                        break;
                    default:
                        openPayResult();


                        break;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 供js调用
    @JavascriptInterface
    public void showShare(String jsonString) {
        // Logs the raw JSON sent by the page.
        LogUtil.log("showShare", "*******text====" + jsonString);
        try {
            // Malformed JSON is caught and printed, and any share data already stored is kept.
            shareBean = new Gson().fromJson(jsonString, ShareBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
