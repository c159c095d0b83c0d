/*
 * Hosts a web page in a WebView and puts native screens behind the links it opens. onCreate builds
 * the view, attaches both clients and then calls loadUrl, which checks the network, syncs cookies
 * and appends app parameters before loading. Every navigation the page starts goes to handleUrl.
 * It routes custom schemes, payments, phone calls and credit pages to native code, and loads plain
 * links back through loadUrl. Payment, file-chooser and child-page results return in
 * onActivityResult, keyed by request code. The fields url, orderNo, filePathCallback and photoFile
 * carry state between these steps.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.baidu.mobstat.StatService;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.javaBean.JavaProjectAndVillageBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.jscall.JsCallFactory;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.property.QrCodeForPosActivity;
import com.lorvivia.zjh.ui.activity.property.SwitchPropertyActivity;
import com.lorvivia.zjh.ui.activity.report.CommonQuestionsActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.kuaiqian.fusedpay.entity.FusedPayResult;
import com.kuaiqian.fusedpay.sdk.IFusedPayEventHandler;
import com.pingplusplus.android.Pingpp;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Implements IFusedPayEventHandler so that onResponse at the end receives fused-pay results.
 * Several methods check whether the running instance is a GoBackBrowserActivity and change
 * behaviour for it.
 */
public class BaseBrowserActivity extends BaseActivity implements IFusedPayEventHandler{

    /**
     * Added on top of the WebView in initWebView. loadUrl shows it instead of the WebView when
     * there is no network, and tapping it retries the load.
     */
    protected View noNetView;    // 无网络图标

    /**
     * The extra_url intent extra, read once in onCreate. The no-network retry falls back to it
     * when the WebView has no URL yet, and onActivityResult checks it for "td-service" to pick how
     * a payment result is delivered.
     */
    protected String url;

    /**
     * Single-Uri upload callback. It is answered and cleared under request code 0x5 in
     * onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending answer for the page's file input, stored by onShowFileChooser. It is answered with
     * null when a newer chooser replaces it or permission is denied, or with the picked URIs under
     * request code 0x4, and then set to null.
     */
    private ValueCallback<Uri[]> filePathCallback;// Android5.0要求调用 OpenFileChooser 的回调函数

    /**
     * Camera output file passed to the capture intent. onActivityResult turns it into the result
     * URI when the chooser returns no data string.
     */
    private File photoFile;   // 拍照的临时文件地址
    /**
     * Loaded from R.string.no_access_permission in onCreate. A JS alert whose message equals this
     * text opens the bind-property dialog when the user taps OK.
     */
    private String noAccessPermissionText;

    protected WebView webView;

    /**
     * When true, onBackPressed finishes the activity instead of navigating back in the WebView.
     */
    private boolean finishOnBack = false;

    /**
     * Order number taken from pay, pospay or JavaPay URLs in handleUrl. Whether it is null decides
     * how onActivityResult routes a payment result, and its prefix decides the follow-up page
     * under request code 0x7.
     */
    public String orderNo = null;

