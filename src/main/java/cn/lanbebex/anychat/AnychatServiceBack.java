package cn.lanbebex.anychat;

/**
 * What the intercom service tells the app (through LDChatUtil's receiver): the calling tone starts
 * or stops, a call comes in (answer screen), a call is answered (video screen), login failed.
 */
public interface AnychatServiceBack {
	void StartWaitRing();

	void StopWaitRing();

	void StartChat(int uID, String userStr, int roomID);

	void StartAnswer(String userStr);

	void LoginFail();
}
