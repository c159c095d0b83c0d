package cn.lanbebex.anychat;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.web.WebService;

/**
 * Logs in with the saved account to fill the intercom's login data (AppDataManager) again, e.g.
 * after the process restarted.
 */
public class LoginRefreshThread implements Runnable {
	private final AnychatService service;
	private final String userName;
	private final String password;
	private final String androidCode;

	public LoginRefreshThread(AnychatService service, String userName, String password, String androidCode) {
		this.service = service;
		this.userName = userName;
		this.password = password;
		this.androidCode = androidCode;
	}

	@Override
	public void run() {
		int result = WebService.WebServiceCreat().loginSimplifiedSipMultiRoom(userName, password, androidCode, service, null);
		MyLog.i("LoginRefreshThread", "refresh login result:" + result);
	}
}