    //创建临时文件
    @SuppressLint("SdCardPath")
    private File createTempImageFile(){
        // Always returns a File for tmp.png in the image cache directory. Any old copy is deleted
        // first so the camera writes a fresh file. The directory is created before createNewFile;
        // a failure there is only printed, so the returned file may not exist on disk yet.
        File dir = new File(AppConstants.FilePaths.imageCacheDir);
        File tempImage = new File(dir, "tmp.png");
        if (tempImage.exists()) {
            tempImage.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!tempImage.exists()) {
            try {
                tempImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return tempImage;
    }

    // 获取前一个页面的url
    private String getPreviousUrl(){
        // Reads the history entry one step before the current index, so it returns "" when the
        // WebView cannot go back. On any exception it calls finish() and still returns "", which
        // keeps the contains checks in onBackPressed from dereferencing null.
        String previousUrl = "";

        try {
            int currentIndex = webView.copyBackForwardList().getCurrentIndex();
            if (webView.canGoBack()) {
                previousUrl = webView.copyBackForwardList().getItemAtIndex(currentIndex - 1).getUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        return previousUrl;
    }

    // 处理红包链接
    private void handleRedPacket(String url){
        String transcationId = url.replace("zanjiahao://redpacket/", "");
        BusinessApi.getInstance().getDrawGift(transcationId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e){
                setResult(-2);
                finish();
            }
        });

    }

    // 将url参数解析
    private Map<String, String> parseQueryParams(String url){
        // Returns null when there is no "?" or nothing after it; callers that do map.get must pass
        // URLs that carry a query. Pairs split on "&" and on the first "=" only, with no
        // URL-decoding. For example "p?x=1&y&z=a=b" gives x→"1", y→"", z→"a=b". A repeated key
        // keeps its last value, and a trailing "#frag" stays inside the last value.
        Map<String, String> map;
        int index = url.indexOf("?");

        if (index < 0){
            return null;
        }

        String params = url.substring(index + 1);
        if (TextUtils.isEmpty(params)){
            return null;
        }

        String[] paramsArray = params.split("&");
        map = new HashMap<String, String>();

        for (String p : paramsArray){
            if (!TextUtils.isEmpty(p)){
                int i = p.indexOf("=");
                if (i < 0) {
                    map.put(p, "");
                    continue;
                }
                String[] keyValue = new String[]{p.substring(0, i), p.substring(i + 1, p.length())};
                map.put(keyValue[0], keyValue[1]);
            }
        }
        return map;
    }

    // 信用首页：从首页进入时打开信用首页并关闭当前页，否则在当前页加载
    private void handleCreditIndex(String url){
        // With an intent present, the activity always finishes. Only when from_home is set does it
        // first open the credit index in a new WebBrowserActivity, scoped to the current village
        // ID. The in-place load runs only when getIntent() returns null.
        if (getIntent() != null){
            if (getIntent().getBooleanExtra("from_home", false)){
                Intent intent = new Intent();
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("extra_url", "https://webapp.app.example/staff/credit/index?village_id=" + ZJHApplication.getInstance().getVillageId());
                startActivity(intent);
            }
            finish();
        }else {
            updateTitleBar(url);
            url = buildUrl(url);
            webView.loadUrl(url);
        }
    }

    private void openCommonQuestions(String url){
        // Opens the common-questions screen with gotoDetail set.
        Intent intent = new Intent(this, CommonQuestionsActivity.class);
        intent.putExtra("gotoDetail", true);
        startActivity(intent);
    }

    // 跳转到主页
    private void goHome(){
        // Starts MainActivity with the clear-task flag.
        Intent intent = new Intent(BaseBrowserActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // 切换小区
    private void openSwitchProperty(){
        // The isfromxinyong extra tells SwitchPropertyActivity that it was opened from this flow.
        Intent intent = new Intent(BaseBrowserActivity.this, SwitchPropertyActivity.class);
        intent.putExtra("isfromxinyong", true);
        startActivity(intent);
    }

    // 信用列表页在可返回的浏览页中打开，其余信用页在当前页加载
    private void openCreditUrl(String url){
        // Outside a GoBackBrowserActivity, the credit lists and record-lists pages open in a new
        // GoBackBrowserActivity, and this page stays where it is. Every other credit URL is loaded
        // in this WebView. Calling buildUrl here is harmless after loadUrl has already applied it,
        // because each parameter is only added when its key is absent.
        if (!(this instanceof GoBackBrowserActivity)){
            if (url.contains("https://webapp.app.example/staff/credit/lists")
                    || url.contains("https://webapp.app.example/staff/credit/recode_lists")){
                Intent intent = new Intent(this, GoBackBrowserActivity.class);
                intent.putExtra("extra_url", url);
                startActivity(intent);
                return;
            }
        }
        url = buildUrl(url);
        webView.loadUrl(url);
    }

    //region 内部辅助方法

    /**
     * 拼接url
     * @param url
     */
    public String buildUrl(String url) {
        if (!url.contains("pd=android&vcode=")) {
            if (!url.contains("?") && !url.contains("&")) {
                url += "?";
            } else {
                url += "&";
            }

            url += "pd=android";
            url += "&";
            url += "vcode=" + AppUtils.getVersionCode(this);
        }
        // With no default project, only the platform pair and the phone are added. Each project
        // field is added only when its value is non-empty and the key text does not already occur
        // anywhere in the URL (a plain substring test).
        JavaProjectAndVillageBean project = ZJHApplication.getInstance().getDefaultProject();
        if (project != null) {
            if (!url.contains("projectId") && !TextUtils.isEmpty(project.getProjectId())) {
                url += "&projectId=" + project.getProjectId();
            }
            if (!url.contains("projectName") && !TextUtils.isEmpty(project.getProjectName())) {
                url += "&projectName=" + project.getProjectName();
            }
            if (!url.contains("village_id") && !TextUtils.isEmpty(project.getVillage_id())) {
                url += "&village_id=" + project.getVillage_id();
            }
            if (!url.contains("villageName") && !TextUtils.isEmpty(project.getVillageName())) {
                url += "&villageName=" + project.getVillageName();
            }
            if (!url.contains("isOnline") && !TextUtils.isEmpty(project.getIsOnline())) {
                url += "&isOnline=" + project.getIsOnline();
            }
        }
        // Uses the last mobile number stored under last_input_mobile. Because the test is a
        // substring match, any URL that already contains "phone" anywhere, even inside another
        // word, gets no phone parameter.
        if (!url.contains("phone") && !TextUtils.isEmpty(SPUtils.getInstance().getString("last_input_mobile", "")))
            url += "&phone=" + SPUtils.getInstance().getString("last_input_mobile", "");
        return url;
    }

    //endregion
    /**
     * 获取webview
     * @return
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * 选择城市
     */
    protected void openSelectCity(){
        Intent intent = new Intent(BaseBrowserActivity.this, SelectCityActivity.class);
        startActivity(intent);
    }


    protected void openLogin(){
        // Opens the CDN login route in a NoTitleBrowserActivity with the clear-task flag.
        Intent intent = new Intent(BaseBrowserActivity.this, NoTitleBrowserActivity.class);
        intent.putExtra("extra_url", AppConstants.ApiUrls.cdnBaseUrl + "/#/login");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 首页或者登录页
     */
    protected void openHomeOrLogin() {
        // Login info being null is the only test for a signed-out user; a signed-in user goes to
        // the main screen.
        if (ZJHApplication.getInstance().getLoginInfo() == null) {
            openLogin();
        }else {
            goHome();
        }
    }


    // 根据信用相关页面设置标题栏按钮
    protected void updateTitleBar(String url){
        // Acts only on URLs containing "/credit/"; other URLs leave the title bar as it is. The
        // index page shows one know-more icon that loads the explain page. The lists page shows
        // two icons, but only inside GoBackBrowserActivity; elsewhere it returns with the icons
        // unchanged. Any other credit page hides both icons.
        if (url != null && url.contains("/credit/")){
            if (url.contains("https://webapp.app.example/staff/credit/index?")){
                mTitleBuilder.setRightIcon(R.drawable.icon_knowmore, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUrl("https://webapp.app.example/staff/credit/explain");
                    }
                });
                mTitleBuilder.setRightIconVisibility(View.VISIBLE);
                mTitleBuilder.setSecondRightIconVisibility(View.GONE);
            }else if (url.contains("https://webapp.app.example/staff/credit/lists")){
                if (!(this instanceof GoBackBrowserActivity)){
                    return;
                }
                mTitleBuilder.setSecondRightIcon(R.drawable.icon_knowmore, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUrl("https://webapp.app.example/staff/credit/especially_explain");
                    }
                });
                mTitleBuilder.setRightIcon(R.drawable.icon_help_record, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseBrowserActivity.this, GoBackBrowserActivity.class);
                        intent.putExtra("extra_url", "https://webapp.app.example/staff/credit/recode_lists?village_id=" + ZJHApplication.getInstance().getVillageId());
                        // Request code 0x14 makes onActivityResult reload this page when the
                        // record list closes, so the shown score stays current.
                        startActivityForResult(intent, 0x14);
                    }
                });

                mTitleBuilder.setRightIconVisibility(View.VISIBLE);
                mTitleBuilder.setSecondRightIconVisibility(View.VISIBLE);
            }else{
                mTitleBuilder.setRightIconVisibility(View.GONE);
                mTitleBuilder.setSecondRightIconVisibility(View.GONE);
            }
        }
    }

    // 创建webview、无网络视图并配置webview
    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        // Must run before initWebViewClient, initChromeClient or loadUrl, since they all
        // dereference webView. The layout must provide the web_container FrameLayout, otherwise
        // this throws. noNetView is added after the WebView, so it is drawn on top of it.
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.web_container);
        if (mainLayout == null) {
            throw new RuntimeException("WebViewPage must have a Container with id web_container");
        }
        webView = new WebView(this);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(webView, lp);
        noNetView = View.inflate(this, R.layout.layout_no_net, null);
        mainLayout.addView(noNetView);
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the URL the WebView was last on, or the original extra_url if none has
                // loaded yet.
                String realUrl = webView.getUrl();
                if (TextUtils.isEmpty(realUrl)) {
                    realUrl = url;
                }
                loadUrl(realUrl);
            }
        });

        //如果没有加载完成，则关闭自动加载图片功能，提高网页加载速度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pre-KitKat devices start with automatic image loading off, and onPageFinished
            // switches it on after the first page finishes.
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        // Remote WebView debugging is switched on only when the installed build has the debuggable
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setDownloadListener(new FileDownloadListener());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);                  //js功能打开
        settings.setDomStorageEnabled(true);                  //需开启缓存，不然页面元素会消失
        settings.setDatabaseEnabled(true);                    //同上
        settings.setAllowFileAccess(true);                    //允许访问文件
        settings.setBlockNetworkImage(false);                 //允许显示网络图片
        settings.setGeolocationEnabled(true);                 //长效数据存储，不打开，js获取不到地址

        // Exposes this activity to page scripts as window.android. On API 17+ only methods marked
        // @JavascriptInterface can be called; in this class that is getToken.
        webView.addJavascriptInterface(this, "android");

        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // The appended "openType=app;ZMBaoliApp" suffix lets the pages detect that they run inside
        // the app.
        settings.setUserAgentString(settings.getUserAgentString() + "; openType=app;ZMBaoliApp");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

        ZjhLogger.debug(TAG, "");
    }

    /**
     * 加载页面
     * @param url
     */
    public void loadUrl(String url) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showTextToast(this, "网络不可用");
            noNetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        } else {
            noNetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        syncCookies(this, url, RequestParamsHelper.getCookie());
        ZJHApplication.getInstance().getLoginInfo();
        if ((!TextUtils.isEmpty(url) && !url.contains("weixin://"))) {
            //判断是否需要拼接参数
            url = buildUrl(url);
            if (url.contains("/credit/")){
                updateTitleBar(url);
                openCreditUrl(url);
            }else
                webView.loadUrl(url);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * 打印信息
     * @param view
     * @param url
     */
    public void logPageStarted(WebView view, String url) {
        // Hook called from onPageStarted; subclasses can override it to react to navigation
        // starts.
        ZjhLogger.debug("onPageStarted", "url=" + url);
    }

    /**
     * 加载页面
     */
    public void reloadPage(){
        webView.reload();
    }

    public void updateTitle(String title){
        // Does nothing until the title view exists. The icons are refreshed from the WebView's
        // current URL before the text is set. onReceivedTitle calls this for each page title.
        if (mTitleBuilder.getTitleView() == null)
            return;
        updateTitleBar(webView.getUrl());
        mTitleBuilder.setTitleText(title);
    }

    public void initChromeClient() {
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location access to every requesting origin without asking the user, and
                // does not keep the grant for later (retain is false).
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // result.confirm() runs right after the dialog is shown, so the page script
                // continues without waiting for the tap. The dialog cannot be cancelled, and its
                // key listener consumes every key, so Back does not close it. The dialog is
                // skipped while the activity is finishing, because showing a dialog on a finishing
                // activity crashes.
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseBrowserActivity.this);
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(message) && message.equals(noAccessPermissionText)) {
                            showBindPropertyDialog(null);
                        }
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        ZjhLogger.verbose("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setCancelable(false);
                // 如果当前activity已退出,弹出对话框会奔溃
                AlertDialog dlg = builder.create();
                if(!BaseBrowserActivity.this.isFinishing())
                    dlg.show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

                // Keeps the default WebView handling of beforeunload prompts.
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Returning true makes the page wait until result is resolved: confirm() on OK,
                // cancel() on the cancel button or when the dialog is cancelled. The key listener
                // consumes all keys, so Back does not dismiss it.
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseBrowserActivity.this);
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }

                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        ZjhLogger.verbose("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // Works like onJsConfirm but adds a single-line field pre-filled with
                // defaultValue; OK returns the typed text to the page, and cancelling returns
                // nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseBrowserActivity.this);
                builder.setTitle("提示").setMessage(message);
                final EditText input = new EditText(view.getContext());
                input.setSingleLine();
                input.setText(defaultValue);
                builder.setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(input.getText().toString());
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        ZjhLogger.verbose("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page title becomes the activity title, and the credit icons are
                // re-evaluated through updateTitle.
                updateTitle(title);
            }

            // For Android 5.0+
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any older pending callback is answered with null before the new one is stored,
                // so an earlier file input is not left waiting.
                if (BaseBrowserActivity.this.filePathCallback != null) {
                    BaseBrowserActivity.this.filePathCallback.onReceiveValue(null);
                }
                BaseBrowserActivity.this.filePathCallback = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                try {
                    // The temp file's path also travels in the PhotoPath extra. If creating it
                    // throws, photoFile keeps its previous value.
                    photoFile = createTempImageFile();
                    takePictureIntent.putExtra("PhotoPath", photoFile.getAbsolutePath());
                } catch (Exception ex) {
                    // Error occurred while creating the File
                    Log.e("WebViewSetting", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BaseBrowserActivity.this, "com.lorvivia.zjh.fileprovider", photoFile));
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                } else {
                    takePictureIntent = null;
                }

                // The gallery picker is restricted to openable images, and the chooser lists the
                // camera intent as an extra initial option.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                    System.out.println(takePictureIntent);
                } else {
                    intentArray = new Intent[0];
                }

                final Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Storage and camera permissions are requested first; the rationale step simply
                // continues. Only after the grant is the chooser started, with request code 0x4.
                // On denial the pending callback is answered with null and cleared, and if the
                // denial is permanent the user is offered the settings screen.
                AndPermission.with(BaseBrowserActivity.this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .rationale(new Rationale() {
                            @Override
                            public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                                executor.execute();
                            }
                        })
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {

                                startActivityForResult(chooserIntent, 0x4);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (BaseBrowserActivity.this.filePathCallback != null) {
                                    BaseBrowserActivity.this.filePathCallback.onReceiveValue(null);
                                    BaseBrowserActivity.this.filePathCallback = null;
                                }
                                if (AndPermission.hasAlwaysDeniedPermission(BaseBrowserActivity.this, permissions)) {
                                    showConfirmDialog("权限提示", "需要相机权限，否则无法使用！请到设置界面打开!", new ISimpleDialogListener() {
                                        @Override
                                        public void onSelected(int position) {
                                            AndPermission.permissionSetting(BaseBrowserActivity.this).execute();
                                        }

                                        @Override
                                        public void onCanceled(int position) {

                                        }
                                    });
                                } else {
                                    showAlertDialog("权限提示", "需要相机权限，否则无法使用！", new ISimpleDialogListener() {
                                        @Override
                                        public void onSelected(int position) {

                                        }

                                        @Override
                                        public void onCanceled(int position) {

                                        }
                                    });
                                }
                            }
                        })
                        .start();
                // Returning true tells the WebView that the callback stored above will be answered
                // later.
                return true;
            }

        };
        // The same client is also registered with the statistics service for page tracking.
        webView.setWebChromeClient(chromeClient);
        StatService.trackWebView(this, webView, chromeClient);
    }

    public void initWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns automatic image loading back on if it started off, runs the onPageLoaded
                // hook, then closes the loading dialog that onPageStarted opened.
                if (!webView.getSettings().getLoadsImagesAutomatically()){
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                //执行js交互
                onPageLoaded(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
                logPageStarted(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the bundled error.html; onBackPressed
                // closes the activity from that page when offline.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels every load that hits a certificate error, so such pages never display.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true for every URL, so the WebView never navigates on its own. handleUrl
                // decides, and ordinary pages come back through loadUrl with the app parameters
                // and cookies.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                ZjhLogger.info("BaseBrowserActivity", ZjhLogger.getCallerThreadInfo() + " url: " + url);

                handleUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = null;
                // Reads the URL from the request and then applies the same rules as the String
                // overload above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }

                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                ZjhLogger.info("BaseBrowserActivity", ZjhLogger.getCallerThreadInfo() + " url: " + url);
                handleUrl(url);
                return true;
            }

        };
        webView.setWebViewClient(webViewClient);
        // Lets the statistics service bind its script interface to this WebView and client.
        StatService.bindJSInterface(this, webView, webViewClient);
    }

    /**
     * Called after each page finishes loading; subclasses override it to run scripts against the
     * page.
     */
    public void onPageLoaded(WebView view, String url) {
    }

    /**
     * @param url 重定向的URL
     */
    protected void handleUrl(String url) {
        // The close link is handled before the network check, so it works offline. Every other URL
        // is dropped, with a toast, when there is no network.
        if (url != null && url.startsWith("zjh://close")){
            finish();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showTextToast(this, "请检查您的网络");
            return;
        }

        // Only remembers the order number for onActivityResult and does not return, so the URL
        // still goes through the routing chain below.
        if (url.contains("action=pay")){
            Map<String, String> map = parseQueryParams(url);
            orderNo = map.get("order_no");
        }

        // POS payment hands the order and amount to the QR screen and stops here; the result comes
        // back as request code 0x7.
        if (url.contains("action=pospay")){
            Map<String, String> map = parseQueryParams(url);
            orderNo = map.get("order_no");
            String money = map.get("money");

            Intent intent = new Intent(this, QrCodeForPosActivity.class);
            intent.putExtra("order_no", orderNo);
            intent.putExtra("order_money", money);
            startActivityForResult(intent, 0x7);
            return;
        }

        // For this action the serialNo parameter, not order_no, becomes orderNo.
        if (url.contains("action=JavaPay")){
            Map<String, String> maps = parseQueryParams(url);

            orderNo = maps.get("serialNo");
        }

        if (url.startsWith("zjh://")) {
            JsCallFactory f = new JsCallFactory(BaseBrowserActivity.this);
            f.handleUrl(url);
        } else if (url.startsWith("https://webapp.app.example/wuye/star/comment")) { // 评价页面
            Intent intent = new Intent(BaseBrowserActivity.this, CommentWebviewActivity.class);
            intent.putExtra("extra_url", url);
            startActivityForResult(intent, 0x1);
        } else if (url.contains("target=new")) {
            Intent launchIntent = new Intent(BaseBrowserActivity.this, WebBrowserActivity.class);
            launchIntent.putExtra("extra_url", url.replace("target=new", ""));
            startActivityForResult(launchIntent, 0x1);
        } else if (url.startsWith("tel:")){
            // CALL_PHONE is required because ACTION_CALL dials at once instead of opening the
            // dialer. A permanent denial offers the settings screen; an ordinary one shows an
            // alert.
            AndPermission.with(BaseBrowserActivity.this)
                    .permission(Manifest.permission.CALL_PHONE)
                    .rationale(new Rationale() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                            executor.execute();
                        }
                    })
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Intent dialerIntent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse(url));
                            startActivity(dialerIntent);
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(BaseBrowserActivity.this, permissions)) {
                                showConfirmDialog("权限提示","需要拨打电话权限，否则无法使用！请到设置界面打开!", new ISimpleDialogListener() {
                                    @Override
                                    public void onSelected(int position) {
                                        AndPermission.permissionSetting(BaseBrowserActivity.this).execute();
                                    }
                                    @Override
                                    public void onCanceled(int position) {
                                    }
                                });
                            } else {
                                showAlertDialog("权限提示", "需要拨打电话权限，否则无法使用！", new ISimpleDialogListener() {
                                    @Override
                                    public void onSelected(int position) {

                                    }
                                    @Override
                                    public void onCanceled(int position) {
                                    }
                                });
                            }
                        }
                    }).start();
        } else if (url.startsWith("zanjiahao://homepage")) {
            openHomeOrLogin();
        } else if (url.startsWith("zanjiahao://cottage/add")) {
            openSelectCity();
        } else if (url.startsWith("zanjiahao://cottage")) {
            openSwitchProperty();
        } else if (url.startsWith("zanjiahao://redpacket/")){
            handleRedPacket(url);
        } else if (url.contains("/credit/")){
            updateTitleBar(url);
            openCreditUrl(url);

        } else if (url.startsWith("zanjiahao://creditIndex")){
            handleCreditIndex(url);

        } else if (url.startsWith("zanjiahao://problem")){
            openCommonQuestions(url);

        } else if (url.startsWith("zanjiahao://")) {  //app间跳转, after the links handled here
            DeepLinkRouter.getInstance().dispatchUrl(BaseBrowserActivity.this, url);
        } else if (!url.startsWith("https://mapi.alipay.com/gateway.do")) {
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                }
            } else if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showTextToast(this, "未安装支付工具");
                }
            } else {
                loadUrl(url);
            }
        }
    }

    @Override
    protected int getContentRes() {
        // The layout returned here must contain the web_container FrameLayout that initWebView
        // looks up.
        return R.layout.activity_browser;
    }

    /**
     * 同步webkit cookies
     *
     * @param context
     * @param url
     * @param cookies
     */
    @SuppressLint("NewApi")
    public void syncCookies(Context context, String url, String cookies) {
        // Session cookies are cleared before the given cookie string is set for the URL, so a load
        // always starts from the app's current login cookie. createInstance is needed before
        // CookieSyncManager.getInstance on old platforms. Failures are only printed, and the load
        // goes ahead without cookies.
        ZjhLogger.info(TAG, ZjhLogger.getCallerThreadInfo() + "url = " + url);
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, cookies);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads are not saved here; the download URL is passed to an external viewer through
     * ACTION_VIEW after its metadata is logged.
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            ZjhLogger.info("tag", "url=" + url);
            ZjhLogger.info("tag", "userAgent=" + userAgent);
            ZjhLogger.info("tag", "contentDisposition=" + contentDisposition);
            ZjhLogger.info("tag", "mimetype=" + mimetype);
            ZjhLogger.info("tag", "contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    /**
     * Callable from page script as window.android.getToken(). WebView runs these calls on its own
     * background thread, not the UI thread. Returns null when no login token is set.
     */
    @JavascriptInterface
    public String getToken() {
        return BusinessApi.getInstance().getLoginToken() != null ? BusinessApi.getInstance().getLoginToken() : null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A successful ping++ payment is handled first. If the extra_url lacks "td-service", the
        // raw result string goes to the page's handlePayResult function. Otherwise, with no
        // orderNo it ends in a dialog or toast, and with an orderNo it opens the result page.
        // Payment results that are not RESULT_OK drop through to the switch below.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == com.pingplusplus.android.Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK){
            String result = intent.getExtras().getString("pay_result");
            if (!url.contains("td-service")){
                String callback = "javascript:handlePayResult('" + result + "')";

                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        ZjhLogger.debug("test", s);
                    }
                });
                return;
            }else if (orderNo == null){
                if ("success".equals(result)){
                    //处理支付成功的结果
                    showConfirmDialog("提示", "支付成功", false, R.string.confirm, new ISimpleDialogListener() {
                        @Override
                        public void onSelected(int which) {
                            BaseBrowserActivity.this.setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onCanceled(int position) {

                        }
                    });
                } else if ("fail".equals(result)) {
                    //处理支付失败的结果
                    ToastUtils.showTextToast(this, "支付失败，请重试");
                } else if ("cancel".equals(result)) {
                    //处理支付取消的结果
                    ToastUtils.showTextToast(this, "支付取消");
                } else if ("invalid".equals(result)) {
                    //处理支付插件未安装的情况
                    ToastUtils.showTextToast(this, "未安装支付工具");
                }
                return;
            }
            // For example, a "success" result with orderNo "A1" opens the result page with
            // orderno=A1 under request code 0x8, and the 0x8 case then closes this activity. A
            // "fail" result opens the same page with fail=true. Results other than the four known
            // strings are ignored.
            if ("success".equals(result)){
                Intent browerIntent = new Intent(this, NoTitleBrowserActivity.class);
                browerIntent.putExtra("extra_url", "https://td-service.app.example/#/cost-bill/result?orderno=" + orderNo);
                startActivityForResult(browerIntent, 0x8);
            } else if ("fail".equals(result)) {
                //处理支付失败的结果
                Intent failIntent = new Intent(this, NoTitleBrowserActivity.class);
                failIntent.putExtra("extra_url", "https://td-service.app.example/#/cost-bill/result?fail=true&orderno=" + orderNo);
                startActivity(failIntent);
            } else if ("cancel".equals(result)) {
                //处理支付取消的结果
                ToastUtils.showTextToast(this, "支付取消");
            } else if ("invalid".equals(result)) {
                //处理支付插件未安装的情况
                ToastUtils.showTextToast(this, "未安装支付工具");
            }
            return;
        }

        switch (requestCode) {
            case 0x4:
                // Answers the chooser callback exactly once. A cancelled chooser gives null; a
                // picked gallery item gives its data URI. A return with no data string means the
                // camera wrote photoFile, whose URI is built the same way as when the capture
                // intent was made.
                if (filePathCallback == null) {
                    return;
                }

                Uri[] results = null;

                // Check that the response is a good one
                if (resultCode == RESULT_OK) {
                    if (intent == null || intent.getDataString() == null) {
                        // If there is not data, then we may have taken a photo

                        if (photoFile != null) {
                            Uri uri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(BaseBrowserActivity.this, "com.lorvivia.zjh.fileprovider", photoFile);
                            } else {
                                uri = Uri.fromFile(photoFile);
                            }
                            ZjhLogger.error("camera_photo_path", uri.getPath());
                            results = new Uri[]{uri};
                        }
                    } else {
                        Uri uri = intent.getData();
                        String dataString = intent.getDataString();
                        ZjhLogger.error("camera_dataString", dataString);

                        if (dataString != null) {
                            results = new Uri[]{uri};
                        }
                    }
                }
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
                break;
            case 0x5:
                // Returns the picked URI, or null when the pick was cancelled or carried no data,
                // and then clears the callback.
                if (null == uploadMessage)
                    return;
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                        .getData();
                if (result != null && !TextUtils.isEmpty("")) {
                    String wfPath = "";
                    result = Uri.parse("file:///" + wfPath);
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
                break;
            case 0x1:
                // Child pages opened with code 0x1 trigger a reload only when they return
                // RESULT_OK, for example a page closed from a URL carrying reload=ios.
                if (resultCode == RESULT_OK) {
                    reloadPage();
                }
                break;
            case 0x14:  //查看信用分历史的返回结果
                // Reloads whatever the result code, so a returning record list always refreshes
                // the credit page.
                reloadPage();
                break;

            case 0x7:   //请求扫码获取流水号
                // After a confirmed POS scan the activity closes. An order number beginning with
                // "86" also opens the shopping order list first. A non-OK result leaves the
                // activity open.
                if (resultCode == RESULT_OK){
                    if (orderNo.startsWith("86")){
                        Intent intent1 = new Intent(BaseBrowserActivity.this, CommodityDetailWebActivity.class);
                        intent1.putExtra("extra_url", "https://webapp.app.example/shopping/order?order_status=2");
                        startActivity(intent1);
                    }

                    finish();
                }
                break;
            case  0x8:
                // Closes this activity once the payment result page returns.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes at once when the WebView has no URL. A page whose URL contains
        // "reload=ios" sets RESULT_OK so the opener reloads. Since finish() does not return, the
        // later checks still run after the offline-error and credit-list cases call it.
        String realUrl = webView.getUrl();
        // 页面url为空时，或回退时url为空时
        if (TextUtils.isEmpty(realUrl)) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(realUrl) && realUrl.contains("reload=ios")) {
            setResult(RESULT_OK);
        }

        String previousUrl = getPreviousUrl();

        if (!NetworkUtils.isNetworkAvailable(this) && realUrl.contains("android_asset/error.html")) {
            finish();
        }

        if (realUrl.contains("https://webapp.app.example/staff/credit/lists")
                || realUrl.contains("https://webapp.app.example/staff/credit/recode_lists")
                || finishOnBack){
            finish();
        }


        // Goes back in history unless the current page is one of the two fixed pages or the
        // previous page is a lottery or coupon-detail page; in those cases the activity closes
        // instead. When COME_WHERE is 10, the notice screen is opened after closing.
        if (webView.canGoBack()
                && !"http://www.partner.example/phone/index.html".equals(realUrl)
                && !"http://webapp.app.example/share/index/down?wxf#rd".equals(realUrl)
                && !previousUrl.contains("https://webapp.app.example/lottery")
                && !previousUrl.contains("https://webapp.app.example/wechat/coupon/detail")){
            webView.goBack();
        } else {
            finish();
            if (getIntent().getIntExtra(WebBrowserActivity.COME_WHERE, 0) == 10) {
                Intent intent = new Intent(this, CommunityNoticeActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the WebView must exist before the clients are attached, and both
        // clients must be in place before the first load so its callbacks are caught.
        super.onCreate(savedInstanceState);
        initWebView();
        initWebViewClient();
        initChromeClient();
        url = getIntent().getStringExtra("extra_url");
        ZjhLogger.info("webview", "web url --> " + url);
        loadUrl(url);

        noAccessPermissionText = getString(R.string.no_access_permission);

        // Returning false leaves every touch for the WebView to handle normally.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy() to release the WebView's resources; the null
        // check covers an activity destroyed before initWebView ran.
        if (webView != null){
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onResponse(FusedPayResult fusedPayResult) {
        // Status "00" reports success to the page's handlePayResult function, and any other status
        // reports failure. The result message is read but not passed on.
        String resultStatus = fusedPayResult.getResultStatus();
        String resultMessage = fusedPayResult.getResultMessage();
        if ("00".equals(resultStatus)){
            webView.evaluateJavascript("javascript:handlePayResult('success')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    ZjhLogger.debug("test", s);
                }
            });
        }else {
            webView.evaluateJavascript("javascript:handlePayResult('fail')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    ZjhLogger.debug("test", s);
                }
            });
        }
    }

}
