package cn.lanbebex.anychat;

import com.bairuitech.anychat.AnyChatCoreSDK;

/** The process's one AnyChat object, shared by the intercom service and the video screen. */
public class MyAnyChatCoreSDK {
	private static MyAnyChatCoreSDK instance;

	private final AnyChatCoreSDK anychat = new AnyChatCoreSDK();

	public static synchronized MyAnyChatCoreSDK Creat() {
		if (instance == null) {
			instance = new MyAnyChatCoreSDK();
		}
		return instance;
	}

	public AnyChatCoreSDK getAnychat() {
		return anychat;
	}
}
