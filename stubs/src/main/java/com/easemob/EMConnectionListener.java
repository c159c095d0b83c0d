// Stand-in for the Easemob chat SDK's listener of the chat connection (HXSDKHelper registers one).
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    /** error is one of EMError's codes. */
    void onDisconnected(int error);
}
