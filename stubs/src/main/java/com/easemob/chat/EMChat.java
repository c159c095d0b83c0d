// Stand-in for the Easemob chat SDK's entry object: whether a user is logged in, and auto-login.
package com.easemob.chat;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }

    /** Whether the SDK logs in again on its own at the next start; nothing restarts here. */
    public void setAutoLogin(boolean autoLogin) {
    }
}
