// Stand-in for the AnyChat video-call SDK's call events (request, reply, start, finish).
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {

    void OnAnyChatVideoCallEvent(int eventType, int userId, int errorCode, int flags, int param, String userStr);
}
