// Stand-in for the Easemob chat demo library's chat helper: the app's subclass (ChatNotifyHelper) is
// the one instance; onInit sets it up once (model, notifier, listeners) and the subclass hears the
// state of the chat connection through the onConnection... methods.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

public abstract class HXSDKHelper {

    private static HXSDKHelper instance;

    protected Context mAppContext;
    protected boolean mIsVideoCalling;
    protected boolean mIsVoiceCalling;

    private HXSDKModel model;
    private HXNotifier notifier;
    private boolean initialized;

    /** The helper made last is the one getInstance gives. */
    public HXSDKHelper() {
        instance = this;
    }

    public static HXSDKHelper getInstance() {
        return instance;
    }

    /** Sets the helper up on the first call; later calls find it done. */
    public synchronized boolean onInit(Context context) {
        if (initialized) {
            return true;
        }
        mAppContext = context.getApplicationContext();
        model = createModel();
        notifier = new HXNotifier(mAppContext, model, getNotificationListener());
        initListener();
        initialized = true;
        return true;
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    protected abstract HXSDKModel createModel();

    /** What the notifier shows; null: its defaults. */
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }

    /** Listens to the chat connection; a subclass adds its own listeners after calling this. */
    protected void initListener() {
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                onConnectionConnected();
            }

            @Override
            public void onDisconnected(int error) {
                if (error == EMError.CONNECTION_CONFLICT) {
                    onConnectionConflict();
                } else if (error == EMError.USER_REMOVED) {
                    onCurrentAccountRemoved();
                } else {
                    onConnectionDisconnected(error);
                }
            }
        });
    }

    /** The account logged in on another device. */
    protected void onConnectionConflict() {
    }

    /** The account was removed on the server. */
    protected void onCurrentAccountRemoved() {
    }

    protected void onConnectionConnected() {
    }

    protected void onConnectionDisconnected(int error) {
    }
}
