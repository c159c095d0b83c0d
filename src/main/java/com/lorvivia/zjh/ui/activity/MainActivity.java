/*
 * Hosts the app's main screen: a bottom bar of five tabs over a pager of four fragments. Three of
 * the fragments are web pages that load either a locally unzipped bundle or the remote CDN page,
 * and the fourth is a courtyard mall fragment. onCreate first sends a logged-out user to the login
 * page, then wires views, fragments, listeners and sensors, and runs start-up tasks: shortcut
 * handling, the notification and popup permission prompts, push-account binding and the upgrade
 * dialog. Tab clicks go through setTab, which styles the bar and maps tab indices to pager pages,
 * while intent extras read in onCreate, onNewIntent and onResume move the pager directly. An
 * accelerometer listener, registered in onResume and removed in onPause, turns a sharp shake into
 * a vibration and an open-door request.
 */
package com.lorvivia.zjh.ui.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.FirstMainBean;
import com.lorvivia.zjh.bridge.HomeNavigationBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.api.InviteManager;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.home.card.MainFragmentAdapter;
import com.lorvivia.zjh.dialog.WebPageFragment;
import com.lorvivia.zjh.ui.activity.courtyard.CourtyardMallFragment;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorManager;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorsActivity;
import com.lorvivia.zjh.ui.activity.opendoors.ShortcutHelper;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.CustomViewPager;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.UpgradeDialog;
import com.lorvivia.zjh.ui.view.scan.ScanCodeActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.TouchListener;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.applib.controller.HXSDKHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SensorEventListener for shake detection and OnClickListener for the tab bar and the
 * guide controls.
 */
public class MainActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {
    /**
     * Pager pages in order: home (0), courtyard mall (1), butler (2), mine (3); setTab and the
     * select methods rely on this order.
     */
    private List<BaseFragment> fragments;
    private WebPageFragment mineFragment;

    // home
    private BaseFragment homeFragment;
    // courtyard store
    private CourtyardMallFragment courtyardFragment;
    private WebPageFragment butlerFragment;

    private MainFragmentAdapter pagerAdapter;

    private LoginJsonBean loginInfo;
    /**
     * Id of the last notice whose detail page was opened; onResume compares it with the intent
     * extra so the same notice opens only once.
     */
    private long noticeId;

