/*
 * Serves as the shared base for the app's screens. onCreate wraps the subclass layout from
 * getContentRes inside a common frame and registers the activity with the application object. For
 * most screens it also creates the title helper, the cache and the progress dialog. Subclasses
 * then use the helpers here for an in-frame loading overlay, progress dialogs, SimpleDialog alerts
 * and confirmations, image loading, status-bar tinting and a bottom bar. Several helpers rely on
 * fields set in onCreate or initSystemBarTintManager, so they must be called after those have run.
 */
package com.lorvivia.zjh.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.common.SystemBarTintManager;
import com.lorvivia.zjh.common.cache.CacheManager;
import com.lorvivia.zjh.data.HandlerResultCallback;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.data.ResultCallback;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.ui.activity.property.BindPropertyActivity;
import com.lorvivia.zjh.ui.activity.property.MyChatActivity;
import com.lorvivia.zjh.ui.activity.register.LoginActivity;
import com.lorvivia.zjh.ui.activity.user.GuideActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.LoadingDialogUtils;
import com.lorvivia.zjh.ui.view.TitleBuilder2;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.JsonResponseParser;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.SoftKeyboardAdjuster;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends FragmentActivity implements IWXAPIEventHandler {

    /**
     * Computed per instance from the runtime class, so each subclass logs under its own simple
     * name, e.g. "FirstBootGuideActivity".
     */
    protected String TAG = this.getClass().getSimpleName();
    /**
     * Boolean intent extra read by finish(); when true, closing this screen starts MainActivity.
     */
    public static final String OPEN_MAIN_PAGE = "open_main_page";

    /**
     * 加载框
     */
    private View mLoadingView;
    /**
     * 加载页面控件
     */
    private FrameLayout mBaseView;

    /**
     * Created only in initSystemBarTintManager and null before that. setStatusBarBackgroundColor
     * tolerates the null, but setNavigationBarBackgroundColor does not.
     */
    protected SystemBarTintManager mTintManager;

    /**
     * Stays null for GuideActivity and for a LoginActivity that redirects, because onCreate
     * returns or skips setup for them; getCache then returns null.
     */
    protected CacheManager mCache;

    /**
     * Created in onCreate under the same conditions as mCache; showSubmitDialog dereferences it
     * without a null check.
     */
    public LoadingDialogUtils mProgressUtils;
    protected TitleBuilder2 mTitleBuilder;
    protected JsonParser mJsonParser;// Json解析器
    protected Gson mGson;// GSON解析器
    /**
     * Makes the onDestroy cleanup run at most once; onCreate resets it to false.
     */
    protected boolean isDestroy = false;

    /**
     * Null until initShare is called.
     */
    public IWXAPI mWXApi;
    //底部功能栏
    public FrameLayout mBottomBarLayout;


    /**
     * Both parsers are built in the constructor, before onCreate, so subclasses can use them from
     * any lifecycle point.
     */
    public BaseActivity() {
        mJsonParser = new JsonParser();
        mGson = new Gson();
    }

    /**
     * 获取布局id
     */
    protected abstract int getContentRes();


    /**
     * 默认不是全屏
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Order matters: the orientation workaround runs before super.onCreate, and window features
     * are requested before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only on API level 26 with a translucent or floating window theme, the manifest
        // orientation is cleared through reflection before super.onCreate. setRequestedOrientation
        // ignores requests in the same case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }

        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            // requestWindowFeature has to precede setContentView, otherwise the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.layout_base_content);
        mBaseView = (FrameLayout) findViewById(R.id.fl_base_content);
        // Inflated without a parent, so the layout_ attributes of the root are not applied;
        // addView below gives it default FrameLayout params.
        View contentView = View.inflate(this, getContentRes(), null);
        ZjhLogger.error("ZZJ", "" + this);
        //将activity与ZJHApplication绑定
        ZJHApplication.getInstance().addActivity(this);

        ZJHApplication.getInstance().setCurrentActivity(this);

        // Reset here so a recreated instance runs its onDestroy cleanup again.
        isDestroy = false;
        // For GuideActivity, an intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT returns with no
        // content added. Otherwise only the content is added, so mTitleBuilder, mCache and
        // mProgressUtils stay null for it either way.
        if (this instanceof GuideActivity) {
            int flags = getIntent().getFlags();
            if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                return;
            }
            mBaseView.addView(contentView);
        } else if (this instanceof LoginActivity) {
            // A LoginActivity opened while login info is stored goes straight to MainActivity and
            // finishes, with no content shown.
            LoginJsonBean mLoginJsonBean = ZJHApplication.getInstance().getLoginInfo();
            if (mLoginJsonBean != null) {
                startMainActivity();
                return;
            } else {
                mBaseView.addView(contentView);
                initTitle();
                mCache = CacheManager.get(BaseActivity.this);
                mProgressUtils = new LoadingDialogUtils(this);
            }
        } else {
            mBaseView.addView(contentView);
            initTitle();
            mCache = CacheManager.get(BaseActivity.this);
            mProgressUtils = new LoadingDialogUtils(this);
        }
    }

    /**
     * Reads Activity's private mActivityInfo reflectively and sets its screenOrientation to
     * unspecified. It returns true on success and false on any exception, such as the field not
     * existing; the caller ignores the result.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 去掉版本号的最后一段，出错时返回空串
     */
    private String getVersion(String version) {
        try {
            // Drops the segment after the last dot, e.g. "1.2.3" gives "1.2". With no dot,
            // lastIndexOf gives -1 and substring throws, so the catch returns "". A null version
            // also lands there.
            return version.substring(0, version.lastIndexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Keeps orientation unlocked on API 26 translucent or floating screens, matching the
        // workaround in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Loads the internal Window styleable array by reflection, obtains the theme's attributes and
     * calls the hidden static ActivityInfo.isTranslucentOrFloating(TypedArray). Any failure leaves
     * the result false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Unregisters from the application's activity list before the base finish runs.
        ZJHApplication.getInstance().removeActivity(this);
        boolean isopenMainPage = getIntent().getBooleanExtra(OPEN_MAIN_PAGE, false);
        // MainActivity and BindPropertyActivity are excluded from the reopen, so finishing them
        // never starts another MainActivity.
        if (isopenMainPage && !(this instanceof MainActivity) && !(this instanceof BindPropertyActivity))
            startActivity(new Intent(this, MainActivity.class));
        super.finish();
    }

    /**
     * 初始化标题控制
     */
    protected void initTitle() {
        mTitleBuilder = new TitleBuilder2(this);
    }

    /**
     * 获取Cache
     */
    public CacheManager getCache() {
        return mCache;
    }

    /**
     * Inflates the overlay on first use and appends it as the last child of mBaseView, so it draws
     * above the content. Later calls only toggle visibility; mBaseView must already be set by
     * onCreate.
     */
    public void showLoadingDialog() {
        if (mLoadingView == null) {
            mLoadingView = View.inflate(this, R.layout.view_base_loading, null);
            mBaseView.addView(mLoadingView);
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingDialog() {
        // Before the first showLoadingDialog there is no overlay, so the call does nothing.
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * True only when the overlay exists and is currently visible.
     */
    public boolean isShowDialog() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

    public void showSubmitDialog(String title) {
        // Needs mProgressUtils from onCreate; on screens that skipped that setup this throws.
        mProgressUtils.showWithText(title);
    }

    public void showSubmitDialog(int title) {
        mProgressUtils.showWithTextRes(title);
    }

    public void dismissSubmitDialog() {
        // Null-checked, so it can be called on screens where mProgressUtils was never created.
        if (mProgressUtils != null && mProgressUtils.isShowing()) {
            mProgressUtils.dismiss();
        }
    }

    /**
     * 初始化沉浸式状态及虚拟按键的支持
     */
    protected void initSystemBarTintManager() {
        // Sets the translucent status flag only on KitKat and later, since earlier releases lack
        // it.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {// 4.4以上系统支持透明状态栏，4.4以下系统，透明状态栏不起作用
            setTranslucentStatus(true);
        }

        // 沉浸式状态栏及虚拟按键支持
        mTintManager = new SystemBarTintManager(this);
        // The tint manager must exist before the two color setters below run, or the
        // navigation-bar setter throws.
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        // 设置状态栏背景色
        setStatusBarBackgroundColor(R.color.white);
        // 设置虚拟按键背景色
        setNavigationBarBackgroundColor(R.color.transparent);

        // Only MainActivity and MyChatActivity get SoftKeyboardAdjuster.
        if (this instanceof MainActivity || this instanceof MyChatActivity) {
            SoftKeyboardAdjuster.assistActivity(this);
        }

        // Light status-bar mode is applied last, after the tint colors.
        setStatusBarLightMode();
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        // Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and keeps the other window flags.
        // For example, on=false removes that bit from whatever flags are already set.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 设置状态栏背景色
     */
    public void setStatusBarBackgroundColor(int colorRes) {
        // Does nothing until initSystemBarTintManager has created the tint manager.
        if (mTintManager != null) {
            // 设置状态栏背景色
            mTintManager.setStatusBarTintResource(colorRes);
        }
    }

    /**
     * 设置导航栏背景色
     */
    protected void setNavigationBarBackgroundColor(int colorRes) {
        // Has no null check, so it may only be called after initSystemBarTintManager.
        mTintManager.setNavigationBarTintResource(colorRes);
    }

    /**
     * 设置根布局
     */
    public void setRootViewVisible(int visibility) {
        // The subclass layout must contain a view with id root_container_layout, otherwise a
        // RuntimeException is thrown.
        View rootView = findViewById(R.id.root_container_layout);
        if (rootView == null) {
            throw new RuntimeException("RootView must be assign id of root_container_layout");
        }
        rootView.setVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs once per instance; a repeated call returns after super.onDestroy.
        if (isDestroy) {
            return;
        }
        isDestroy = true;
        // Dismisses a still-showing progress dialog so it does not outlive this activity's window.
        if (mProgressUtils != null && mProgressUtils.isShowing()) {
            mProgressUtils.dismiss();
        }
    }

    public void showBindPropertyDialog(String message) {
        // A null or empty message falls back to the not_bind_cottage string. The dialog is
        // cancelable; the positive button opens SelectCityActivity and cancel does nothing.
        showConfirmDialog("提示", TextUtils.isEmpty(message) ? getResources().getString(R.string.not_bind_cottage) : message, true, R.string.go_switch_property, R.string.cancel, new ISimpleDialogListener() {
            @Override
            public void onSelected(int which) {
                Intent selectCityIntent = new Intent(BaseActivity.this,
                        SelectCityActivity.class);
                startActivity(selectCityIntent);
            }

            @Override
            public void onCanceled(int which) {

            }
        });
    }


    public void showImage(String url, ImageView imageView) {
        // With no resource given, no_image serves as the placeholder.
        showImage(url, imageView, R.drawable.no_image, R.drawable.no_image);
    }

    public void showImage(String url, ImageView imageView, int defaultResId) {
        showImage(url, imageView, defaultResId, defaultResId);
    }

    public void showImage(String url, ImageView imageView, int defaultResId,
                          int failedResId) {
        // Only defaultResId reaches ImageLoaderUtils, as the placeholder.
        ImageLoaderUtils.loadWithPlaceholder(url, imageView, defaultResId);
    }

    /**
     * 弹出单一按钮对话框
     *
     * @param title   标题
     * @param message 内容
     */
    public DialogFragment showAlertDialog(String title, String message) {
        // Cancellation is left at the builder's defaults; there is a single kown button.
        SimpleDialog.Builder builder = SimpleDialog.create(this, getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButtonId(R.string.kown);
        return builder.show();
    }

    /**
     * 弹出单一按钮对话框
     *
     * @param titleResId   标题ID
     * @param messageResId 内容ID
     */
    public DialogFragment showAlertDialog(int titleResId, int messageResId) {
        return showAlertDialog(getString(titleResId), getString(messageResId));
    }

    /**
     * 弹出单一按钮对话框
     *
     * @param title    标题
     * @param message  内容
     * @param listener 监听
     */
    public DialogFragment showAlertDialog(String title, String message, ISimpleDialogListener listener) {
        SimpleDialog.Builder builder = SimpleDialog.create(this, getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);
        // Unlike the two-argument version, neither back nor an outside touch dismisses it, so the
        // dialog closes only through its button and listener.
        builder.setCancelableOnTouchOutside(false).setCancelable(false);
        builder.setPositiveButtonId(R.string.kown);
        SimpleDialog dialog = (SimpleDialog) builder.show();
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * 弹出确认取消对话框
     *
     * @param title   标题
     * @param message 内容
     */
    public DialogFragment showConfirmDialog(String title, String message, ISimpleDialogListener listener) {
        // Not cancelable, with confirm and cancel buttons.
        return showConfirmDialog(title, message, false, R.string.confirm, R.string.cancel, listener);
    }

    /**
     * 弹出确认取消对话框
     *
     * @param title   标题
     * @param message 内容
     */
    public DialogFragment showConfirmDialog(String title, String message, boolean isCancelable, ISimpleDialogListener listener) {
        return showConfirmDialog(title, message, isCancelable, R.string.confirm, R.string.cancel, listener);
    }

    /**
     * 弹出确认取消对话框
     *
     * @param title      标题
     * @param message    内容
     * @param positiveId 右侧按钮理解
     */
    public DialogFragment showConfirmDialog(String title, String message, boolean isCancelable, int positiveId, ISimpleDialogListener listener) {
        // Positive button only. An outside touch follows isCancelable, but the back key never
        // cancels.
        SimpleDialog.Builder builder = SimpleDialog.create(this, getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelableOnTouchOutside(isCancelable).setCancelable(false);
        builder.setPositiveButtonId(positiveId);
        SimpleDialog dialog = (SimpleDialog) builder.show();
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * 弹出确认取消对话框
     *
     * @param title      标题
     * @param message    内容
     * @param positiveId 右侧按钮理解
     */
    public DialogFragment showConfirmDialog(String title, String message, boolean isCancelable, int positiveId, int negativeId, ISimpleDialogListener listener) {
        SimpleDialog.Builder builder = SimpleDialog.create(this, getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);
        // In this overload, both outside touch and the back key follow isCancelable.
        builder.setCancelableOnTouchOutside(isCancelable).setCancelable(isCancelable);
        builder.setPositiveButtonId(positiveId);
        builder.setNegativeButtonId(negativeId);
        SimpleDialog dialog = (SimpleDialog) builder.show();
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * 弹出确认取消对话框
     *
     * @param title      标题
     * @param message    内容
     */
    public DialogFragment showConfirmDialog(String title, String message, int messageGravity, boolean isCancelable, int positiveId, int negativeId, ISimpleDialogListener listener) {
        SimpleDialog.Builder builder = SimpleDialog.create(this, getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setMessageGravity(messageGravity);
        // Message gravity is applied; the back key never cancels, and outside touch follows
        // isCancelable.
        builder.setCancelableOnTouchOutside(isCancelable).setCancelable(false);
        builder.setPositiveButtonId(positiveId);
        builder.setNegativeButtonId(negativeId);
        SimpleDialog dialog = (SimpleDialog) builder.show();
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * 弹出确认取消对话框
     *
     * @param titleResId   标题
     * @param messageResId 内容
     */
    public DialogFragment showConfirmDialog(int titleResId, int messageResId,
                                            ISimpleDialogListener listener) {
        // Resolves both resource ids to strings, then uses the non-cancelable confirm/cancel form.
        return showConfirmDialog(getResources().getString(titleResId), getResources()
                .getString(messageResId), listener);
    }

    /**
     * Empty handlers required by IWXAPIEventHandler; subclasses override them to react to requests
     * or responses.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    protected void initShare() {
        // Must run before mWXApi is used; it creates the API and registers the app id.
        mWXApi = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId, false);
        mWXApi.registerApp(AppConstants.wechatAppId);
    }

    /**
     * MIUI status bar
     */
    boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        // Reads a vendor flag through reflection and applies it with setExtraFlags(flag, flag),
        // then on API 23+ sets LIGHT_STATUS_BAR on the decor view. Any reflection failure, such as
        // the class not existing, returns false so the caller tries the next method.
        boolean result = false;
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= 23) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Flyme4+
     */
    boolean FlymeSetStatusBarLightMode(Activity activity, boolean dark) {
        // Reads the private meizuFlags field and its bit, sets or clears that bit according to
        // dark, and writes the params back. For example, value 0b0100 with bit 0b0001 and
        // dark=true gives 0b0101. It returns false on any reflection failure.
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
            result = true;

            if (Build.VERSION.SDK_INT >= 23) {
                // setSystemUiVisibility replaces the whole visibility value with just
                // LIGHT_STATUS_BAR, dropping other flags set earlier.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Tries the two vendor methods in order; only when both fail does it fall back to the standard
     * API 23 flag. Below KitKat it does nothing.
     */
    public void setStatusBarLightMode() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!MIUISetStatusBarLightMode(BaseActivity.this, true)) {
                if (!FlymeSetStatusBarLightMode(BaseActivity.this, true)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }
    }

    public void addBottomBar(View view) {
        // The layout must contain chat_bottom_bar. Old children are removed first, so the bar
        // holds only the latest view.
        mBottomBarLayout = (FrameLayout) findViewById(R.id.chat_bottom_bar);
        mBottomBarLayout.removeAllViews();
        mBottomBarLayout.addView(view);
        mBottomBarLayout.setVisibility(View.VISIBLE);
    }

    public void showBottomBar(boolean show) {
        // Does nothing until addBottomBar has set mBottomBarLayout.
        if (mBottomBarLayout != null) {
            mBottomBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void hideBottomBar() {
        if (mBottomBarLayout != null) {
            mBottomBarLayout.setVisibility(View.GONE);
        }
    }

    protected boolean isNeedShowUserGuide() {
        // The key is per class, so each screen's guide is tracked separately.
        String key = this.getClass().getSimpleName() + "_is_show_user_guide";
        boolean value = false;
        try {
            value = SPUtils.getInstance().getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true only on the first call and records the guide as shown within that same
        // call, so a second call returns false. A failed read is treated as not yet shown.
        if (!value) {
            SPUtils.getInstance().putBoolean(key, true);
            return true;
        }
        return false;
    }

    /**
     * 环信登录
     */
    public void loginEasemob(LoginJsonBean loginJsonBean) {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
        // A null bean returns before any login attempt.
        if (null == loginJsonBean) return;
        Long userID = loginJsonBean.getUserID();
        String hxPassword = loginJsonBean.getHxpassword();
        ChatContactManager.getInstance().loginEasemob(userID, hxPassword,
                new HandlerResultCallback(new Handler()) {

                    @Override
                    public void callbackOnHandler(ResultCallback.CallbackInfo<?> info) {
                        // A null result or a finishing activity ends the callback. Contacts are
                        // synced only after a successful login.
                        if (null == info) {
                            ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + "info = null");
                            return;
                        }
                        if (isFinishing()) {
                            ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + "is finish");
                            return;
                        }

                        if (!info.error) {
                            ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + "easemob login success");
                            ChatContactManager.getInstance().syncContacts();
                        } else {
                            ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + "easemob login fail");
                        }
                    }
                });
    }

    /**
     * 解析json response返回的错误码
     */
    public int parseErrorCode(String response) {
        // Delegates to JsonResponseParser.
        return JsonResponseParser.getErrorCode(response);
    }

    /**
     * 获取json中的message字段值
     */
    public String parseMsg(String response) {
        return JsonResponseParser.getErrorMessage(response);
    }

    protected boolean isUserAlreadyBindProperty() {
        // True only when at least one property is bound.
        List<PropertyBean> myProperty = VillageManager.getInstance().getVillages();
        if (myProperty == null || myProperty.size() <= 0) {
            return false;
        }
        return true;
    }

    public void gotoWebAcitivity(String url) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        // The target reads the address from the extra_url key.
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    public void startLoginActivity() {
        // Clears cached cookies, opens the web login page at cdnBaseUrl + "/#/login" with no title
        // bar, and finishes this screen.
        RequestParamsHelper.clearCookieCache();
        Intent intent = new Intent(this, NoTitleBrowserActivity.class);
        intent.putExtra("extra_url", AppConstants.ApiUrls.cdnBaseUrl + "/#/login");
        startActivity(intent);
        finish();
    }

    protected <T> void startActivityWithNoParams(Class<T> activityClass) {
        Intent intent = new Intent();
        // Starts the given class with an empty intent and no extras.
        intent.setClass(this, activityClass);
        startActivity(intent);
    }

    public void startMainActivity() {
        // Finishes this screen after starting MainActivity, so back does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
