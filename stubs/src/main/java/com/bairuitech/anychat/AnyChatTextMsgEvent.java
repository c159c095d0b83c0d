// Stand-in for the AnyChat video-call SDK's text message event.
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {

    void OnAnyChatTextMessage(int fromUserId, int toUserId, boolean secret, String message);
}
