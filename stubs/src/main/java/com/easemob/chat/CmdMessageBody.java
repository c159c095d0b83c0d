// Stand-in for the Easemob chat SDK's command message body: an action name, not shown to the user.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
