/*
 * Answers the chat SDK model's queries with fixed values. The process name is the package name and
 * no id or password is kept. Notification, sound and vibration are reported on and the speaker
 * off, and the setters ignore their argument.
 */
package com.lorvivia.zjh;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;

public class ZJHHXSDKModel extends HXSDKModel{

    private Context context;

    /**
     * The context must not be null, because getAppProcessName calls a method on it.
     */
    public ZJHHXSDKModel(Context ctx){
        context = ctx;
    }

    @Override
    public String getAppProcessName(){
        return context.getPackageName();
    }

    @Override
    public String getHXId() {
        // A null id and false from the save methods mean nothing is stored, and getPwd likewise
        // returns null.
        return null;
    }
    @Override
    public boolean saveHXId(String hxId) {
        return false;
    }
    @Override
    public String getPwd() {
        return null;
    }
    @Override
    public boolean savePassword(String pwd) {
        return false;
    }
    @Override
    public boolean getSettingMsgNotification() {
        return true;
    }
    @Override
    public void setSettingMsgNotification(boolean on) {

    }
    @Override
    public boolean getSettingMsgSound() {
        return true;
    }
    @Override
    public void setSettingMsgSound(boolean on) {

    }
    @Override
    public boolean getSettingMsgVibrate() {
        return true;
    }
    @Override
    public void setSettingMsgVibrate(boolean on) {

    }
    @Override
    public boolean getSettingMsgSpeaker() {
        return false;
    }
    @Override
    public void setSettingMsgSpeaker(boolean on) {

    }
}
