package cn.lanbebex.anychat;

/**
 * Hands the service's events, as AnychatBackReceiver reads them, on to the app's
 * AnychatServiceBack (for the LDChatUtil that registered the receiver, which opens a door when the
 * service passes on the video screen's 开锁).
 */
public class ServiceBackAdapter implements AnychatServiceBack {
	final LDChatUtil chatUtil;
	private final AnychatServiceBack back;

	public ServiceBackAdapter(LDChatUtil chatUtil, AnychatServiceBack back) {
		this.chatUtil = chatUtil;
		this.back = back;
	}

	@Override
	public void StartWaitRing() {
		back.StartWaitRing();
	}

	@Override
	public void StopWaitRing() {
		back.StopWaitRing();
	}

	@Override
	public void StartChat(int uID, String userStr, int roomID) {
		back.StartChat(uID, userStr, roomID);
	}

	@Override
	public void StartAnswer(String userStr) {
		back.StartAnswer(userStr);
	}

	@Override
	public void LoginFail() {
		back.LoginFail();
	}
}
