/*
 * Holds app-wide state in a singleton that onCreate sets. A list of open activities is used to
 * finish screens by class, log out or exit the app. Login, update, village, project and first-page
 * data are saved through SPUtils under fixed keys, and login and update info are also kept in
 * memory after the first read. Each start initialises push and registers a network receiver. If
 * agreement to the protocol is already stored, init and push setup run at once. Otherwise a
 * handler polls markProtocolAgreed's flag each second and then sets up push only.
 */
package com.lorvivia.zjh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lorvivia.zjh.module.broadcast.NetworkChangedReceiver;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.FirstMainBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.bridge.javaBean.JavaProjectAndVillageBean;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.property.SelectRoomActivity;
import com.lorvivia.zjh.ui.activity.property.SelectUnitActivity;
import com.lorvivia.zjh.ui.activity.property.identity.IdentityAuthenticationActivity;
import com.lorvivia.zjh.ui.activity.register.LoginActivity;
import com.lorvivia.zjh.ui.activity.register.PasswordLoginActivity;
import com.lorvivia.zjh.ui.activity.register.PhoneLoginActivity;
import com.lorvivia.zjh.ui.activity.register.SettingPwdActivity;
import com.lorvivia.zjh.ui.activity.register.VerificationCodeLoginActivity;
import com.lorvivia.zjh.ui.activity.register.VerifyCaptchaActivity;
import com.lorvivia.zjh.ui.activity.user.GuideActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.activity.user.SelectVillageActivity;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.AppConstants;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ZJHApplication extends Application {

	private final static String TAG = ZJHApplication.class.getSimpleName();
	/**
	 * Set in onCreate and never cleared, so getInstance returns null before that, which the
	 * analytics helper checks for.
	 */
	private static ZJHApplication instance;
	/** 当前活动的Activity */
	private Activity currentActivity;
	/** 所有打开的Activity */
	private List<Activity> activities = new LinkedList<Activity>();

	// 登录信息
	private LoginJsonBean loginInfo;

	// 更新信息
	private UpdateJsonBean updateInfo;

	// 值缓存
	private Map<String, String> valueCache = new HashMap();

	/**
	 * Null until init runs registerWeChat.
	 */
	public IWXAPI wxApi;

	public ZJHApplication() {
		new Gson();
	}

	public static ZJHApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate so that classes in secondary dex files can load when startup code
		// needs them.
		MultiDex.install(this);
	}

	/**
	 * 注册微信
	 */
	private void registerWeChat() {
		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId, true);
		wxApi.registerApp(AppConstants.wechatAppId);
		// When the WeChat app broadcasts a refresh, the app id is registered again on the same
		// wxApi.
		BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				wxApi.registerApp(AppConstants.wechatAppId);

			}
		};
		IntentFilter refreshFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// The broadcast comes from the WeChat app; from API 33 such a receiver must say it is exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(refreshReceiver, refreshFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, refreshFilter);
		}
	}

	/**
	 * 阿里推送
	 */
	public void initCloudPush() {
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.setDebug(true);
		pushService.setLogLevel(2);
		Log.e("deviceID",pushService.getDeviceId());
		pushService.register(this, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "init cloudchannel success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
		// Android 8.0 及以上需要通知渠道
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notifications must name this channel id to use it, and high importance lets them
			// show as heads-up alerts.
			NotificationChannel mChannel = new NotificationChannel("owner_android", "owner_android", NotificationManager.IMPORTANCE_HIGH);
			mChannel.setDescription("移动推送消息");
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			// The pattern alternates off and on times in milliseconds, starting with a 100 ms
			// wait.
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			mNotificationManager.createNotificationChannel(mChannel);
		}
	}


	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * Returns the live list itself, so a caller's changes alter what logout and exitApp walk.
	 */
	public List<Activity> getActivities() {
		return activities;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	// 默认小区
	public void saveDefaultVillage(DefaultVillage village) {
		// Stored only in preferences, and getDefaultVillage reads it back from there on each call
		// with no copy held here.
		SPUtils.getInstance().putObject("default_village", village);
	}

	// 设置登录信息
	public void saveLoginInfo(LoginJsonBean loginInfo) {
		// Kept in memory as well, so getLoginInfo returns it without a storage read.
		this.loginInfo = loginInfo;
		SPUtils.getInstance().putObject("user_login_info_v3", this.loginInfo);
	}
	
	public void saveFirstMainData(FirstMainBean firstMainData) {
		SPUtils.getInstance().putObject("main_first_data_bean", firstMainData);
	}
	

	// 默认项目
	public void saveDefaultProject(JavaProjectAndVillageBean projectAndVillageBean) {
		SPUtils.getInstance().putObject("default_project", projectAndVillageBean);
	}

	/**
	 * Set by markProtocolAgreed and read once per second by the polling runnable that onCreate
	 * posts.
	 */
	private boolean agreed = false;

	public void markProtocolAgreed() {
		agreed = true;
	}

	// 更新
	public void saveUpdateInfo(UpdateJsonBean updateInfo) {
		this.updateInfo = updateInfo;
		SPUtils.getInstance().putObject("updateinfo", updateInfo);
	}

	/**
	 * 清除用户信息
	 */
	public void clearUserData() {
		// Per-user keys end with the user id. They are removed whenever login info is in memory
		// or in storage, since getLoginInfo() loads it from storage if needed.
		if (getLoginInfo() != null) {
			// Uses the field that getLoginInfo has just filled, and each key is the base name
			// followed by the user id.
			SPUtils.getInstance().remove("user_village_info" + loginInfo.getUserID());
			SPUtils.getInstance().remove("cottage_info" + loginInfo.getUserID());
			// Cleared so the next getLoginInfo reads storage again, which the removal below leaves
			// without login info.
			loginInfo = null;
		}
		// Update info and the default project are kept.
		SPUtils.getInstance().remove("user_login_info_v3");
		SPUtils.getInstance().remove("androidID");
		SPUtils.getInstance().remove("main_first_data_bean");
		SPUtils.getInstance().remove("default_village");
	}

	public void clearValueCache() {
		valueCache.clear();
	}

	/**
	 * 退出登录,关闭所有Activity
	 */
	public void logout() {
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// The push account is unbound without waiting, and both callbacks ignore the result.
		pushService.unbindAccount(new CommonCallback() {
			@Override
			public void onSuccess(String s) {

			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
			}
		});
		// Finishing does not shrink the list here, so the loop ends only as removeActivity takes
		// each finished activity out.
		while (activities.size() > 0) {
			activities.get(0).finish();
		}
	}

	/**
	 * 退出程序
	 */
	public void exitApp() {
		Activity lastActivity = null;
		if (activities.size() > 0) {
			lastActivity = activities.get(activities.size() - 1);
		}
		// Leaving from any screen other than the login or main one counts as a crash, so the flag
		// is stored and GuideActivity is set to open one second later. For example, with
		// MainActivity and then SelectCityActivity open, the last entry is SelectCityActivity and
		// the restart is scheduled. Subclasses of the two excluded classes are excluded too,
		// through instanceof.
		if (lastActivity != null && !(lastActivity instanceof LoginActivity) && !(lastActivity instanceof MainActivity)) {
			SPUtils.getInstance().putBoolean("IsCrashed", true);
			Intent intent = new Intent(this, GuideActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// RTC does not wake the device, so the restart waits if the device is asleep.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
		}
		while (activities.size() > 0) {
			Activity activity = activities.get(0);
			if (activity != null) {
				activity.finish();
			}
		}
		// The process is killed after the finish calls, so any scheduled restart starts a fresh
		// process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public Context getLoginContext() {
		Activity loginActivity = null;
		// Matches the exact class, not subclasses, and keeps the last match in list order. With no
		// match, the application context is returned.
		for (Activity activity : activities) {
			if (activity.getClass().equals(LoginActivity.class)) {
				loginActivity = activity;
			}
		}
		if (loginActivity == null) {
			return instance;
		}
		return loginActivity;
	}

	public void finishLoginActivities() {
		// Each call finishes at most one activity, the last of that class, so an earlier duplicate
		// of the same screen stays open.
		finishActivityOfClass(LoginActivity.class);
		finishActivityOfClass(PhoneLoginActivity.class);
		finishActivityOfClass(PasswordLoginActivity.class);
		finishActivityOfClass(VerifyCaptchaActivity.class);
		finishActivityOfClass(SettingPwdActivity.class);
		finishActivityOfClass(VerificationCodeLoginActivity.class);
	}

	public void finishActivity(Activity activity) {
		// Activities that are not tracked in the list are left alone.
		if (activity != null && activities.contains(activity)) {
			activity.finish();
		}
	}

	public void finishActivityOfClass(Class<?> activityClass) {
		Activity targetActivity = null;
		for (Activity activity : activities) {
			if (activity.getClass().equals(activityClass)) {
				targetActivity = activity;
			}
		}
		if (targetActivity != null) {
			finishActivity(targetActivity);
		}
	}

	/**
	 * True finishes only the city screen, while false finishes the identity, village, unit and
	 * room screens but not the city one.
	 */
	public void finishSelectionScreens(boolean cityOnly) {
		if (cityOnly) {
			finishActivityOfClass(SelectCityActivity.class);
		} else {
			finishActivityOfClass(IdentityAuthenticationActivity.class);
			finishActivityOfClass(SelectVillageActivity.class);
			finishActivityOfClass(SelectUnitActivity.class);
			finishActivityOfClass(SelectRoomActivity.class);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance works for anything started below.
		instance = this;
		// Push is initialised on every start, while its registration in initCloudPush waits for
		// agreement.
		PushServiceFactory.init(this);
		// Since Android 7 the connection change reaches only a receiver registered at run time.
		registerReceiver(new NetworkChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		if (SPUtils.getInstance().getBoolean("agree_protocol", false)) {
			// Agreed at an earlier start: the SDKs that wait for the agreement start now.
			init();
			initCloudPush();
		} else {
			// 等待用户同意协议后再初始化推送
			handler = new Handler();
			delayedCheck = new Runnable() {
				@Override
				public void run() {
					if (agreed) {
						initCloudPush();
						// After this the runnable is not posted again, and both references are
						// dropped.
						cancelDelayedCheck();
					} else {
						handler.postDelayed(this, 1000);
					}
				}
			};
			handler.postDelayed(delayedCheck, 0);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// An empty builder sets a VM policy with no detections that replaces the default one,
			// so the file URI exposure check added in Android 7 no longer applies.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
	}

	private Handler handler;
	/**
	 * Both exist only while agreement is awaited, and cancelDelayedCheck sets them back to null.
	 */
	private Runnable delayedCheck;

	private void cancelDelayedCheck() {
		handler.removeCallbacks(delayedCheck);
		delayedCheck = null;
		handler = null;
	}

	// 默认小区
	public DefaultVillage getDefaultVillage() {
		return SPUtils.getInstance().getObject("default_village", DefaultVillage.class);
	}

	// 获取登陆信息
	public LoginJsonBean getLoginInfo() {
		// Loaded lazily. If storage holds nothing, the field stays null and the next call reads
		// storage again.
		if (loginInfo == null) {
			loginInfo = SPUtils.getInstance().getObject("user_login_info_v3", LoginJsonBean.class);
		}
		return loginInfo;
	}
	// 获取首页数据
	public FirstMainBean getFirstMainData() {
		return SPUtils.getInstance().getObject("main_first_data_bean", FirstMainBean.class);
	}

	public JavaProjectAndVillageBean getDefaultProject() {
		return SPUtils.getInstance().getObject("default_project", JavaProjectAndVillageBean.class);
	}

	// 获取更新信息
	public UpdateJsonBean getUpdateInfo() {
		if (updateInfo == null) {
			updateInfo = SPUtils.getInstance().getObject("updateinfo", UpdateJsonBean.class);
		}
		return updateInfo;
	}

	// 获取用户id (not getUserId: Context has a hidden int getUserId())
	public long getLoginUserId() {
		LoginJsonBean loginInfo = getLoginInfo();
		// The user id is boxed and may be null, and 0 stands for no logged-in user, which
		// AnalyticsHelper skips.
		if (loginInfo != null && loginInfo.getUserID() != null) {
			return loginInfo.getUserID();
		}
		return 0;
	}

	// 获取小区id
	public long getVillageId() {
		// 0 when no default village is stored, matching the check in AnalyticsHelper.
		DefaultVillage defaultVillage = getDefaultVillage();
		if (defaultVillage == null) {
			return 0;
		}
		return defaultVillage.getVillageID();
	}

	/**
	 * Each call registers another WeChat refresh receiver, and onCreate calls it at most once per
	 * start.
	 */
	public void init() {
		SdkBootstrap.getInstance().init(this);
		// 注册微信
		registerWeChat();
		// The native library is absent where it is not packaged; the app starts without it.
		try {
			System.loadLibrary("msaoaidsec");
		} catch (UnsatisfiedLinkError e) {
			Log.w(TAG, "msaoaidsec not loaded", e);
		}
	}

	public void cacheValue(String key, Long value) {
		// Values are kept as strings, so a null Long is stored as the text null.
		valueCache.put(key, String.valueOf(value));
	}

	public void onProtocolChanged(boolean yes) {

	}

}
