package cn.lanbebex.anychat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.lanbebex.utils.PreferenceHelper;

/**
 * The service's UI-thread work. CONNECT (4): the intercom account is logged in, so the service
 * connects to the video-call server and waits in its room for calls.
 */
public class ServiceHandler extends Handler {
	public static final int CONNECT = 4;
	/** The video-call server (the same one AnychatService calls through). */
	private static final String ANYCHAT_HOST = "203.0.113.10";

	private final AnychatService service;

	public ServiceHandler(AnychatService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == CONNECT) {
			service.inRoomWait(PreferenceHelper.getString(service, "username"), ANYCHAT_HOST);
		}
	}
}
