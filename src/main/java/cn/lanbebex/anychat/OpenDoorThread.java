package cn.lanbebex.anychat;

import android.content.Context;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PreferenceHelper;
import cn.lanbebex.web.WebService;

/**
 * Asks the intercom server to open a door ("doorId#time" as the door unit gave it) for the saved
 * account. While it runs, LDChatUtil refuses another opening.
 */
public class OpenDoorThread implements Runnable {
	private final LDChatUtil chatUtil;
	private final String doorIdAndTime;
	private final Context context;

	public OpenDoorThread(LDChatUtil chatUtil, String doorIdAndTime, Context context) {
		this.chatUtil = chatUtil;
		this.doorIdAndTime = doorIdAndTime;
		this.context = context;
	}

	@Override
	public void run() {
		synchronized (LDChatUtil.lock) {
			if (chatUtil.isOping) {
				return;
			}
			chatUtil.isOping = true;
		}
		try {
			String reply = WebService.WebServiceCreat().requestServlet("method=openDoor&userId="
					+ PreferenceHelper.getString(context, "username") + "&doorIdAndTime=" + doorIdAndTime);
			MyLog.i(LDChatUtil.TAG, "开门结果：" + reply);
		} finally {
			synchronized (LDChatUtil.lock) {
				chatUtil.isOping = false;
			}
		}
	}
}
