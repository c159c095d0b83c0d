package cn.lanbebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PreferenceHelper;

/**
 * The intercom service's alarms. "TimerType" heart_jump (every 50 s): while the intercom must run
 * (MUST_START, set by LDChatUtil.start), the service is started again, which logs the account in
 * again if it is not logging in already.
 */
public class BackstageTimerBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "BackstageTimer";

	@Override
	public void onReceive(Context context, Intent intent) {
		String timerType = intent.getStringExtra("TimerType");
		MyLog.v(TAG, "TimerType:" + timerType);
		if ("heart_jump".equals(timerType) && PreferenceHelper.getInt(context, "MUST_START") == 1) {
			try {
				context.startService(new Intent(context, AnychatService.class));
			} catch (IllegalStateException e) {
				// The app is in the background, where a service may not be started.
				MyLog.e(TAG, "heart_jump: " + e);
			}
		}
	}
}
