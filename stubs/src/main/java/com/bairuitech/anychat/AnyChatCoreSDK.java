// Stand-in for the AnyChat video-call SDK's core object. The video-call server and the camera stream
// are not rebuilt: Connect reports to the base event that no connection was made, and the other calls
// (login, rooms, call control, camera and speaker) return 0 and do nothing more.
package com.bairuitech.anychat;

public class AnyChatCoreSDK {

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();

    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    private AnyChatBaseEvent baseEvent;

    public static int SetSDKOptionInt(int option, int value) {
        return 0;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent event) {
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent event) {
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent event) {
    }

    /** There is no video-call server: the base event hears that the connection failed. */
    public int Connect(String host, int port) {
        if (baseEvent != null) {
            baseEvent.OnAnyChatConnectMessage(false);
        }
        return 0;
    }

    public int Login(String user, String password) {
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        return 0;
    }

    public int LeaveRoom(int roomId) {
        return 0;
    }

    public int Logout() {
        return 0;
    }

    public int VideoCallControl(int eventType, int userId, int errorCode, int flags, int param, String userStr) {
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        return 0;
    }

    public int UserCameraControl(int userId, int open) {
        return 0;
    }
}
