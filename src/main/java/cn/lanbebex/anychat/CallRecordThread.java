package cn.lanbebex.anychat;

import org.json.JSONObject;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.web.WebService;

/**
 * Records an answered call with the intercom server (from, to, call type); the record's id that
 * the server gives back becomes the service's current call record.
 */
public class CallRecordThread extends Thread {
	private final AnychatService service;
	private final int fromUserId;
	private final int toUserId;
	private final int callType;

	public CallRecordThread(AnychatService service, int fromUserId, int toUserId, int callType) {
		this.service = service;
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.callType = callType;
	}

	@Override
	public void run() {
		String reply = WebService.WebServiceCreat().requestServlet("method=addCallRecordNew&fromUserId=" + fromUserId
				+ "&toUserId=" + toUserId + "&callType=" + callType);
		MyLog.i("CallRecordThread", "addCallRecordNew:" + reply);
		try {
			JSONObject object = new JSONObject(reply);
			if ("success".equalsIgnoreCase(object.optString("ret")) && object.has("CallRecord")) {
				service.mCallRecordId = object.optInt("CallRecord");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
