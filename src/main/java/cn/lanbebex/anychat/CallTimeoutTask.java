package cn.lanbebex.anychat;

import java.util.TimerTask;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.MyToast;

/**
 * Ends a call that nobody answered within the service's wait (30 s).
 */
public class CallTimeoutTask extends TimerTask {
	private final AnychatService service;

	public CallTimeoutTask(AnychatService service) {
		this.service = service;
	}

	@Override
	public void run() {
		MyLog.i("CallTimeoutTask", "呼叫超时");
		service.handler.post(new Runnable() {
			@Override
			public void run() {
				MyToast.showOutToast(service, "呼叫超时，无人接听");
				service.Release();
			}
		});
	}
}
