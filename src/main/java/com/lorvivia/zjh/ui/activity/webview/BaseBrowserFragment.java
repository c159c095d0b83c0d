/*
 * Hosts a web page inside a fragment and bridges it to the app. onCreateView builds a WebView in
 * code and configures its settings, a page client, a dialog client and a JavaScript object named
 * "android"; onActivityCreated then loads the URL from the arguments. loadPage is the single entry
 * for loading: it swaps in a no-network view when offline, sets cookies, and appends client,
 * project, village and phone query parameters before calling loadUrl. Links inside the page are
 * routed by shouldOverrideUrlLoading, and ordinary ones come back through loadPage. Page scripts
 * call the bridge methods to store the chosen project and village in the application object and to
 * report analytics events.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.FirstMainBean;
import com.lorvivia.zjh.bridge.PointJsonBean;
import com.lorvivia.zjh.bridge.javaBean.JavaProjectAndVillageBean;
import com.lorvivia.zjh.data.CookieHelper;
import com.lorvivia.zjh.data.account.AccountManager;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.module.jscall.JsCallHandler;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.ZJHWebView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WebViewSettings;
import com.lorvivia.zjh.utils.LogUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.Properties;

import okhttp3.Request;

/**
 * Subclasses can swap the layout through getContentResource and hook page events through
 * logPageStarted and onPageLoaded; the layout must contain ll_web_container.
 */
public class BaseBrowserFragment extends BaseFragment {

    /**
     * The WebView is added to this container first, then the no-network view.
     */
    protected LinearLayout webContainer;
    /**
     * Built in code rather than inflated; it stays null if construction throws, which is why most
     * methods check it before use.
     */
    protected WebView webView;
    /**
     * Placeholder shown in place of webView when loadPage finds no network; tapping it retries the
     * load.
     */
    private View noNetView;

    /**
     * Read from the arguments in initData; used as the retry fallback and by
     * refreshIfProjectChanged.
     */
    protected String pageUrl;
    /**
     * Holds the project id that loadPage last appended to a URL, so refreshIfProjectChanged can
     * detect when the stored project differs.
     */
    protected String projectId;


    /**
     * 按小区加载首页数据
     */
    private void loadFirstMainData(long villageId) {
        // Errors are ignored, so on failure the first-page data saved earlier in the application
        // object stays as it was.
        BusinessApi.getInstance().getMoreServices(villageId, new ResponseCallback<FirstMainBean>() {
            @Override
            public void onSuccess(FirstMainBean data) {
                ZJHApplication.getInstance().saveFirstMainData(data);
            }

            @Override
            public void onError(Request request, ResponseException exception) {

            }
        });
    }

    public static BaseBrowserFragment newInstance(String pageUrl) {
        Bundle args = new Bundle();
        // The key "extra_url" must match the one initData reads, or pageUrl comes back null.
        args.putString("extra_url", pageUrl);
        BaseBrowserFragment fragment = new BaseBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void setCookies(Context context, String url, String cookie) {
        if (context == null) {
            return;
        }
        // Session cookies are removed before the new cookie is set, so each loadPage call clears
        // session cookies left by earlier pages.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    private void reportVillageVisit() {
        // The callback is null, so the outcome of the refresh is not observed here.
        AccountManager.getInstance().refresh(ZJHApplication.getInstance().getLoginInfo(), null);
    }

    @JavascriptInterface
    public void addMtaPoint(final String json) {
        // Bridge methods run on a WebView background thread, so the work is posted to the UI
        // thread; the literal "undefined" is what the page sends when it has no value to pass.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                Gson gson = new Gson();
                PointJsonBean obj = gson.fromJson(json, PointJsonBean.class);
                Properties prop = new Properties();
                // The order is added only when present; the key event and these properties are
                // then handed to the analytics helper together.
                if (obj.getOrder() != null) {
                    prop.put("order", obj.getOrder());
                }
                AnalyticsHelper.fillCommonProperties(getActivity(), obj.getKeyEvent(), prop);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    public void setupWebSettings() {
        // Every public method marked @JavascriptInterface on this fragment becomes callable from
        // page scripts as window.android.
        webView.addJavascriptInterface(this, "android");
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }

        // On API 19 and up images load at once and remote debugging is enabled for debuggable
        // builds; below 19 image loading is deferred until onPageFinished turns it back on.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
            if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Compatibility mode lets an HTTPS page load some HTTP content on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebViewSettings.configure(webView, true);
    }

    /**
     * H5 回传项目与小区信息
     */
    @JavascriptInterface
    public void getProjectId(String json) {
        // Runs on the bridge thread, not the UI thread. The whole bean becomes the default
        // project; an empty village_id clears the default village, otherwise village_id "12" saves
        // DefaultVillage(name, 12), requests first-page data for 12 and refreshes the account.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        Gson gson = new Gson();
        JavaProjectAndVillageBean obj = gson.fromJson(json, JavaProjectAndVillageBean.class);
        ZJHApplication.getInstance().saveDefaultProject(obj);
        if (TextUtils.isEmpty(obj.getVillage_id())) {
            ZJHApplication.getInstance().saveDefaultVillage(null);
        } else {
            ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage(obj.getVillageName(), Long.parseLong(obj.getVillage_id())));
            loadFirstMainData(Long.parseLong(obj.getVillage_id()));
            reportVillageVisit();
        }
    }

