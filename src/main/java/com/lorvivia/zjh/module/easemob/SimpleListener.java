package com.lorvivia.zjh.module.easemob;

/**
 * Single-callback listener: the chat's reply panel (or the chat) closes.
 */
public interface SimpleListener {
    void onClose();
}
