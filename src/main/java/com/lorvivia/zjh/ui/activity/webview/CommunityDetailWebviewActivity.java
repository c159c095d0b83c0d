/*
 * Shows a community article or comment page in a WebView that the activity builds itself, with a
 * native title bar that fades in on scroll and a native comment box whose text goes back to the
 * page. Every link the page opens goes through handleUrl, which routes it to other activities.
 * Comment-detail pages open as child instances for a result, and when a child returns RESULT_OK
 * the parent calls the page's page.refresh(). Page script calls openKeyBoard to show the box, and
 * sending passes the text back through page.keyCallback. Share data comes from an article lookup
 * started in onCreate when the URL carries an article_id, and the popup reads whatever that lookup
 * has stored by then.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.bridge.ArticleDetailBean;
import com.lorvivia.zjh.bridge.CommentWebviewBean;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CouponDetailWebActivity;
import com.lorvivia.zjh.ui.view.ObservableWebView;
import com.lorvivia.zjh.ui.view.ShareView;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.chatui.widget.PasteEditText;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.Request;

public class CommunityDetailWebviewActivity extends BaseBrowserActivity {

    @BindView(R.id.iv_emoticons_normal)
    ImageView mEmoticonsNormal;
    /**
     * Comment input. The watcher in bindInputListeners caps its text at 100 characters, and
     * sendComment clears it after each send.
     */
    @BindView(R.id.et_dynamic_send_message)
    PasteEditText mMegEditText;
    @BindView(R.id.btn_send)
    Button mSendButton;
    @BindView(R.id.community_detail_input_view)
    LinearLayout mBottomInputBar;
    @BindView(R.id.edittext_layout)
    LinearLayout mEdittextLayout;
    @BindView(R.id.vPager)
    ViewPager mPager;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.iv_geBack)
    ImageView mIvGeBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.community_web_container)
    FrameLayout mWebContainer;
    /**
     * Title shown in the bar. It is taken from the page's own title only while it is still empty,
     * and refreshTitleText stores it already truncated.
     */
    private String pageTitle;
    /**
     * Read from the intent extra topic_bean during initView.
     */
    private CommunityTopicBean topicBean;
    @BindView(R.id.my_view)
    View my_view;
    @BindView(R.id.title_view)
    View title_view;
    private String articleId;
    private String articleTitle;
    private String articleContent;
    private String inputHint = "";
    /**
     * While this is false, updateTitleAlpha returns at once and the bar stays as it is.
     * onPageFinished clears it on comment-detail pages and sets it on every other page.
     */
    private boolean titleAlphaEnabled = true;
    private String articleImageUrl;
    /**
     * Screen height in pixels, read in onCreate before the first updateTitleAlpha call, which
     * divides by a third of it.
     */
    private int screenHeight;

    @Override
    protected int getContentRes() {
        return R.layout.activity_community_webview_detail;
    }

    /**
     * ButterKnife must bind before initView touches the bound views. The WebView itself is created
     * inside initView.
     */
    @Override
    public void initWebView() {
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Left empty because initView installs the WebViewClient once it has created the WebView.
     */
    @Override
    public void initWebViewClient() {
    }

    @Override
    public void initChromeClient() {
        // Replaces the page's JavaScript dialogs with native ones. Each handler returns true so
        // WebView shows none of its own, and each must answer its callback or result exactly once.
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 配置权限 (在WebChromeClient中实现)
             */
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // A finishing activity cannot show the dialog, so the request is denied at once.
                // The false retain flag means no answer is remembered, and the page asks again
                // next time.
                if (isFinishing()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunityDetailWebviewActivity.this);
                // Allow, deny and cancel each invoke the callback once, so the page gets an answer
                // on every path.
                builder.setTitle("提示")
                        .setMessage(origin + " 请求获取您的位置信息，是否允许？")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        });
                builder.create().show();
            }

            // The result is confirmed right after the dialog is built, so page script resumes
            // without waiting for the button. The dialog only follows up: it opens the
            // property-binding dialog when the message equals the no_access_permission string.
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunityDetailWebviewActivity.this);
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(message) && message.equals(getString(R.string.no_access_permission))) {
                                    showBindPropertyDialog(null);
                                }
                            }
                        });
                // 屏蔽所有按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        ZjhLogger.verbose("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                // With cancel disabled and every key consumed, the positive button is the only way
                // to close this dialog.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                if (!isFinishing()) {
                    dialog.show();
                }
                result.confirm();
                return true;
            }

            // Keeps WebView's default handling for leave-page prompts.
            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            // The positive button maps to confirm, and the neutral button or a cancel maps to
            // cancel. Script waiting on confirm() therefore gets true only when the user presses
            // the positive button.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunityDetailWebviewActivity.this);
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

                // 禁止响应按back键的事件
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        ZjhLogger.verbose("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            // The single-line field is seeded with the script's default value. The positive button
            // returns the field's current text to prompt(); the neutral button or a cancel makes
            // prompt() return null.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunityDetailWebviewActivity.this);
                builder.setTitle("提示").setMessage(message);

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
                // 屏蔽所有按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        ZjhLogger.verbose("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                builder.create().show();
                return true;
            }
        });
    }

    /**
     * Checks run in order and the first match wins. Any URL containing http but not the app's own
     * host opens in WebBrowserActivity. An app-scheme coupon or goods link is rebuilt into a web
     * URL from its last path segment. A comment-detail link marked target=new opens a new instance
     * of this activity. Everything else goes to the base class.
     */
    @Override
    protected void handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("http") && !url.contains("neighborhood.example")) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);
            return;
        }
        if (url.contains("neighborhood://")) {
            if (url.contains("coupon/")) {
                Intent intent = new Intent(this, CouponDetailWebActivity.class);
                intent.putExtra("extra_url", "https://webapp.neighborhood.example/wechat/coupon/detail?coupon_id=" + lastPathSegment(url));
                intent.putExtra("is_from_card", true);
                startActivity(intent);
                return;
            }
            if (url.contains("goods/")) {
                Intent intent = new Intent(this, CommodityDetailWebActivity.class);
                intent.putExtra("extra_url", "https://webapp.neighborhood.example/wuye/store/storeInfo/" + lastPathSegment(url));
                startActivity(intent);
                return;
            }
        }
        // target=new is stripped from the URL handed to the child. Request code 1001 is the one
        // onActivityResult checks before refreshing this page.
        if (url.contains("target=new") && url.contains("/share/article/comment_detail?comment_id")) {//评论详情内容
            Intent intent = new Intent(this, CommunityDetailWebviewActivity.class);
            intent.putExtra("extra_url", url.replace("target=new", ""));
            startActivityForResult(intent, 1001);
            return;
        }
        super.handleUrl(url);
    }

    /**
     * Pulls article_id from the starting URL and, when it is present, fetches the article so the
     * share popup has a title, text and image.
     */
    private void initData() {

        Map<String, String> parmsMap = NetworkUtils.parseUrlParams(url);
        if (parmsMap == null) {
            return;
        }
        articleId = parmsMap.get("article_id");
        // A comment's page names no article: there is none to load for sharing.
        if (articleId == null) {
            return;
        }
        loadArticleDetail();
    }

    /**
     * Builds the WebView in code with the application context and stacks the no-network view above
     * it in the same container. It then applies settings and installs the client and scroll
     * callback. initListener later attaches to this WebView, so this method must run first.
     */
    public void initView() {

        ZJHApplication.getInstance().getLoginInfo();
        mEmoticonsNormal.setVisibility(View.GONE);// 隐藏表情ui
        topicBean = (CommunityTopicBean) getIntent().getParcelableExtra("topic_bean");
        webView = new ObservableWebView(getApplicationContext());
        webView.setBackgroundColor(0xFFFFFFFF);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebContainer.addView(webView, params);

        // Added after the WebView, so it draws on top in the FrameLayout. A tap reloads the
        // current page, or the starting URL when nothing has loaded yet.
        noNetView = View.inflate(this, R.layout.layout_no_net, null);
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webUrl = webView.getUrl();
                if (TextUtils.isEmpty(webUrl)) {
                    webUrl = url;
                }
                loadUrl(webUrl);
            }
        });

        mWebContainer.addView(noNetView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Exposes this activity to page script as window.android. Only methods marked
        // @JavascriptInterface are reachable, here openKeyBoard.
        webView.addJavascriptInterface(this, "android");

        webView.setWebViewClient(new WebViewClient() {
            // Runs after every page load and resets the bar. Comment-detail pages get a fixed
            // title, dark icons and a frozen bar style; other pages get light icons and
            // scroll-driven fading.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only the first finished page's title is kept, so later navigations keep the
                // earlier title unless a branch below overrides it.
                if (TextUtils.isEmpty(pageTitle)) {
                    pageTitle = view.getTitle();
                }
                refreshTitleText();

                if (url.contains("/share/article/comment_detail?comment_id")) {

                    title_view.setVisibility(View.VISIBLE);
                    mIvGeBack.setImageResource(R.drawable.icon_back);
                    mIvShare.setImageResource(R.drawable.icon_share);
                    mTvTitle.setVisibility(View.VISIBLE);
                    titleAlphaEnabled = false;
                    pageTitle = "评论详情";
                    refreshTitleText();
                } else {

                    title_view.setVisibility(View.GONE);
                    mIvGeBack.setImageResource(R.drawable.title_go_back);
                    mIvShare.setImageResource(R.drawable.topic_nav_icon_share_white);
                    titleAlphaEnabled = true;
                }

                // Article pages pick icons from the document title: dark icons when it is empty or
                // contains the article path, light ones otherwise. This can override the light
                // icons set just above.
                if (url.contains("/share/article?article_id")) {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        if (view.getTitle().contains("/share/article?article_id")) {
                            mIvGeBack.setImageResource(R.drawable.icon_back);
                            mIvShare.setImageResource(R.drawable.icon_share);
                        } else {
                            mIvGeBack.setImageResource(R.drawable.title_go_back);
                            mIvShare.setImageResource(R.drawable.topic_nav_icon_share_white);
                        }
                    } else {

                        mIvGeBack.setImageResource(R.drawable.icon_back);
                        mIvShare.setImageResource(R.drawable.icon_share);
                    }
                }
            }

            // Cancels the load on any certificate error, with no prompt to the user.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                handler.cancel();
            }

            // Returning true stops WebView from navigating on its own. handleUrl decides instead
            // and passes unmatched URLs to the base class.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                handleUrl(url);
                return true;
            }

        });
        ((ObservableWebView) webView).setOnScrollChangedCallback(new ObservableWebView.ScrollChangedCallback() {
            // Feeds the vertical scroll offset t into the fade and lets it swap icons as the bar
            // turns opaque.
            @Override
            public void onScrollChanged(WebView webView, int l, int t, int i2, int i3) {
                updateTitleAlpha(t, true);
            }
        });
    }

    /**
     * Only request 1001, the one handleUrl uses for comment-detail children, triggers the refresh.
     * Other results are left to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            webView.loadUrl("javascript:page.refresh()");
            ZjhLogger.info("onActivityResult", "调刷新页面js方法");
        }
    }

    /**
     * On a comment-detail page, back finishes with RESULT_OK instead of going back in history,
     * which is what makes a parent instance refresh. With no loaded URL, or on any other page, it
     * falls to the base behaviour.
     */
    @Override
    public void onBackPressed() {

        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            super.onBackPressed();
            return;
        }

        if (url.contains("/share/article/comment_detail?comment_id")) {
            setResult(RESULT_OK, null);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Restores the window to full opacity whenever the share popup closes, whether by the close
     * icon, an outside touch or back. This undoes the 0.5 dimming set in showSharePopup.
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowUtils.setWindowAlpha(CommunityDetailWebviewActivity.this, 1f);
        }
    }

    /**
     * Order matters. screenHeight must be set before updateTitleAlpha divides by a third of it,
     * and initListener needs the WebView to exist already. The first fade call passes false, so
     * the icons chosen by initTitleBar, which runs next, are the ones kept.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenHeight = DensityUtils.getScreenHeight(this);
        initInputBar();
        initListener();
        updateTitleAlpha(0, false);
        initTitleBar();
        initShare();
        initData();
    }

    /**
     * Blanks the page and its history, detaches the WebView from its container and then destroys
     * it. Nulling the field makes a repeated call skip this block.
     */
    @Override
    protected void onDestroy() {

        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Paired with onResume so the onepoint_article analytics page timer covers only the time this
     * screen is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.onPageEnd(this, "onepoint_article");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onPageStart(this, "onepoint_article");
    }

