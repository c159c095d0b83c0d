package cn.lanbebex.anychat;

import android.content.Intent;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PreferenceHelper;
import cn.lanbebex.web.WebService;

/**
 * Logs the saved intercom account in again (the service was started by the system or the
 * heartbeat, not by the user): on success the service connects (ServiceHandler.CONNECT), otherwise
 * the app hears LoginFail.
 */
public class LoginThread implements Runnable {
	private final AnychatService service;

	public LoginThread(AnychatService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.isLoginIng = true;
		try {
			String userName = PreferenceHelper.getString(service, "username");
			String password = PreferenceHelper.getString(service, "password");
			int result = WebService.MAG_LOG_USERNAME_PASSWORLD_NULL;
			if (userName.length() != 0 && password.length() != 0) {
				WebService webService = WebService.WebServiceCreat();
				result = webService.loginSimplifiedSipMultiRoom(userName, password, webService.getAndroidId(), service, null);
			}
			MyLog.i("LoginThread", "login result:" + result);
			if (result == WebService.MAG_LOG_SUCCES) {
				service.handler.sendEmptyMessage(ServiceHandler.CONNECT);
			} else {
				Intent intent = new Intent("cn.lanbebex.anychat.back");
				intent.putExtra("TYPE", LDChatUtil.LOGIN_FAIL);
				service.sendBroadcast(intent);
			}
		} finally {
			service.isLoginIng = false;
		}
	}
}
