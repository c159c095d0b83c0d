// Stand-in for the AnyChat video-call SDK's recording and snapshot events.
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {

    void OnAnyChatRecordEvent(int userId, int errorCode, String fileName, int elapse, int flags, int param, String userStr);

    void OnAnyChatSnapShotEvent(int userId, int errorCode, String fileName, int fileSize, int param, String userStr);
}
