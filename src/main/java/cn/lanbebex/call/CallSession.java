package cn.lanbebex.call;

import cn.lanbebex.utils.MyLog;

/**
 * One outgoing intercom call: whom it calls (AnyChat user name and type). The call request itself
 * goes out when the called user enters the room (AnychatService.OnAnyChatUserAtRoomMessage);
 * message 4 ends the session.
 */
public class CallSession {
	private static final String TAG = "CallSession";
	public static final int MSG_CLOSE = 4;

	public boolean isClosed = false;
	private String userName;
	private int type;

	public void startCall(String userName, int type) {
		this.userName = userName;
		this.type = type;
		isClosed = false;
		MyLog.i(TAG, "呼叫：" + userName + " type:" + type);
	}

	public void sendMessage(int what, int arg) {
		MyLog.i(TAG, "message " + what + "(" + arg + ") for " + userName + " type:" + type);
		if (what == MSG_CLOSE) {
			isClosed = true;
		}
	}
}