    /**
     * Keeps only a weak reference to the activity, so delayed runnables posted through it (the
     * back-press reset and the shortcut re-add) do not hold the activity alive; onDestroy clears
     * whatever is still queued.
     */
    private static final class WeakActivityHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        private WeakActivityHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages are ignored once the activity has been collected; no message kind is acted
            // on here.
            final MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
        }
    }

    /**
     * Construction touches the chat-contact singleton and creates an invite manager before any
     * lifecycle callback runs.
     */
    public MainActivity() {
        ChatContactManager.getInstance();
        new InviteManager();
        tabLayouts = new RelativeLayout[]{youxuanTab, sirenTab, huatiTab, wodeTab};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view lookup, so none of the init steps or the fields they set exist
        // on this path; the login intent's task flags remove this screen.
        if (redirectToLoginIfNeeded()) return;

        ZJHApplication.getInstance().finishLoginActivities();
        // Order matters: initView finds viewPager and the tab views that initData (through
        // initFragments and setTab) and initListener use, and initData creates uiHandler, which
        // autoOpenDoorOnStart posts to.
        initView();
        initData();
        initListener();
        // Only fetches the sensor and vibrator services; listening starts in onResume, which runs
        // after onCreate.
        initSensor();

        // Also caches the first-main data in firstMainInfo, which getFirstMainInfo returns.
        handleShortcut();

        autoOpenDoorOnStart();

        checkNotificationPermission();

        bindPushAccount();

        handleUpdateCheck();
    }

    private void bindPushAccount() {
        // 绑定账号
        Log.e("Ali_deviceID", PushServiceFactory.getCloudPushService().getDeviceId());
        // Binds the logged-in account to the cloud push service; the callback ignores both success
        // and failure. The account lookup needs non-null login info, which redirectToLoginIfNeeded
        // ensured earlier in onCreate.
        PushServiceFactory.getCloudPushService().bindAccount(ZJHApplication.getInstance().getLoginInfo().getAccount(), new CommonCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });
    }

    /**
     * One-shot: the stored flag is cleared before navigating, so the jump runs on the first resume
     * after the flag is set and not on later resumes. The extra is used directly as a pager page,
     * not as a tab index for setTab.
     */
    private void handlePropertyCertify() {
        boolean propertyCertify = SPUtils.getInstance().getBoolean("property_certify", false);
        if (!propertyCertify) {
            return;
        }
        SPUtils.getInstance().putBoolean("property_certify", false);
        int showPageIndex = getIntent().getIntExtra("show_page_index", 0);
        viewPager.setCurrentItem(showPageIndex, true);

        if (showPageIndex == 4) {
            if ("IdentityAuthenticationActivity".equals(getIntent().getStringExtra("from_where"))) {
                onIdentityAuthDone();
            }
        }
    }

    /**
     * True during the two seconds after a first back press; a second press in that window exits.
     */
    private boolean exitPressed = false;

    /**
     * Opens a notice detail page when the intent carries a nonzero notice id. The id becomes part
     * of the path, and when a logged-in user has an id, a userID query parameter is appended
     * through RequestParamsHelper. The browser is told that the launch came from a notice click.
     */
    private void handleNoticeClick() {
        // Stored before the check, so onResume treats this id as handled; an id of 0 means no
        // notice.
        noticeId = getIntent().getLongExtra("from_notice_click", 0);
        if (noticeId != 0) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            String url = "https://webapp.example/village/Notice/detail/" + noticeId;
            Map<String, Object> params = new HashMap<String, Object>();
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo != null) {
                Long userID = loginInfo.getUserID();
                if (userID != null) {
                    params.put("userID", userID);
                }
            }
            url = RequestParamsHelper.appendParams(url, params);
            intent.putExtra("extra_url", url);
            intent.putExtra("from_notice_click", true);
            startActivity(intent);
        }

    }

    /**
     * Returns true when the user has not agreed to the protocol yet. Otherwise only devices
     * matching the first manufacturer check are queried, and every other manufacturer returns
     * true, as it has no such permission to ask for.
     */
    private boolean isBackgroundPopupAllowed() {
        SPUtils spUtils = SPUtils.getInstance();
        boolean isUserAgreed = spUtils.getBoolean("agree_protocol", false);
        if (!isUserAgreed) {
            return true;
        }
        // The manufacturer name is lower-cased, so the substring match ignores case.
        if (Build.MANUFACTURER.toLowerCase().contains("miui")) {
            AppOpsManager ops = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            try {
                int op = 10021;
                // The op is an int, so the int overload of checkOpNoThrow is looked up
                // reflectively; a missing method or any invoke error lands in the catch and counts
                // as not allowed.
                Method method = ops.getClass().getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Integer result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), getPackageName());
                // Comparing the Integer with an int unboxes it, so a null result would throw
                // inside the try and also end as false.
                if (result == AppOpsManager.MODE_ALLOWED) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Log.e(TAG, "not support");
                return false;
            }
        } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
        }
        return true;
    }

    /**
     * Jumps to pager page 3 without animation and without restyling the tab bar; the null check
     * covers the logged-out path, where initView never ran.
     */
    private void handleBuyFlower() {
        boolean isFlowerBuy = getIntent().getBooleanExtra("buy_flower", false);
        if (isFlowerBuy && viewPager != null) {
            viewPager.setCurrentItem(3, false);
        }
    }

    /**
     * Called once from onCreate. With notifications off it opens the app's notification settings;
     * with them on it may ask about background popups. A single call never does both.
     */
    private void checkNotificationPermission() {
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();// 刚进应用判断
        if (!enabled) {
            try {
                // Both the standard settings extras and the plain app_package and app_uid keys are
                // set, so settings screens that read either form find this app.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
            }
        } else {
            // A false answer from isBackgroundPopupAllowed leads to a confirm dialog whose
            // positive choice opens the app details settings; cancel does nothing.
            if (!isBackgroundPopupAllowed()) {
                showConfirmDialog(getString(R.string.open_background_popup),
                        getString(R.string.sure_to_open_background_popup), new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int requestCode) {
                                openAppSettings();
                            }

                            @Override
                            public void onCanceled(int requestCode) {

                            }
                        });
            }
        }
    }

    // 处理桌面快捷方式启动
    private void handleShortcut() {
        // Refreshed on every call, including calls from onNewIntent, so it reflects the
        // application's current first-main data.
        firstMainInfo = ZJHApplication.getInstance().getFirstMainData();
        // Shortcut launches carry their name in this standard extra; a normal launch has none and
        // returns here.
        String actionName = getIntent().getStringExtra("android.intent.extra.shortcut.NAME");
        if (TextUtils.isEmpty(actionName) || firstMainInfo == null || firstMainInfo.getVillage_doorcontrol() == null) {
            return;
        }
        // Logged out: bring the login page to the front and finish this screen instead of acting
        // on the shortcut.
        if (ZJHApplication.getInstance().getLoginInfo() == null) {
            Intent intent = new Intent(this, NoTitleBrowserActivity.class);
            intent.putExtra("extra_url",
                    AppConstants.ApiUrls.cdnBaseUrl + "/#/login");
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            return;
        }
        // The same id that autoOpenDoorOnStart passes to removeShortcut.
        if ("lingling".equals(actionName)) {
            OpenDoorManager.getInstance().requestOpenDoor(this);
        }
    }

    private void handleUpdateCheck() {
        // 检查是否要更新版本
        checkUpgrade();
    }

    /**
     * Acts only when the intent asks for vehicle unlock and no user is logged in, in which case it
     * sends the user to login and finishes; a logged-in user gets no action here.
     */
    private void handleVehicleUnlock() {
        boolean vehicleUnlock = getIntent().getBooleanExtra("vehicle_unlock", false);
        if (!vehicleUnlock) {
            return;
        }
        if (ZJHApplication.getInstance().getLoginInfo() == null) {
            Intent intent = new Intent(this, NoTitleBrowserActivity.class);
            intent.putExtra("extra_url",
                    AppConstants.ApiUrls.cdnBaseUrl + "/#/login");
            startActivity(intent);
            finish();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpgrade() {
        // A forced update always shows the dialog; an optional one shows unless the user stored
        // this exact version code as ignored. Example: upgrade 1, ignored 0 (the default) and
        // versionCode 57 shows the dialog; with 57 stored it does not. A null update info shows
        // nothing.
        UpdateJsonBean updateInfo = ZJHApplication.getInstance().getUpdateInfo();
        int ignoredVersionCode = SPUtils.getInstance().getInt("version_code_ignore", 0);

        if (updateInfo != null) {
            int upgrade = updateInfo.upgrade;

            if (upgrade == 2 || (upgrade == 1 && ignoredVersionCode != updateInfo
                    .getVersionCode())) { // 1-可忽略，2-强制
                new UpgradeDialog(this).show();
            }
        }
    }

    /**
     * 未登录跳转登录界面
     *
     * @return 是否已跳转
     */
    private boolean redirectToLoginIfNeeded() {
        // Missing login info sends the user to the web login page in a fresh task; NEW_TASK
        // combined with CLEAR_TASK removes the activities already in the task, this one included.
        if (ZJHApplication.getInstance().getLoginInfo() == null) {
            Intent intent = new Intent(this, NoTitleBrowserActivity.class);
            intent.putExtra("extra_url",
                    AppConstants.ApiUrls.cdnBaseUrl + "/#/login");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return true;
        }
        return false;
    }

    private void initFragments() {
        // The capacity of 3 is only a hint; four fragments are added.
        fragments = new ArrayList<>(3);
        String homeUrl = AppConstants.ApiUrls.cdnBaseUrl + "/home.html#/home";
        // Each web tab loads the offline bundle only when the unzip flag is set and the unzipped
        // home.html exists; otherwise it uses the CDN URL. Both forms keep the same hash route,
        // here #/home.
        homeFragment = WebPageFragment.newInstance(SPUtils.getInstance().getBoolean("h5_offline_unzip1", false) && new File(AppConstants.FilePaths.unzipDir + "1/home.html").exists() ? "file:///" + AppConstants.FilePaths.unzipDir + "1/home.html#/home" : homeUrl);

        courtyardFragment = CourtyardMallFragment.newInstance();

        String butlerUrl = AppConstants.ApiUrls.cdnBaseUrl + "/home.html#/butler";
        butlerFragment = WebPageFragment.newInstance(SPUtils.getInstance().getBoolean("h5_offline_unzip1", false) && new File(AppConstants.FilePaths.unzipDir + "1/home.html").exists() ? "file:///" + AppConstants.FilePaths.unzipDir + "1/home.html#/butler" : butlerUrl);

        String mineUrl = AppConstants.ApiUrls.cdnBaseUrl + "/home.html#/my";
        mineFragment = WebPageFragment.newInstance(SPUtils.getInstance().getBoolean("h5_offline_unzip1", false) && new File(AppConstants.FilePaths.unzipDir + "1/home.html").exists() ? "file:///" + AppConstants.FilePaths.unzipDir + "1/home.html#/my" : mineUrl);

        fragments.add(homeFragment);
        fragments.add(courtyardFragment);
        fragments.add(butlerFragment);
        fragments.add(mineFragment);
        pagerAdapter = new MainFragmentAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers all four pages, so no page is torn down when another is selected.
        viewPager.setOffscreenPageLimit(4);

        // Styles the bar for the home tab and sets the content bottom margin.
        setTab(0);// 默认加载首页
    }

    /**
     * Reacts only to changes of the stored login info key; other preference keys are ignored.
     * Registered in initData and removed in onDestroy.
     */
    SPUtils.OnPrefsChangedListener prefsListener = new SPUtils.OnPrefsChangedListener() {
        @Override
        public void onPrefsChanged(SharedPreferences sp, String key) {
            if ("user_login_info_v3".equals(key)) {
                onLoginChanged();
            }
        }
    };

    private SensorManager sensorManager = null;
    private Vibrator vibrator;

    /**
     * Time of the last processed sensor sample, not of the last detected shake; every sample that
     * passes the 70 ms gate updates it.
     */
    private long lastShakeTime = 0;
    /**
     * Previous accelerometer reading, starting at zero, so the first sample is compared with (0,
     * 0, 0); because lastShakeTime starts at 0, the elapsed time is then huge and the speed tiny.
     */
    private float lastSensorX, lastSensorY, lastSensorZ;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Samples arriving within 70 ms of the last processed one are dropped, which also keeps
        // deltaTime at 70 or more.
        long curTime = System.currentTimeMillis();
        long diffTime = curTime - lastShakeTime;
        if (diffTime < 70) {
            return;
        }
        lastShakeTime = curTime;
        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];

        float deltaX = x - lastSensorX;
        float deltaY = y - lastSensorY;
        float deltaZ = z - lastSensorZ;
        lastSensorX = x;
        lastSensorY = y;
        lastSensorZ = z;

        // speed = deltaSensor / deltaTime
        double deltaSensor = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        // deltaTime is in milliseconds, and speed is the change per millisecond times 10000.
        // Example: a change of (3, 4, 0) has magnitude 5, and after 100 ms speed is 500, below the
        // threshold; reaching 5000 at 70 ms needs a magnitude of at least 35.
        double deltaTime = diffTime;
        double speed = deltaSensor / deltaTime * 10000;

        int sensorType = event.sensor.getType();

        // The type check keeps other sensor types from triggering. On a shake the phone vibrates,
        // and the open-door manager is asked to obtain permissions and open.
        if (speed >= 5000 && sensorType == Sensor.TYPE_ACCELEROMETER) {
            vibrate();
            OpenDoorManager.getInstance().requestPermissionsAndOpen(this, true);
        }
    }

    /**
     * Swipe paging is turned off in initView, so pages change only through code.
     */
    private CustomViewPager viewPager;

    private FrameLayout courtyardBottomBar;

    /**
     * 展示引导
     */
    public void showMainGuide() {
        // Shows the guide overlay only until the flag is stored, which happens as soon as it is
        // shown. Called whenever page 0 is selected.
        if (!SPUtils.getInstance().getBoolean("is_main_guide",
                false)) {
            guideLayout.setVisibility(View.VISIBLE);
            SPUtils.getInstance().putBoolean("is_main_guide", true);
        }
    }

    /**
     * Pattern: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms; -1 means it does not
     * repeat. Needs the vibrator from initSensor.
     */
    public void vibrate() {
        // 开启震动
        vibrator.vibrate(new long[]{500, 200, 500, 200}, -1); // 震动，通知提醒用户
    }

    /**
     * Used by the background-popup dialog; opens this app's details page in system settings.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private WeakActivityHandler uiHandler;
    private FirstMainBean firstMainInfo;

    private void onIdentityAuthDone() {


    }

    public void onSpareEvent(int keyCode, int event) {

    }

    public View getTopBarView() {
        return null;
    }

    public View getBottomTabView() {
        return null;
    }

    public View getContentView() {
        return null;
    }

    /**
     * Each registered touch listener sees every event first. A touch-down outside a visible chat
     * input bar, or outside the visible dynamic message field, then hides that field's soft
     * keyboard. The event always continues to the normal dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : touchListeners) {
            listener.onTouch(ev);
        }
        View chatBottomBarView = findViewById(R.id.chat_bottom_bar);
        EditText sendmessageText = (EditText) findViewById(R.id.et_sendmessage);

        if (chatBottomBarView != null && chatBottomBarView.getVisibility() == View.VISIBLE && sendmessageText != null) {
            Rect r = new Rect();
            chatBottomBarView.getGlobalVisibleRect(r);

            int rawX = (int) ev.getRawX();
            int rawY = (int) ev.getRawY();

            // Only ACTION_DOWN counts, so a drag that starts inside the bar and moves out does not
            // hide the keyboard.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && !r.contains(rawX, rawY)) {
                KeyboardUtils.hideKeyboard(this, sendmessageText);//软键盘工具类
                // 关键语句，隐藏软键盘
            }
        }
        EditText editTextDynamicMessage = (EditText) findViewById(R.id.et_dynamic_send_message);
        if (editTextDynamicMessage != null && editTextDynamicMessage.getVisibility() == View.VISIBLE) {
            Rect r = new Rect();
            editTextDynamicMessage.getGlobalVisibleRect(r);

            int rawX = (int) ev.getRawX();
            int rawY = (int) ev.getRawY();

            if (ev.getAction() == MotionEvent.ACTION_DOWN && !r.contains(rawX, rawY)) {
                KeyboardUtils.hideKeyboard(this, editTextDynamicMessage);//软键盘工具类
                // 关键语句，隐藏软键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Listeners that dispatchTouchEvent calls for every event; 10 is only the initial capacity.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>(10);

    @Override
    protected int getContentRes() {
        return R.layout.activity_main_2;
    }

    /**
     * Refreshes the user's Bluetooth door keys after an app version change, then sets up the
     * handler, the preference listener, the pager and the page jump from the launch intent.
     * initFragments must come before handleShowPageIndex, which needs the adapter.
     */
    protected void initData() {

        if (WindowUtils.hasVersionChanged(this)) {
            DoorKeyManager.getInstance().fetchBluetoothKeys(ZJHApplication.getInstance().getLoginUserId(), null); // 版本更新后刷新一下门禁key
        }

        uiHandler = new WeakActivityHandler(this);

        SPUtils.getInstance().addListener(prefsListener);

        initFragments();
        addPageChangeListener();
        handleShowPageIndex();
    }

    private TextView newsMarkView;

    protected void initView() {
        newsMarkView = (TextView) findViewById(R.id.iv_have_news);
        // bottom bar
        homeTab = (RelativeLayout) findViewById(R.id.ll_home);
        youxuanTab = (RelativeLayout) findViewById(R.id.ll_youxuan);
        sirenTab = (RelativeLayout) findViewById(R.id.ll_sirenguanjia);
        huatiTab = (RelativeLayout) findViewById(R.id.ll_huati);
        wodeTab = (RelativeLayout) findViewById(R.id.ll_wode);

        homeText = (TextView) findViewById(R.id.tv_home);
        youxuanText = (TextView) findViewById(R.id.tv_youxuan);
        sirenText = (TextView) findViewById(R.id.tv_sirenguanjia);
        huatiText = (TextView) findViewById(R.id.tv_huati);
        wodeText = (TextView) findViewById(R.id.tv_wode);

        homeIcon = (ImageView) findViewById(R.id.iv_home);
        youxuanIcon = (ImageView) findViewById(R.id.iv_youxuan);
        sirenIcon = (ImageView) findViewById(R.id.iv_sirenguanjia);
        huatiIcon = (ImageView) findViewById(R.id.iv_huati);
        wodeIcon = (ImageView) findViewById(R.id.iv_wode);

        homeMark = (TextView) findViewById(R.id.tv_home_mark);
        youxuanMark = (TextView) findViewById(R.id.tv_youxuan_mark);
        guanjiaMark = (TextView) findViewById(R.id.tv_guanjia_mark);
        huatiMark = (TextView) findViewById(R.id.tv_huati_mark);
        wodeMark = (TextView) findViewById(R.id.tv_wode_mark);

        homeUnselectLayout = (RelativeLayout) findViewById(R.id.rl_home_unselect);
        homeSelectedIcon = (ImageView) findViewById(R.id.iv_home_selected);

        mainGroupLayout = (LinearLayout) findViewById(R.id.ll_main_group);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        mainGroupBackIcon = (ImageView) findViewById(R.id.ll_main_group_back);

        guideLayout = (RelativeLayout) findViewById(R.id.ll_guide);
        guideStepLayout = (LinearLayout) findViewById(R.id.ll_guide1);
        guideCloseView = (TextView) findViewById(R.id.iv_guide_close);
        guideKaimenIcon = (ImageView) findViewById(R.id.iv_guide_kaimen);
        guideSirenIcon = (ImageView) findViewById(R.id.iv_guide_sirenguanjia);
        guideTryView = (TextView) findViewById(R.id.tv_guide_try);

        viewPager = (CustomViewPager) findViewById(R.id.vp_main_pager);
        viewPager.setPagingEnabled(false);
        courtyardBottomBar = (FrameLayout) findViewById(R.id.courtyard_bottom_bar);
    }

    /**
     * Builds the courtyard advertisement URL from the current village id and the goods type,
     * switches to tab 1 and loads the URL into the courtyard fragment. onActivityResult passes
     * type "3" when no type id comes back.
     */
    public void loadAdvertisements(String type) {
        String url = "https://webapp.service.example/yardadvertisement/advertisement/getyardalladvertisements?village_id=" + ZJHApplication.getInstance().getVillageId() + "&good_type=" + type;
        setTab(1);
        courtyardFragment.loadUrl(url);
    }

    /**
     * Tab indices 0 to 4 match the bar buttons. Tabs 0 and 1 show pages 0 and 1, tabs 3 and 4 show
     * pages 2 and 3, and tab 2 leaves the pager where it is. Example: setTab(4) selects page 3,
     * the mine fragment. The layout params are read first and written back at the end.
     */
    public void setTab(int page) {
        currentTabIndex = page;
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        switch (page) {
            case 0:
                // With a navigation list, icons come from list entries 0, 1, 3 and 4, with bundled
                // drawables as placeholders, and entry 5 decides the bottom margin. Without a
                // list, the selected state of the tab layouts drives their look.
                if (navigationList != null) {
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(0).getSelected_img(), homeSelectedIcon, R.drawable.ic_tianding_select);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(1).getUnselected_img(), youxuanIcon, R.drawable.ic_bazaar_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(3).getUnselected_img(), huatiIcon, R.drawable.ic_discover_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(4).getUnselected_img(), wodeIcon, R.drawable.ic_mine_unselect);
                } else {
                    this.homeTab.setSelected(true);
                    this.youxuanTab.setSelected(false);
                    this.sirenTab.setSelected(false);
                    this.huatiTab.setSelected(false);
                    this.wodeTab.setSelected(false);
                }
                this.homeText.setTextColor(getResources().getColor(R.color.color_14C9CC));
                this.youxuanText.setTextColor(getResources().getColor(R.color.text_third));
                this.huatiText.setTextColor(getResources().getColor(R.color.text_third));
                this.wodeText.setTextColor(getResources().getColor(R.color.text_third));

                // The bottom margin is 70 dp when entry 5 has an unselected image and 50 dp
                // otherwise, including when there is no list.
                if (navigationList == null || TextUtils.isEmpty(navigationList.get(5).getUnselected_img())) {
                    contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 50);
                } else {
                    if (navigationList != null && !TextUtils.isEmpty(navigationList.get(5).getUnselected_img())) {
                        contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 70);
                    }
                }

                mainGroupLayout.setVisibility(View.VISIBLE);
                mainGroupBackIcon.setVisibility(View.VISIBLE);
                this.viewPager.setCurrentItem(page, false);
                AnalyticsHelper.fillCommonProperties(this, "home", null);
                break;
            case 1:
                if (navigationList != null) {
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(0).getUnselected_img(), homeIcon, R.drawable.ic_tianding_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(1).getSelected_img(), youxuanIcon, R.drawable.ic_bazaar_select);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(3).getUnselected_img(), huatiIcon, R.drawable.ic_discover_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(4).getUnselected_img(), wodeIcon, R.drawable.ic_mine_unselect);
                } else {
                    this.homeTab.setSelected(false);
                    this.youxuanTab.setSelected(true);
                    this.sirenTab.setSelected(false);
                    this.huatiTab.setSelected(false);
                    this.wodeTab.setSelected(false);
                }
                this.homeText.setTextColor(getResources().getColor(R.color.text_third));
                this.youxuanText.setTextColor(getResources().getColor(R.color.color_14C9CC));
                this.huatiText.setTextColor(getResources().getColor(R.color.text_third));
                this.wodeText.setTextColor(getResources().getColor(R.color.text_third));

                if (navigationList == null || TextUtils.isEmpty(navigationList.get(5).getUnselected_img())) {
                    contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 50);
                } else {
                    if (navigationList != null && !TextUtils.isEmpty(navigationList.get(5).getUnselected_img())) {
                        contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 70);
                    }
                }

                mainGroupLayout.setVisibility(View.VISIBLE);
                mainGroupBackIcon.setVisibility(View.VISIBLE);
                this.viewPager.setCurrentItem(page, false);
                AnalyticsHelper.fillCommonProperties(this, "youxuan", null);
                break;
            case 2:
                if (navigationList != null) {
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(0).getUnselected_img(), homeIcon, R.drawable.ic_tianding_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(1).getUnselected_img(), youxuanIcon, R.drawable.ic_bazaar_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(3).getUnselected_img(), huatiIcon, R.drawable.ic_discover_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(4).getUnselected_img(), wodeIcon, R.drawable.ic_mine_unselect);
                } else {
                    this.homeTab.setSelected(false);
                    this.youxuanTab.setSelected(false);
                    this.sirenTab.setSelected(true);
                    this.huatiTab.setSelected(false);
                    this.wodeTab.setSelected(false);
                }
                this.homeText.setTextColor(getResources().getColor(R.color.text_third));
                this.youxuanText.setTextColor(getResources().getColor(R.color.text_third));
                this.huatiText.setTextColor(getResources().getColor(R.color.text_third));
                this.wodeText.setTextColor(getResources().getColor(R.color.text_third));

                // Tab 2 removes the bottom margin and hides the back icon without changing the
                // page or the group visibility.
                contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 0);

                mainGroupBackIcon.setVisibility(View.GONE);
                break;
            case 3:
                if (navigationList != null) {
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(0).getUnselected_img(), homeIcon, R.drawable.ic_tianding_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(1).getUnselected_img(), youxuanIcon, R.drawable.ic_bazaar_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(3).getSelected_img(), huatiIcon, R.drawable.ic_discover_select);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(4).getUnselected_img(), wodeIcon, R.drawable.ic_mine_unselect);
                } else {
                    this.homeTab.setSelected(false);
                    this.youxuanTab.setSelected(false);
                    this.sirenTab.setSelected(false);
                    this.huatiTab.setSelected(true);
                    this.wodeTab.setSelected(false);
                }
                this.homeText.setTextColor(getResources().getColor(R.color.text_third));
                this.youxuanText.setTextColor(getResources().getColor(R.color.text_third));
                this.huatiText.setTextColor(getResources().getColor(R.color.color_14C9CC));
                this.wodeText.setTextColor(getResources().getColor(R.color.text_third));

                if (navigationList == null || TextUtils.isEmpty(navigationList.get(5).getUnselected_img())) {
                    contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 50);
                } else {
                    if (navigationList != null && !TextUtils.isEmpty(navigationList.get(5).getUnselected_img())) {
                        contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 70);
                    }
                }

                mainGroupLayout.setVisibility(View.VISIBLE);
                mainGroupBackIcon.setVisibility(View.VISIBLE);

                // The pager has no page for tab 2, so tabs 3 and 4 subtract one: tab 3 shows page
                // 2.
                this.viewPager.setCurrentItem(page - 1, false);
                AnalyticsHelper.fillCommonProperties(this, "onepoint", null);
                break;
            case 4:
                if (navigationList != null) {
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(0).getUnselected_img(), homeIcon, R.drawable.ic_tianding_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(1).getUnselected_img(), youxuanIcon, R.drawable.ic_bazaar_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(3).getUnselected_img(), huatiIcon, R.drawable.ic_discover_unselect);
                    ImageLoaderUtils.loadWithPlaceholder(navigationList.get(4).getSelected_img(), wodeIcon, R.drawable.ic_mine_select);
                } else {
                    this.homeTab.setSelected(false);
                    this.youxuanTab.setSelected(false);
                    this.sirenTab.setSelected(false);
                    this.huatiTab.setSelected(false);
                    this.wodeTab.setSelected(true);
                }
                this.homeText.setTextColor(getResources().getColor(R.color.text_third));
                this.youxuanText.setTextColor(getResources().getColor(R.color.text_third));
                this.huatiText.setTextColor(getResources().getColor(R.color.text_third));
                this.wodeText.setTextColor(getResources().getColor(R.color.color_14C9CC));

                if (navigationList == null || TextUtils.isEmpty(navigationList.get(5).getUnselected_img())) {
                    contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 50);
                } else {
                    if (navigationList != null && !TextUtils.isEmpty(navigationList.get(5).getUnselected_img())) {
                        contentLayoutParams.bottomMargin = AppUtils.dpToPx(this, 70);
                    }
                }

                mainGroupLayout.setVisibility(View.VISIBLE);
                mainGroupBackIcon.setVisibility(View.VISIBLE);

                this.viewPager.setCurrentItem(page - 1, false);
                AnalyticsHelper.fillCommonProperties(this, "me", null);
                break;
            default:
                break;
        }

        // Writing the params back makes the new bottom margin take effect.
        contentLayout.setLayoutParams(contentLayoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + " requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Requests coded 1028 are neither handled nor forwarded to the fragments.
        if (requestCode == 1028) {
            return;
        }

        // Request 88: a non-OK result returns at once. A non-empty type requests a door opening
        // when it is "opendoor" and otherwise does nothing; both cases return before the fragments
        // see the result. Without a type, the advertisements load with type_id, or with "3" when
        // it is empty, and the result then reaches the fragments.
        if (requestCode == 88) {
            if (resultCode != RESULT_OK) {
                return;
            }
            String extra = data.getStringExtra("type");
            if (!TextUtils.isEmpty(extra)) {
                if (extra.equals("opendoor")) {
                    OpenDoorManager.getInstance().requestOpenDoor(this);
                }
                return;
            }

            String type_id = data.getStringExtra("type_id");
            if (TextUtils.isEmpty(type_id)) {
                loadAdvertisements("3");
            } else {
                loadAdvertisements(type_id);
            }
        }

        // Forwarded to every pager fragment whatever the request code, unless an earlier branch
        // returned.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // On tab 2, back returns to the home tab instead of starting the exit countdown.
        if (currentTabIndex == 2) {
            selectHomeTab();
            return;
        }
        // A second press within two seconds runs the default back handling and then logs out
        // through the application.
        if (exitPressed) {
            super.onBackPressed();
            ZJHApplication.getInstance().logout();
        } else {
            exitPressed = true;
            ToastUtils.showResToastWithDuration(this, R.string.double_click_to_exit, Toast.LENGTH_SHORT);
            // Clears the flag after 2000 ms; onDestroy removes this runnable if the activity is
            // destroyed first.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPressed = false;
                }
            }, 2 * 1000);
        }
    }

    @Override
    public void onClick(View arg0) {
        // Routes bar and guide clicks. The siren tab also requests a door opening and logs an
        // entrance event before switching to tab 2.
        switch (arg0.getId()) {
            case R.id.ll_home:
                setTab(0);
                break;
            case R.id.ll_youxuan:
                setTab(1);
                break;
            case R.id.ll_sirenguanjia:
                OpenDoorManager.getInstance().requestOpenDoor(this);
                setTab(2);
                AnalyticsHelper.fillCommonProperties(this, "entrance", null);
                break;
            case R.id.ll_huati:
                setTab(3);
                break;
            case R.id.ll_wode:
                setTab(4);
                break;
            // Closing the first guide step reveals the second step and hides the first step's
            // views.
            case R.id.iv_guide_close:
                guideStepLayout.setVisibility(View.VISIBLE);
                guideKaimenIcon.setVisibility(View.GONE);
                guideSirenIcon.setVisibility(View.GONE);
                guideCloseView.setVisibility(View.GONE);
                break;
            case R.id.tv_guide_try:
                guideLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the preference store stops calling into a
        // destroyed activity.
        SPUtils.getInstance().removeListener(prefsListener);

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Re-reads the login info. When a user is present, villages are fetched on a new plain thread
     * so the preference callback is not blocked; null login info does nothing.
     */
    private void onLoginChanged() {
        loginInfo = ZJHApplication.getInstance().getLoginInfo();

        if (loginInfo == null) {
            return;
        } else {
            Long userId = loginInfo.getUserID();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    VillageManager.getInstance().fetchVillages();
                }
            }).start();
        }
    }

    private void autoOpenDoorOnStart() {
        // Runs only when WindowUtils reports a version change. The delayed re-add posts to
        // uiHandler, which initData must already have created, as the onCreate order ensures.
        if (WindowUtils.hasVersionChanged(this)) {
            ShortcutHelper.removeShortcut(this, "lingling");
            // 移除后延时重新添加快捷方式
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShortcutHelper.addOpenDoorShortcut(MainActivity.this);
                }
            }, 500);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent, used here and in onResume for the notice,
        // flower and property checks, see the new extras.
        setIntent(intent);
        if (intent == null) {
            return;
        }
        handleNewIntentPage(intent);
        handleShortcut();
        handleVehicleUnlock();
    }

    /**
     * The same jump as handlePropertyCertify, but without the flag; it runs once from initData.
     * The extra is a pager page, default 0.
     */
    private void handleShowPageIndex() {
        int showPageIndex = getIntent().getIntExtra("show_page_index", 0);
        viewPager.setCurrentItem(showPageIndex, true);

        if (showPageIndex == 4) {
            if ("IdentityAuthenticationActivity".equals(getIntent().getStringExtra("from_where"))) {
                onIdentityAuthDone();
            }
        }
    }

    private void addPageChangeListener() {
        // Selecting page 0, by tab or by code, may show the first-run guide.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    // 跳到首页显示引导
                    showMainGuide();
                }
            }

            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Codes from a new intent map as follows: 3 to page 2, 135 to page 3, 152 to page 2, 153 to
     * page 1, and 136 opens the code scanner. Other values, including 0 when the extra is missing,
     * do nothing. Only the pager moves; the tab bar styling stays as it was.
     */
    private void handleNewIntentPage(Intent intent) {
        showPageIndex = intent.getIntExtra("show_page_index", 0);
        switch (showPageIndex) {
            case 3:
                selectHuatiPage();
                break;
            case 135:
                selectMinePage();
                break;
            case 136:
                startScanCode();
                break;
            case 152:
                selectSirenPage();
                break;
            case 153:
                selectYouxuanPage();
                break;
            default:
                break;
        }
    }

    /**
     * Last page code read by onNewIntent; it is only used within handleNewIntentPage.
     */
    private int showPageIndex;

    /**
     * These select methods move only the pager, not setTab, so currentTabIndex and the bar styling
     * stay as they were. Each skips the move when the page is already current.
     */
    private void selectYouxuanPage() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void selectMinePage() {
        if (viewPager.getCurrentItem() != 3) {
            viewPager.setCurrentItem(3, false);
        }
    }

    /**
     * Unlike selectMinePage, this always calls setCurrentItem, even when page 3 is already
     * current.
     */
    public void selectPageThree() {
        viewPager.setCurrentItem(3, false);
    }

    private void selectSirenPage() {
        if (viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2, false);
        }
    }

    /**
     * Tab index last passed to setTab, 0 to 4; it differs from the pager page for tabs 3 and 4.
     */
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    private void selectHuatiPage() {
        // The huati tab shows page 2 (setTab(3)).
        if (viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2, false);
        }
    }

    /**
     * Starts the scanner and tags the launch with come_from_where "reward".
     */
    private void startScanCode() {
        Intent intent = new Intent(this, ScanCodeActivity.class);
        intent.putExtra("come_from_where", "reward");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Sensor listening follows the resumed state: registered here at game rate and removed in
        // onPause. The chat helper is initialized on every resume and logs in when it is not yet
        // logged in.
        super.onResume();
        handlePropertyCertify();
        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        }
        HXSDKHelper.getInstance().onInit(getApplicationContext());
        if (!HXSDKHelper.getInstance().isLogined()) {
            loginEasemob(ZJHApplication.getInstance().getLoginInfo());
        }

        handleBuyFlower();
        // Opens a notice only when the intent id differs from the last handled one. An intent
        // without the extra yields 0, which matches the initial noticeId of 0. Example: the first
        // resume with id 42 opens it and stores 42, and later resumes see 42 and skip it.
        if (noticeId != getIntent().getLongExtra("from_notice_click", 0)) {
            // 没处理过
            handleNoticeClick();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Calls onStateNotSaved right after saving, which clears the saved-state mark that
        // super.onSaveInstanceState set for the fragment manager.
        onStateNotSaved();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {// 注销传感器监听
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 初始化传感器
    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Registers this activity for all five tabs and the two guide controls, and onClick routes
     * them by view id. A long press on the siren tab consumes the event and calls openDoorsOrWarn.
     */
    private void initListener() {
        homeTab.setOnClickListener(this);
        youxuanTab.setOnClickListener(this);
        sirenTab.setOnClickListener(this);
        huatiTab.setOnClickListener(this);
        wodeTab.setOnClickListener(this);
        guideCloseView.setOnClickListener(this);
        guideTryView.setOnClickListener(this);
        sirenTab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                openDoorsOrWarn();
                return true;
            }
        });
    }

    /**
     * Before opening the doors screen, an access-control project needs a door key stored in the
     * secure preferences, and any other project needs a nonzero user id and village id. A missing
     * requirement shows a toast and stops.
     */
    public void openDoorsOrWarn() {
        if (OpenDoorManager.getInstance().isAccessControlProject()) {
            String thimoKey = SPUtils.getSecureInstance().getString(
                    "thimo_door_key", null);
            if (TextUtils.isEmpty(thimoKey)) {
                ToastUtils.showTextToast(this, "您还没有钥匙，请联系管理员！");
                return;
            }
        } else if (ZJHApplication.getInstance().getLoginUserId() == 0
                || ZJHApplication.getInstance().getVillageId() == 0) {
            ToastUtils.showTextToast(this, "该小区暂不支持开门！");
            return;
        }
        startActivity(new Intent(this, OpenDoorsActivity.class));

    }

    /**
     * The null check covers calls made before initView set the bar.
     */
    public void setCourtyardBottomBarVisible(boolean visible) {
        if (courtyardBottomBar != null) {
            courtyardBottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private RelativeLayout guideLayout;
    private TextView guideCloseView;
    private TextView guideTryView;
    private TextView homeText;
    private TextView youxuanText;
    private TextView sirenText;
    private TextView huatiText;
    private TextView wodeText;
    private ImageView homeIcon;
    private ImageView youxuanIcon;
    private ImageView sirenIcon;
    private ImageView huatiIcon;
    private ImageView wodeIcon;
    private ImageView mainGroupBackIcon;

    private LinearLayout guideStepLayout;
    private ImageView guideSirenIcon;
    private ImageView guideKaimenIcon;
    private RelativeLayout homeTab;
    private RelativeLayout youxuanTab;
    private RelativeLayout sirenTab;
    private RelativeLayout huatiTab;
    private RelativeLayout wodeTab;
    private RelativeLayout[] tabLayouts;
    /**
     * Tab index last set by setTab; read by onBackPressed and getCurrentTabIndex.
     */
    private int currentTabIndex;

    private TextView homeMark;
    private TextView youxuanMark;
    private TextView guanjiaMark;
    private TextView huatiMark;
    private TextView wodeMark;
    private RelativeLayout homeUnselectLayout;
    private ImageView homeSelectedIcon;

    private LinearLayout mainGroupLayout;
    private LinearLayout contentLayout;

    /**
     * Navigation entries that setTab reads by index: 0, 1, 3 and 4 for icons and 5 for the margin.
     * While the list is null, setTab falls back to selected states and a 50 dp margin.
     */
    private List<HomeNavigationBean> navigationList;

    /**
     * Moves only the pager to page 2, the page that setTab(3) shows.
     */
    public void selectHuatiPageOnly() {
        viewPager.setCurrentItem(2, false);
    }

    public void selectYouxuanPageOnly() {
        viewPager.setCurrentItem(1, false);
    }

    public FirstMainBean getFirstMainInfo() {
        return firstMainInfo;
    }

    public View getHuatiTab() {
        return huatiTab;
    }

    public void selectYouxuanTab() {
        setTab(1);
    }

    public void selectHomeTab() {
        setTab(0);
    }

    public void selectHuatiTab() {
        setTab(3);
    }

    public boolean isYouxuanPageSelected() {
        return viewPager.getCurrentItem() == 1;
    }

    public void selectSirenPageWithType(String type) {
        // Moves the pager to page 2 without restyling the bar.
        viewPager.setCurrentItem(2, false);

    }

}
