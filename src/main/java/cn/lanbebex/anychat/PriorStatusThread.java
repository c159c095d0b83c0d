package cn.lanbebex.anychat;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.web.WebService;

/**
 * Asks the intercom server for the user's status in the room ("0000": the waiting room the service
 * entered) once it is in; the reply is logged.
 */
public class PriorStatusThread extends Thread {
	private final String roomId;
	private final String userId;

	public PriorStatusThread(AnychatService service, String roomId, String userId) {
		this.roomId = roomId;
		this.userId = userId;
	}

	@Override
	public void run() {
		String reply = WebService.WebServiceCreat().requestServlet(
				"method=getPriorStatusbyRoomAndUserId&roomId=" + roomId + "&userId=" + userId);
		MyLog.i("PriorStatusThread", "prior status:" + reply);
	}
}
