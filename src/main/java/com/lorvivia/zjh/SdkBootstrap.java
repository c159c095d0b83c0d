package com.lorvivia.zjh;

import android.app.Application;

import com.easemob.applib.controller.HXSDKHelper;

/**
 * Starts the SDKs that may only run once the privacy protocol is agreed (ZJHApplication.init):
 * the chat helper ChatNotifyHelper, the one HXSDKHelper that MainActivity and the chat screens
 * reach through HXSDKHelper.getInstance().
 */
public class SdkBootstrap {

    private static final SdkBootstrap instance = new SdkBootstrap();

    public static SdkBootstrap getInstance() {
        return instance;
    }

    public void init(Application application) {
        if (HXSDKHelper.getInstance() == null) {
            new ChatNotifyHelper();
        }
        HXSDKHelper.getInstance().onInit(application);
    }
}
