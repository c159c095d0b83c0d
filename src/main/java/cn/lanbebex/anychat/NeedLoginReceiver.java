package cn.lanbebex.anychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.utils.MyLog;

/**
 * The service's "org.load.anychat.needlogin" orders (LDChatUtil, the answer screen): "msg" CALL_OTHER
 * calls "num", "out" ends the call, TAKE_CALL / NO_TAKE_CALL answer or refuse a call from a door,
 * NEED_OPEN_LOCK (开锁 on the video screen) hands the door's "id" to the app's LDChatUtil to open it.
 */
public class NeedLoginReceiver extends BroadcastReceiver {
	private final AnychatService service;

	/** flag: kept from the service's own use (0). */
	public NeedLoginReceiver(AnychatService service, byte flag) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		MyLog.i("NeedLoginReceiver", "msg:" + msg);
		if ("CALL_OTHER".equals(msg)) {
			service.Call(intent.getStringExtra("num"));
		} else if ("out".equals(msg)) {
			service.Release();
		} else if ("TAKE_CALL".equals(msg)) {
			// The answer screen's reply to the call request (video-call event 2): accepted.
			service.stopRing();
			MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(2, service.mTargetUserId, 0, 0, 0, "");
		} else if ("NO_TAKE_CALL".equals(msg)) {
			// Refused: the caller hears "target user refused" (100104).
			MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(2, service.mTargetUserId, 100104, 0, 0, "");
			service.Release();
		} else if ("NEED_OPEN_LOCK".equals(msg)) {
			service.sendBroadcastReceiverToOut(LDChatUtil.OPEN_DOOR, intent.getStringExtra("id"));
		}
	}
}
