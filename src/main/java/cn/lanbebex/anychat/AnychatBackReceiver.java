/*
 * Turns the "TYPE" extra of each broadcast into one call on the ServiceBackAdapter; a missing or
 * unknown TYPE does nothing, because equals on a null argument is false.
 */
package cn.lanbebex.anychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the service's "cn.lanbebex.anychat.back" broadcasts; "TYPE" says which event it is.
 */
public class AnychatBackReceiver extends BroadcastReceiver {
	private final ServiceBackAdapter adapter;

	public AnychatBackReceiver(ServiceBackAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("TYPE");
		if (LDChatUtil.START_WAIT_RING.equals(type)) {
			adapter.StartWaitRing();
		} else if (LDChatUtil.STOP_WAIT_RING.equals(type)) {
			adapter.StopWaitRing();
		} else if (LDChatUtil.START_ANSWER.equals(type)) {
			adapter.StartAnswer(intent.getStringExtra("userStr"));
		} else if (LDChatUtil.START_CHAT.equals(type)) {
			// A missing "UserID" or "ROOMID" extra arrives as -1.
			adapter.StartChat(intent.getIntExtra("UserID", -1), intent.getStringExtra("userStr"),
					intent.getIntExtra("ROOMID", -1));
		} else if (LDChatUtil.LOGIN_FAIL.equals(type)) {
			adapter.LoginFail();
		} else if (LDChatUtil.OPEN_DOOR.equals(type)) {
			// OPEN_DOOR goes to the adapter's LDChatUtil with the receiving context, not to the
			// app's callback.
			adapter.chatUtil.openDoor(context, intent.getStringExtra("str"));
		}
	}
}