    @JavascriptInterface
    public String getToken() {
        // Returns the login token, or null when there is none.
        if (BusinessApi.getInstance().getLoginToken() != null) {
            return BusinessApi.getInstance().getLoginToken();
        }
        return null;
    }

    protected void initWebContainer(View view) {
        webContainer = (LinearLayout) view.findViewById(R.id.ll_web_container);
        // If the custom WebView cannot be created, nothing is added to the container and webView
        // stays null, so initView skips all setup.
        try {
            webView = new ZJHWebView(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, vlp);
        noNetView = View.inflate(getActivity(), R.layout.layout_no_net, null);
        // Both views are visible until loadPage sets their visibility.
        webContainer.addView(noNetView);
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Retries the page the WebView last had, or pageUrl when it never loaded one.
                String url = webView.getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = pageUrl;
                }
                loadPage(url);
            }
        });
    }

    public void loadPage(String url) {
        // When offline, the placeholder is shown and nothing is loaded; when online, the WebView
        // is shown again before loading.
        if (!NetworkUtils.isAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "网络不可用");
            if (noNetView != null && webView != null) {
                noNetView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            return;
        } else {
            if (noNetView != null && webView != null) {
                noNetView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(url)) {
            // Cookies from CookieHelper are set for this URL on every load so the page receives
            // the session.
            String cookie = CookieHelper.getCookie();
            setCookies(getActivity(), url, cookie);
        }

        if (null != webView) {
            // 追加客户端参数
            if(!url.contains("&pd=android&vcode=")) {
                if(!url.contains("?")&&!url.contains("&")) {
                    url += "?";
                }else{
                    url += "&";
                }
                url += "pd=android&vcode=" + AppUtils.getVersionCode(getActivity());
                // Each project field is added only when it is non-empty and its name does not
                // already appear anywhere in the URL text, since the checks are plain substring
                // matches.
                JavaProjectAndVillageBean javaPro = ZJHApplication.getInstance().getDefaultProject();
                if (javaPro != null) {
                    if(!url.contains("projectId")&&!TextUtils.isEmpty(javaPro.getProjectId())) {
                        // projectId is updated only when this branch appends it, which is what
                        // refreshIfProjectChanged compares against.
                        projectId = javaPro.getProjectId();
                        url += "&projectId=" + projectId;
                    }
                    if(!url.contains("projectName")&&!TextUtils.isEmpty(javaPro.getProjectName())) {
                        url += "&projectName=" + javaPro.getProjectName();
                    }
                    if(!url.contains("village_id")&&!TextUtils.isEmpty(javaPro.getVillage_id())) {
                        url += "&village_id=" + javaPro.getVillage_id();
                    }
                    if(!url.contains("villageName")&&!TextUtils.isEmpty(javaPro.getVillageName())) {
                        url += "&villageName="+javaPro.getVillageName();
                    }
                    if(!url.contains("isOnline")&&!TextUtils.isEmpty(javaPro.getIsOnline())) {
                        url += "&isOnline="+javaPro.getIsOnline();
                    }
                }
                //填过手机号就加上
                if(!url.contains("phone")&&!TextUtils.isEmpty(SPUtils.getInstance().getString("last_input_mobile", ""))) {
                    url += "&phone="+SPUtils.getInstance().getString("last_input_mobile", "");
                }
            }
            webView.loadUrl(url);
        }
    }

    protected void initData() {
        // getArguments must be non-null, so the fragment has to be created through newInstance or
        // given arguments some other way.
        pageUrl = getArguments().getString("extra_url");
        LogUtils.info(TAG, LogUtils.getCallerThreadInfo() + "web url --> " + pageUrl);
        loadPage(pageUrl);
    }

    public void initView(View view) {
        // Settings, page client and dialog client are installed in that order, and only when a
        // WebView exists.
        initWebContainer(view);
        if (webView == null) {
            return;
        }
        setupWebSettings();
        setupWebViewClient();
        setupChromeClient();
    }

    /**
     * Hook called from onPageStarted; by default it only logs the URL.
     */
    public void logPageStarted(WebView view, String url) {
        LogUtils.debug("onPageStarted", "url=" + url);
    }

    /**
     * Empty hook called from onPageFinished for subclasses to override.
     */
    public void onPageLoaded(WebView view, String url) {

    }

    public void refreshIfProjectChanged() {
        JavaProjectAndVillageBean javaPro = ZJHApplication.getInstance().getDefaultProject();
        // Example: projectId holds "A" and the stored project is now "B", so pageUrl is reloaded
        // and gets "&projectId=B" unless pageUrl already contains "projectId".
        if (javaPro != null && !TextUtils.isEmpty(javaPro.getProjectId())
                && !javaPro.getProjectId().equals(projectId)) {
            if (null != webView) {
                loadPage(pageUrl);
            }

        }
        // The page's refreshPage() function is called whether or not a reload happened.
        if (null != webView) {
            webView.loadUrl("javascript:refreshPage()");
        }
    }

    public void reload() {
        // Assumes the WebView was created; unlike most methods it has no null check.
        webView.reload();
    }

    protected void setupChromeClient() {
        // Replaces the WebView's built-in JavaScript dialogs with AlertDialogs titled with the
        // app's prompt text.
        WebChromeClient wbcclient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
                // The key listener consumes every key, including Back, and the dialog cannot be
                // cancelled, so only its button closes it.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(view.getContext(), message);
                }
                // The result is confirmed right after showing, so the script continues without
                // waiting for the user.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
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
                        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });

                AlertDialog alertDialog = builder.create();
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(view.getContext(), message);
                    // If the dialog cannot be shown, the message goes to a toast and the result is
                    // cancelled so the script is not left waiting.
                    result.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      final JsPromptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示").setMessage(message);

                // The single-line input starts with the script's default value, and OK returns
                // whatever text it holds.
                final EditText input = new EditText(view.getContext());
                input.setSingleLine();
                input.setText(defaultValue);
                builder.setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(input.getText().toString());
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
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
                        Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });

                AlertDialog alertDialog = builder.create();
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(view.getContext(), message);
                    result.cancel();
                }

                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

        };
        webView.setWebChromeClient(wbcclient);

        // The client is passed to StatService along with the WebView so the statistics library can
        // track pages in it.
        StatService.trackWebView(getActivity(), webView, wbcclient);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the WebView and no-network view already exist when loadPage
        // uses them.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 153 is the request code used when a "target=new" link opens WebBrowserActivity;
        // returning from it reloads this page.
        if (requestCode == 153) {
            reload();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs here, before onActivityCreated triggers the first load.
        View view = inflater.inflate(getContentResource(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The WebView is destroyed when the fragment detaches, but the field is not cleared.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    protected void setupWebViewClient() {
        // shouldOverrideUrlLoading returns true in every branch, so the WebView never navigates by
        // itself; plain links go through loadPage and get its network check, cookies and
        // parameters.
        WebViewClient wvcclient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.info(TAG, LogUtils.getCallerThreadInfo() + " url: " + url);
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                if (url != null && url.startsWith("zjh://")) {
                    JsCallHandler command = new JsCallHandler(BaseBrowserFragment.this);
                    command.handle(url);
                } else if (url.startsWith("zanjiahao://")) {
                    DeepLinkRouter.getInstance().openUrl(getActivity(), url);
                } else if (url.contains("target=new")) {
                    Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                    // 去掉 target=new
                    intent.putExtra("extra_url", url.replace("target=new", ""));
                    startActivityForResult(intent, 153);
                } else if (url.startsWith("tel:")) {
                    // tel: links need CALL_PHONE. The rationale step continues at once, a grant
                    // dials directly with ACTION_CALL, and a denial shows either a dialog leading
                    // to the settings screen when the permission is permanently denied or a plain
                    // alert.
                    AndPermission.with(getActivity())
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
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse(url));
                                    startActivity(intent);
                                }
                            }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                                showConfirmDialog("权限提示", "需要拨打电话权限，否则无法使用！请到设置界面打开!",
                                        new ISimpleDialogListener() {
                                            @Override
                                            public void onSelected(int which) {
                                                AndPermission.permissionSetting(getActivity()).execute();
                                            }

                                            @Override
                                            public void onCanceled(int which) {

                                            }
                                        });
                            } else {
                                showAlertDialog("权限提示", "需要拨打电话权限，否则无法使用！", new ISimpleDialogListener() {
                                    @Override
                                    public void onSelected(int which) {

                                    }

                                    @Override
                                    public void onCanceled(int which) {

                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    loadPage(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading back on after pages that started with it off on API levels
                // below 19.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                // Lets subclasses react once the page has finished loading.
                onPageLoaded(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logPageStarted(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView shows the bundled error.html asset in place of the
                // page.
                webView.loadUrl("file:///android_asset/error.html");

            }

            @Override
            public void onReceivedSslError(WebView arg0, SslErrorHandler handler, SslError arg2) {
                // Because the handler is cancelled, the page stops loading and the user is not
                // asked whether to proceed.
                handler.cancel(); // 证书校验失败时终止加载
            }

        };
        webView.setWebViewClient(wvcclient);
        // StatService is given the page client so it can attach its JavaScript interface to this
        // WebView.
        StatService.bindJSInterface(getActivity(), webView, wvcclient);
    }

    @JavascriptInterface
    public void pageHide(final String json) {
        // Like addMtaPoint, the work is posted to the UI thread and the literal "undefined" is
        // ignored.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                Gson gson = new Gson();
                PointJsonBean obj = gson.fromJson(json, PointJsonBean.class);
                // The event name is the key event, with "_" and the order appended when present;
                // for example, key "home" and order 2 give "home_2".
                String event = obj.getKeyEvent();
                if (obj.getOrder() != null) {
                    event = obj.getKeyEvent() + "_" + obj.getOrder();
                }
                AnalyticsHelper.onPageEnd(getActivity(), event);
            }
        });
    }

    @JavascriptInterface
    public void pageShow(final String json) {
        // Builds its event name the same way as pageHide, so show and hide events for the same
        // JSON pair up as one page start and end.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                Gson gson = new Gson();
                PointJsonBean obj = gson.fromJson(json, PointJsonBean.class);
                String event = obj.getKeyEvent();
                if (obj.getOrder() != null) {
                    event = obj.getKeyEvent() + "_" + obj.getOrder();
                }
                AnalyticsHelper.onPageStart(getActivity(), event);
            }
        });
    }

    /**
     * The layout returned must contain ll_web_container, which initWebContainer looks up.
     */
    protected int getContentResource() {
        return R.layout.fragment_base_browser;
    }
}
