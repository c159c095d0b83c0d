package com.lorvivia.zjh.module.easemob;

/**
 * Two-outcome callback, passed to RedPacketDelegate and returned by getListener.
 */
public interface ChatCallback {
	void onCancel();

	void onConfirm();
}
