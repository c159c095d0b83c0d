/*
 * Gives the app its entry points to AnychatService. The constructor registers a receiver that
 * turns the service's "cn.lanbebex.anychat.back" broadcasts into AnychatServiceBack callbacks, and
 * closeReceiver undoes it. start and close save the credentials and MUST_START flag and start or
 * stop the service. CallDoor and stopCalling send orders on "org.load.anychat.needlogin".
 */
package cn.lanbebex.anychat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PreferenceHelper;
import cn.lanbebex.utils.UserMsg;
import cn.lanbebex.web.WebService;

public class LDChatUtil {
	/**
	 * TYPE values carried by the service's back broadcasts.
	 */
	public static final String START_WAIT_RING = "StartWaitRing";
	public static final String STOP_WAIT_RING = "StopWaitRing";
	public static final String START_ANSWER = "StartAnswer";
	public static final String START_CHAT = "StartChat";
	public static final String LOGIN_FAIL = "LoginFail";
	public static final String OPEN_DOOR = "OpenDoor";
	public static final String TAG = "LDChatUtil";
	static Object lock = new Object();
	private AnychatBackReceiver anychatServiceBroadcastReceiver;
	
	public LDChatUtil(Context context, AnychatServiceBack anychatServiceBack) {
		if (anychatServiceBroadcastReceiver == null) {
			anychatServiceBroadcastReceiver = new AnychatBackReceiver(
					new ServiceBackAdapter(this, anychatServiceBack));
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.lanbebex.anychat.back");
			// The events come from this app's AnychatService; from API 33 such a receiver says it is not exported.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(anychatServiceBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(anychatServiceBroadcastReceiver, filter);
			}
		}
	}

	/**
	 * Sets MUST_START to 1 even when it returns false. Otherwise it stores the credentials the
	 * service reads for login and starts it with isByUser, which makes onStartCommand connect at
	 * once.
	 */
	public boolean start(Context context, String CustomerUserName,
			String CustomerPassword) {
		PreferenceHelper.getInstance();
		PreferenceHelper.putInt(context,
				"MUST_START", 1);
		if (anychatServiceBroadcastReceiver == null) {
			MyLog.e(TAG, "尚未初始化无法启动");
			return false;
		} else {
			PreferenceHelper.getInstance();
			PreferenceHelper.putString(context,
					"username", CustomerUserName);

			PreferenceHelper.getInstance();
			PreferenceHelper.putString(context,
					"password", CustomerPassword);
			Intent intent = new Intent();
			intent.setClass(context, AnychatService.class);
			intent.putExtra("isByUser", true);
			context.startService(intent);
			return true;
		}
	}

	public void close(Context context) {
		PreferenceHelper.getInstance();
		// MUST_START is cleared before stopping; the service's onDestroy then releases any call.
		PreferenceHelper.putInt(context,
				"MUST_START", 0);
		Intent intent = new Intent();
		intent.setClass(context, AnychatService.class);
		context.stopService(intent);
		MyLog.i(TAG, "调用服务关闭接口");
	}

	public void CallDoor(Context context,String version,int copid,String number){
		// 将呼叫信息加入待呼叫列表
		WebService.WebServiceCreat().getmListUserMsgs()
				.add(new UserMsg("0", version, copid, number));
		Intent intent = new Intent("org.load.anychat.needlogin");
		intent.putExtra("num", number);
		intent.putExtra("msg", "CALL_OTHER");
		context.sendBroadcast(intent);
	}
	/**
	 * Sends the "out" order to the service's receiver.
	 */
	public void stopCalling(Context context){
		Intent intent = new Intent("org.load.anychat.needlogin");
		intent.putExtra("msg", "out");
		context.sendBroadcast(intent);
	}
	public void closeReceiver(Context context) {
		try {
			// Unregistering twice throws; that is caught and only printed.
			context.unregisterReceiver(anychatServiceBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 在后台线程中执行开门，上次开门未完成时不再执行
	 */
	public void openDoor(Context context, String doorIdAndTime) {
		if (isOping) {
			MyLog.e(TAG, "开门操作过于频繁,正在执行上次开门操作");
		} else {
			new Thread(new OpenDoorThread(this, doorIdAndTime, context))
					.start();
		}

	}

	boolean isOping = false;

}
