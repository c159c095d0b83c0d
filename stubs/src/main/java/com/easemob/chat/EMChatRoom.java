// Stand-in for the Easemob chat SDK's chat room (its conversations have type ChatRoom).
package com.easemob.chat;

public class EMChatRoom {

    private final String name;

    public EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
