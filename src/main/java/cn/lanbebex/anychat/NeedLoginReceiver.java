package cn.lanbebex.anychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.utils.MyLog;

/**
 * The service's "org.load.anychat.needlogin" orders (LDChatUtil): "msg" CALL_OTHER calls "num",
 * "out" ends the call.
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
		}
	}
}
