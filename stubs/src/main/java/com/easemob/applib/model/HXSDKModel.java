// Stand-in for the Easemob chat demo library's settings of the chat helper; the app subclasses it
// (ZJHHXSDKModel) to say where the chat account and the notification settings are kept.
package com.easemob.applib.model;

public abstract class HXSDKModel {

    public abstract String getAppProcessName();

    public abstract String getHXId();

    public abstract boolean saveHXId(String hxId);

    public abstract String getPwd();

    public abstract boolean savePassword(String pwd);

    public abstract boolean getSettingMsgNotification();

    public abstract void setSettingMsgNotification(boolean on);

    public abstract boolean getSettingMsgSound();

    public abstract void setSettingMsgSound(boolean on);

    public abstract boolean getSettingMsgVibrate();

    public abstract void setSettingMsgVibrate(boolean on);

    public abstract boolean getSettingMsgSpeaker();

    public abstract void setSettingMsgSpeaker(boolean on);
}