/********************************html调用本地方法 start********************************/

    @JavascriptInterface
    public void openKeyBoard(final String json) {
        // WebView runs page-script calls off the UI thread, so the work is posted to it. The input
        // opens only after checkPropertyBind reports success.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeepLinkRouter.getInstance().checkPropertyBind(CommunityDetailWebviewActivity.this, new DeepLinkRouter.SuccessCallback() {
                    @Override
                    public void success() {
                        // A reply names its target through body.nickname. Malformed JSON or a
                        // missing body ends in the catch, which opens a plain comment box instead.
                        try {
                            CommentWebviewBean webViewBean = new Gson().fromJson(json, CommentWebviewBean.class);
                            String nickname = webViewBean.getBody().getNickname();
                            showCommentInput(nickname, true);
                        } catch (Exception e) {
                            showCommentInput("", true);
                        }
                    }
                });
            }
        });
    }


    /********************************html调用本地方法 end********************************/
    private void showSharePopup(View anchor) {

        // Share data comes from the fields loadArticleDetail fills. If that call has not returned
        // yet, or failed, they are still null when passed on.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_share, null);
        ShareView shareView = (ShareView) contentView.findViewById(R.id.share_view);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        shareView.setSharedType(0);
        shareView.setSharedTitle(articleTitle);
        shareView.setContent(articleContent);
        shareView.setImageUrl(ImageLoaderUtils.toFullUrl(articleImageUrl));
        // Without an article_id the page's starting URL is shared; otherwise a fixed article share
        // link is built from the id.
        String articleUrl = articleId == null ? url : "https://webapp.neighborhood.example/share/info/article?article_id=" + articleId;
        shareView.setContentUrl(articleUrl);

        // The true flag makes the popup focusable, so back and outside touches dismiss it. The
        // empty ColorDrawable background is what lets outside touches register.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        WindowUtils.setWindowAlpha(this, 0.5f);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Stores the article's title, text and image for sharing. A null body or an error leaves the
     * previous values in place.
     */
    private void loadArticleDetail() {
        BusinessApi.getInstance().getArticleDetail(articleId, new ResponseCallback<ArticleDetailBean>() {
            @Override
            public void onSuccess(ArticleDetailBean articleBean) {

                if (articleBean == null) return;
                articleTitle = articleBean.getArticle_title();
                articleContent = articleBean.getArticle_content();
                articleImageUrl = articleBean.getArticle_imgurl();
                // Empty article text falls back to the title, so the share card shows the title as
                // its text instead.
                if (TextUtils.isEmpty(articleContent)) {
                    articleContent = articleTitle;
                }
            }

            @Override
            public void onError(Request request, ResponseException ex) {
            }
        });
    }

    /**
     * Starting icons depend on NetworkUtils.isCustomStatusBar: light icons for a custom status
     * bar, dark ones otherwise. After 300 ms the keyboard and pager are hidden.
     */
    private void initTitleBar() {

        boolean isCustomStatusBar = NetworkUtils.isCustomStatusBar(this);
        mIvGeBack.setImageResource(isCustomStatusBar ? R.drawable.title_go_back : R.drawable.icon_back);
        mIvShare.setImageResource(isCustomStatusBar ? R.drawable.topic_nav_icon_share_white : R.drawable.icon_share);

        mIvGeBack.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideInput();
                    }
                });
            }
        }, 300);

    }

    /**
     * Every touch on the page hides the keyboard, resets the box to a plain comment and calls
     * page.keyCallback with an empty string. Returning false leaves the touch to the WebView, so
     * scrolling and taps still work.
     */
    private void initListener() {

        mIvGeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup(v);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                showCommentInput("", false);
                webView.loadUrl("javascript:page.keyCallback('')");
                return false;
            }
        });
    }

    private void initInputBar() {
        mMegEditText.setHint("写评论...");
        bindInputListeners();
        bindSendButton();
    }

    /**
     * Wires the comment box: tap handling, a 100-character cap and the send key.
     */
    private void bindInputListeners() {

        mMegEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPager.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(CommunityDetailWebviewActivity.this, mMegEditText);
            }
        });

        // setOnClickListener keeps a single listener, so this one replaces the listener above, and
        // a tap only hides the pager.
        mMegEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setVisibility(View.GONE);
            }
        });
        mMegEditText.addTextChangedListener(new TextWatcher() {


            // Past 100 characters, the text is cut to 100 and the cursor moves to the end; pasting
            // 150 characters leaves the first 100. The setText call re-enters this method with 100
            // characters, below the 101 limit, so it does not loop.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (TextUtils.isEmpty(charSequence)) return;
                int length = charSequence.length();
                if (length >= 101) {
                    ToastUtils.showTextToast(CommunityDetailWebviewActivity.this, "内容长度超限");
                    charSequence = charSequence.subSequence(0, 100);
                    mMegEditText.setText(charSequence);
                    mMegEditText.setSelection(charSequence.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Every editor action is consumed, and only the send action posts the comment.
        mMegEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ZjhLogger.debug("setOnEditorActionListener", "IME_ACTION_SEND");
                    sendComment();
                    return true;
                }
                return true;

            }
        });
    }

    private String lastPathSegment(String url) {
        String[] split = url.split("/");
        return split[split.length - 1];
    }

    /**
     * Shared by the page touch handler, the delayed start-up call and sendComment.
     */
    private void hideInput() {
        mPager.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(this, mMegEditText);
    }

    /**
     * Focus is requested before the optional keyboard so that the keyboard attaches to the comment
     * box.
     */
    private void showInputBar(String hint, boolean showKeyboard) {
        mBottomInputBar.setVisibility(View.VISIBLE);
        mMegEditText.setHint(hint);
        mMegEditText.requestFocus();
        mPager.setVisibility(View.GONE);
        if (showKeyboard) {
            KeyboardUtils.showKeyboard(this, mMegEditText);
        }
    }

    /**
     * Maps a vertical scroll offset to the bar's background alpha, from 0 at the top to 255 at a
     * third of the screen height. Above alpha 200 the title shows and, when asked, the icons
     * switch to the dark set.
     */
    private void updateTitleAlpha(int scrollY, boolean rotateBarIcon) {
        if (!titleAlphaEnabled) {
            return;
        }
        // 滚动到屏幕高度的三分之一时标题栏完全不透明
        int maxY = screenHeight * 1 / 3;
        scrollY = scrollY > maxY ? maxY : scrollY;
        scrollY = scrollY < 0 ? 0 : scrollY;
        int layoutAlpha = scrollY * 255 / maxY;
        // mutate() confines the alpha change to this view's drawable instead of the state shared
        // with other views that use the same resource.
        mLlTitle.getBackground().mutate().setAlpha(layoutAlpha);
        my_view.getBackground().mutate().setAlpha(layoutAlpha);
        mTvTitle.setVisibility(layoutAlpha > 200 ? View.VISIBLE : View.GONE);
        if (rotateBarIcon) {
            mIvGeBack.setImageResource(layoutAlpha > 200 ? R.drawable.icon_back : R.drawable.title_go_back);
            mIvShare.setImageResource(layoutAlpha > 200 ? R.drawable.icon_share : R.drawable.topic_nav_icon_share_white);
        }
        ZjhLogger.debug("CommunityDetailWebviewActivity", "layoutAlpha--->" + layoutAlpha);
    }

    private void bindSendButton() {
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendComment();
            }
        });
    }

    /**
     * Sends only after checkPropertyBind succeeds and the trimmed text is non-empty. The box is
     * cleared and hidden only after the text has been handed to the page.
     */
    private void sendComment() {
        DeepLinkRouter.getInstance().checkPropertyBind(CommunityDetailWebviewActivity.this, new DeepLinkRouter.SuccessCallback() {
            @Override
            public void success() {
                if (TextUtils.isEmpty(mMegEditText.getText().toString().trim())) {
                    ToastUtils.showTextToast(CommunityDetailWebviewActivity.this, "评论内容不能为空");
                    return;
                }

                // The keyboard is hidden first. JSONObject.quote then turns the text into a
                // JavaScript string literal, so He said "hi" reaches page.keyCallback as one
                // argument with its quotes escaped.
                KeyboardUtils.hideKeyboard(CommunityDetailWebviewActivity.this, mMegEditText);
                //调js方法
                webView.loadUrl("javascript:page.keyCallback(" + JSONObject.quote(mMegEditText.getText().toString().trim()) + ")");

                mMegEditText.setText("");
                hideInput();
            }
        });

    }

    /**
     * An empty nickname gives the plain comment hint; otherwise reply_to_somebody is formatted
     * with the nickname. The hint is kept in inputHint and the bar is shown.
     */
    private void showCommentInput(String nickname, boolean showIme) {
        String hint;
        if (TextUtils.isEmpty(nickname)) {
            hint = "写评论...";
        } else {
            String format = getResources().getString(R.string.reply_to_somebody);
            hint = String.format(format, nickname);
        }
        inputHint = hint;
        showInputBar(hint, showIme);
    }

    /**
     * Titles over 10 characters become their first 10 characters plus an ellipsis, and the cut
     * value is written back. The 12-character ABCDEFGHIJKL becomes ABCDEFGHIJ..., and cutting that
     * 13-character result again gives the same text.
     */
    private void refreshTitleText() {
        if(!TextUtils.isEmpty(pageTitle)){
            if (pageTitle.length() > 10) {
                pageTitle = pageTitle.substring(0, 10) + "...";
            }
            mTvTitle.setText(pageTitle);
        }
    }
}
