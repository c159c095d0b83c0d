/*
 * Hosts a web page inside a fragment and connects it to the app. onCreateView builds and
 * configures the WebView, and onActivityCreated then loads the "extra_url" argument through
 * loadUrl. loadUrl checks connectivity, sets the login cookie and appends platform, version,
 * project, village and phone query parameters. Links the page follows also come back through
 * loadUrl, unless they use a custom scheme, tel: or target=new, which are handled natively. Page
 * script calls back through methods registered under the name "android" to store the chosen
 * project and village, fetch the login token and record analytics events. The webView, url and
 * projectId fields are shared by these paths, and webView stays null if it could not be created.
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
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.jscall.JsCallFactory;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorManager;
import com.lorvivia.zjh.ui.view.ZJHWebView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WebViewSettings;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.Properties;

import okhttp3.Request;

public class BaseWebFragment extends BaseFragment {

    /**
     * Holds both the WebView and the no-network view. initWebView looks it up by ll_web_container,
     * so any layout returned by getContentResource must contain that id.
     */
    protected LinearLayout webContainer;
    /**
     * Null when ZJHWebView construction throws. initView then skips all configuration, and the
     * null checks in loadUrl, refresh and onDetach skip their WebView work.
     */
    protected WebView webView;
    /**
     * The address from the "extra_url" argument, exactly as given. loadUrl appends parameters to a
     * local copy only, so this field keeps the bare URL used for retries and for refresh after a
     * project change.
     */
    protected String url;
    /**
     * The project ID that loadUrl last appended. It only changes when that parameter is actually
     * added, and refresh compares it with the saved default project to decide whether to reload
     * fully.
     */
    protected String projectId;

    /**
     * Shown in place of the WebView when loadUrl finds no network; tapping it retries.
     */
    private View noNetView;

    /**
     * Subclasses can override this to change the layout inflated in onCreateView.
     */
    protected int getContentResource() {
        return R.layout.fragment_base_browser;
    }

    @SuppressLint("JavascriptInterface")
    public void setupWebView() {
        webView.addJavascriptInterface(this, "android"); //添加js监听 这样html就能调用客户端

        WebSettings settings = webView.getSettings();
        if (settings == null) return;
        // On API 19 and up, images load at once and debuggable builds allow remote WebView
        // debugging. Below 19, images stay off until onPageFinished turns them on after the first
        // page finishes.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true); //支持图片资源
            if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);//打开数据库的使用

        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Mixed content mode exists from API 21. Compatibility mode lets an HTTPS page load some
        // HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebViewSettings.configure(webView, true);
    }

    /**
     * Page script calls this with the selected project as JSON, on a WebView background thread
     * rather than the UI thread. It saves the project and refreshes the door configuration. It
     * then either clears the default village when the JSON has no village_id, or saves that
     * village and fetches its main data. An empty argument does nothing.
     */
    @JavascriptInterface
    public void getProjectId(final String obj) {
        if (TextUtils.isEmpty(obj)) {
            return;
        }
        JavaProjectAndVillageBean javaProjectBean = new Gson().fromJson(obj, JavaProjectAndVillageBean.class);
        ZJHApplication.getInstance().saveDefaultProject(javaProjectBean);
        //刷新开门配置
        OpenDoorManager.getInstance().refreshDoorConfig(null);
        if (TextUtils.isEmpty(javaProjectBean.getVillage_id())) {
            ZJHApplication.getInstance().saveDefaultVillage(null);
        } else {
            // village_id is parsed as a long both for the saved village and for the request, so it
            // must be a decimal number.
            ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage(javaProjectBean.getVillageName(), Long.parseLong(javaProjectBean.getVillage_id())));
            loadVillageMain(Long.parseLong(javaProjectBean.getVillage_id()));
        }
    }

    /**
     * Fetches the village's service data and caches it in the application object on success.
     * Failures are ignored, so any data cached earlier stays in place.
     */
    private void loadVillageMain(long villageId) {
        BusinessApi.getInstance().getMoreServices(villageId, new ResponseCallback<FirstMainBean>() {
            @Override
            public void onSuccess(FirstMainBean result) {
                ZJHApplication.getInstance().saveFirstMainData(result);
            }

            @Override
            public void onError(Request request, ResponseException error) {

            }
        });
    }

    /**
     * Creates the WebView in code, fills the container with it and adds the no-network view after
     * it; loadUrl switches between the two by visibility. If the constructor throws, the method
     * returns with webView still null and no retry view added.
     */
    protected void initWebView(View view) {
        webContainer = (LinearLayout) view.findViewById(R.id.ll_web_container);
        try {
            webView = new ZJHWebView(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, lp);

        noNetView = View.inflate(getActivity(), R.layout.layout_no_net, null);
        webContainer.addView(noNetView);

        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the page the WebView last had, or the initial url when nothing has
                // loaded yet, for example when the very first load found no network.
                String realUrl = webView.getUrl();
                if (TextUtils.isEmpty(realUrl)) {
                    realUrl = url;
                }
                loadUrl(realUrl);
            }
        });
    }

    /**
     * Runs from onActivityCreated, after onCreateView has built the WebView. The arguments must
     * exist and carry "extra_url".
     */
    protected void initData() {
        Bundle args = getArguments();
        url = args.getString("extra_url");
        ZjhLogger.info(TAG, ZjhLogger.getCallerThreadInfo() + "web url --> " + url);
        loadUrl(url);
    }

    /**
     * Installs a chrome client that shows the page's alert, confirm and prompt calls as native
     * dialogs. It then hands the client to the analytics StatService together with the WebView.
     */
    protected void initChromeClient() {
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            // Alert: the dialog is not cancelable and the key listener consumes every key,
            // including Back, so only its button closes it. If show() throws, the message appears
            // as a toast instead.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    //处理按键事件
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();

                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(view.getContext(), message);
                }

                // Confirming right after show() lets the script continue without waiting for the
                // user. Returning true stops the WebView from showing its own dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            // Confirm: the script waits until a button answers with confirm (true) or cancel
            // (false). The key listener consumes keys, so Back cannot close the dialog. The cancel
            // listener still answers cancel on any other cancellation, so the script is not left
            // waiting.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //点击空白区域call cancel
                        result.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    //处理按键事件
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });

                AlertDialog dialog = builder.create();
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(view.getContext(), message);
                    // A dialog that cannot be shown counts as a cancel, so the script still
                    // receives false.
                    result.cancel();
                }
                return true;
            }

            // Prompt: works like confirm but adds a single-line field prefilled with defaultValue.
            // OK returns the field text to the script, while Cancel or a failed show() returns
            // null.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示")
                        .setMessage(message);

                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);

                builder.setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(et.getText().toString());
                            }
                        })
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //点击空白区域call cancel
                        result.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    //处理按键事件
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });

                AlertDialog dialog = builder.create();
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(view.getContext(), message);
                    result.cancel();
                }
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        StatService.trackWebView(getActivity(), webView, webChromeClient);
    }

    /**
     * Installs a client that keeps every navigation inside this class. Each URL is handled
     * natively or reloaded through loadUrl, and true is returned so the WebView never follows the
     * link itself.
     */
    protected void initWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ZjhLogger.info(TAG, ZjhLogger.getCallerThreadInfo() + " url: " + url);
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                if (url != null && url.startsWith("zjh://")) {
                    JsCallFactory jsCallFactory = new JsCallFactory(BaseWebFragment.this);
                    jsCallFactory.handleUrl(url);
                } else if (url.startsWith("zanjiahao://")) {
                    DeepLinkRouter deepLinkRouter = DeepLinkRouter.getInstance();
                    deepLinkRouter.dispatchUrl(getActivity(), url);
                } else if (url.contains("target=new")) { // 开启新页面
                    Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                    // The marker is removed before the child opens, so "list?target=new" becomes
                    // "list?". Request code 153 makes onActivityResult reload this page when the
                    // child returns.
                    intent.putExtra("extra_url", url.replace("target=new", ""));
                    startActivityForResult(intent, 153);
                } else if (url.startsWith("tel:")) {
                    // 检查权限
                    AndPermission.with(getActivity())
                            .permission(Manifest.permission.CALL_PHONE)
                            .rationale(new Rationale() {
                                // The rationale step continues the request at once, without
                                // explaining anything to the user.
                                @Override
                                public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                                    executor.execute();
                                }
                            })
                            .onGranted(new Action() {
                                // Once CALL_PHONE is granted, the number is dialled directly with
                                // ACTION_CALL on the tel: URI.
                                @Override
                                public void onAction(List<String> permissions) {
                                    //拨打电话
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                                    startActivity(intent);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // A permanently denied permission can only be granted in
                                    // system settings, so that case offers a jump there. Otherwise
                                    // a plain alert explains why the permission is needed.
                                    if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                                        //提示用户去设置打开权限
                                        showConfirmDialog("权限提示",
                                                "需要拨打电话权限，否则无法使用！请到设置界面打开!",
                                                new ISimpleDialogListener() {
                                                    @Override
                                                    public void onSelected(int index) {
                                                        AndPermission.permissionSetting(getActivity()).execute();
                                                    }

                                                    @Override
                                                    public void onCanceled(int index) {

                                                    }
                                                });
                                    } else {
                                        showAlertDialog("权限提示",
                                                "需要拨打电话权限，否则无法使用！",
                                                new ISimpleDialogListener() {
                                                    @Override
                                                    public void onSelected(int index) {
                                                    }

                                                    @Override
                                                    public void onCanceled(int index) {

                                                    }
                                                });
                                    }
                                }
                            }).start();
                } else {
                    loadUrl(url);
                }
                return true;
            }

            // Any certificate error cancels the load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // On a load error, the WebView is sent to the bundled asset error page. This load goes
            // directly to the WebView, without loadUrl's network check, cookie or parameters.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logPageStart(view, url);
            }

            // Re-enables images that setupWebView held back on older versions, then calls the
            // onPageLoaded hook.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                onPageLoaded(view, url);
            }
        };
        // Registering with the analytics service after setWebViewClient gives it this same client.
        webView.setWebViewClient(webViewClient);
        StatService.bindJSInterface(getActivity(), webView, webViewClient);
    }

    /**
     * Empty hook for subclasses, called after each page finishes.
     */
    public void onPageLoaded(WebView view, String url) {
    }

    /**
     * Called at each page start; subclasses can override it to change what is logged.
     */
    public void logPageStart(WebView view, String url) {
        ZjhLogger.debug("onPageStarted", "url=" + url);
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // If the saved default project has a non-empty ID that differs from the one this page was
        // loaded with, the initial url is reloaded so the new project's parameters get appended.
        // For example, if the page was loaded with project 7 and the user switches to 9,
        // loadUrl(url) runs and projectId becomes 9, provided the bare url has no projectId of its
        // own. The page's refreshPage() script is then called whenever the WebView exists.
        JavaProjectAndVillageBean projectInfo = ZJHApplication.getInstance().getDefaultProject();
        if (projectInfo != null && !TextUtils.isEmpty(projectInfo.getProjectId())
                && !projectInfo.getProjectId().equals(projectId)) { //项目ID发生变化的时候，重新加载
            if (webView != null) {
                loadUrl(url);
            }
        }

        if (webView != null) {
            webView.loadUrl("javascript:refreshPage()");
        }
    }

    /**
     * Unlike loadUrl, this skips the network check, cookie and parameters, and it needs a non-null
     * webView.
     */
    public void reload() {
        webView.reload();
    }

    /**
     * Page loads from initData, retries, refresh and followed links all arrive here. With no
     * network, it shows a toast, swaps in the no-network view and returns. Otherwise it restores
     * the WebView, sets the login cookie for the URL and appends query parameters before loading.
     */
    public void loadUrl(String requestUrl) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "网络不可用");
            if (noNetView != null && webView != null) {
                noNetView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            return;
        }

        // 在加载网页之前，先检测网络连接是否可用
        if (noNetView != null && webView != null) {
            noNetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        //加载的URL加上cookies
        if (!TextUtils.isEmpty(requestUrl)) {
            String cookie = RequestParamsHelper.getCookie();
            syncCookies(getActivity(), requestUrl, cookie);
        }
        // Parameters are added only when the URL does not already contain the "&pd=android&vcode="
        // sequence; a URL that already carries it is loaded unchanged.
        if (webView != null) {
            //追加pd、vcode及项目、小区等参数
            if (!requestUrl.contains("&pd=android&vcode=")) {
                // The first separator is & when the URL already has ? or &, and ? otherwise. For
                // example, "list?id=5" becomes "list?id=5&pd=android&vcode=<code>" and then gains
                // &projectId=, &projectName= and the rest for each non-empty saved field.
                requestUrl = requestUrl + (requestUrl.contains("?") || requestUrl.contains("&") ? "&" : "?");
                requestUrl += "pd=android";
                requestUrl += "&vcode=";
                requestUrl += AppUtils.getVersionCode(getActivity());
                JavaProjectAndVillageBean javaProjectBean = ZJHApplication.getInstance().getDefaultProject();
                if (javaProjectBean != null) {
                    // Each project field is skipped when the saved value is empty, or when its
                    // name already appears anywhere in the URL as a substring, path included.
                    // projectId is recorded here so refresh can compare it later.
                    if (!requestUrl.contains("projectId") && !TextUtils.isEmpty(javaProjectBean.getProjectId())) {
                        this.projectId = javaProjectBean.getProjectId();
                        requestUrl += "&projectId=";
                        requestUrl += javaProjectBean.getProjectId();
                    }
                    if (!requestUrl.contains("projectName") && !TextUtils.isEmpty(javaProjectBean.getProjectName())) {
                        requestUrl += "&projectName=";
                        requestUrl += javaProjectBean.getProjectName();
                    }
                    if (!requestUrl.contains("village_id") && !TextUtils.isEmpty(javaProjectBean.getVillage_id())) {
                        requestUrl += "&village_id=";
                        requestUrl += javaProjectBean.getVillage_id();
                    }
                    if (!requestUrl.contains("villageName") && !TextUtils.isEmpty(javaProjectBean.getVillageName())) {
                        requestUrl += "&villageName=";
                        requestUrl += javaProjectBean.getVillageName();
                    }
                    if (!requestUrl.contains("isOnline") && !TextUtils.isEmpty(javaProjectBean.getIsOnline())) {
                        requestUrl += "&isOnline=";
                        requestUrl += javaProjectBean.getIsOnline();
                    }
                }
                // The last phone number entered, stored under last_input_mobile, is added under
                // the same substring rule.
                if (!requestUrl.contains("phone") && !TextUtils.isEmpty(SPUtils.getInstance().get("last_input_mobile", ""))) {
                    requestUrl += "&phone=";
                    requestUrl += SPUtils.getInstance().get("last_input_mobile", "");
                }
            }

            webView.loadUrl(requestUrl);
        }
    }

    /**
     * Clears session cookies, sets the cookie string for the URL in the WebView cookie store, then
     * flushes it. createInstance must run first, because CookieSyncManager.getInstance() fails
     * without it. A null context does nothing.
     */
    public static void syncCookies(Context context, String url, String cookies) {
        if (context == null) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Exposed to page script. Returns the login token, or null when none is held.
     */
    @JavascriptInterface
    public String getToken() {
        if (BusinessApi.getInstance().getLoginToken() != null)
            return BusinessApi.getInstance().getLoginToken();
        return null;
    }

    /**
     * Builds the view and the whole WebView setup; loading waits until onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentResource(), container, false);
        initView(view);
        return view;
    }

    /**
     * Order matters: the WebView must exist before settings and clients are applied. If creation
     * failed, nothing else is set up.
     */
    public void initView(View view) {
        initWebView(view);
        if (webView == null) return;
        setupWebView();
        initWebViewClient();
        initChromeClient();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 153 is the request code used when a target=new link opens a child browser. This page reloads
     * whatever the result code is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 153) {
            reload();
        }
    }

    /**
     * Destroys the WebView when the fragment detaches. The field still refers to it afterwards, so
     * it must not be used after this point.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (webView == null) return;
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Page script calls this off the UI thread, so the work is posted to the UI thread; it stops
     * if the fragment has no activity. The JSON's keyEvent, suffixed with _order when present,
     * starts a page in AnalyticsHelper; for example, "home" with order 2 gives "home_2". The
     * string "undefined", and input that Gson turns into null, are ignored.
     */
    @JavascriptInterface
    public void pageShow(final String obj) {//埋点
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(obj)) {
                    return;
                }
                PointJsonBean pointJsonBean = new Gson().fromJson(obj, PointJsonBean.class);
                if (pointJsonBean == null) return;
                String keyEvent = pointJsonBean.getKeyEvent();
                if (null != pointJsonBean.getOrder()) {
                    keyEvent = keyEvent + "_" + pointJsonBean.getOrder();
                }
                AnalyticsHelper.onPageStart(getActivity(), keyEvent);
            }
        });
    }

    /**
     * Same parsing as pageShow, but it ends the page for that key event.
     */
    @JavascriptInterface
    public void pageHide(final String obj) {//埋点
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(obj)) {
                    return;
                }
                PointJsonBean pointJsonBean = new Gson().fromJson(obj, PointJsonBean.class);
                if (pointJsonBean == null) return;
                String keyEvent = pointJsonBean.getKeyEvent();
                if (null != pointJsonBean.getOrder()) {
                    keyEvent = keyEvent + "_" + pointJsonBean.getOrder();
                }
                AnalyticsHelper.onPageEnd(getActivity(), keyEvent);
            }
        });
    }

    /**
     * Click event: the key event is sent unchanged, with order put into the properties only when
     * present.
     */
    @JavascriptInterface
    public void addMtaPoint(final String obj) {//点击事件埋点
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(obj)) {
                    return;
                }
                PointJsonBean pointJsonBean = new Gson().fromJson(obj, PointJsonBean.class);
                if (pointJsonBean == null) return;
                String order = null;
                Properties properties = new Properties();
                if (null != pointJsonBean.getOrder()) {
                    order = pointJsonBean.getOrder();
                    properties.put("order", order);
                }
                AnalyticsHelper.fillCommonProperties(getActivity(), pointJsonBean.getKeyEvent(), properties);
            }
        });
    }
}
