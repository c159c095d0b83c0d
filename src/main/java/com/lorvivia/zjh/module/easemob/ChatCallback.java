package com.lorvivia.zjh.module.easemob;

/**
 * What a chat tells its host: a red packet's two outcomes (passed to RedPacketDelegate and
 * returned by getListener), a new message from the housekeeper, and a message sent (to the
 * housekeeper).
 */
public interface ChatCallback {
	void onCancel();

	void onConfirm();

	void onServiceMessage();

	void onSend();

	void onHousekeeperMessageSent();
}
