package com.lorvivia.zjh.module.recyclerview.chatrow;

/**
 * What a sent row calls once its message's send has finished: the chat list reloads so the row
 * shows the message's new status.
 */
public interface ChatListRefresher {
    void refreshMessages();
}
