package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.utils.AppUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * Forwards a chat message ("forward_msg_id"): the contact picked from the list gets a copy of it,
 * and their chat opens.
 */
public class ForwardMessageActivity extends PickContactNoCheckboxActivity {

    private EMMessage forwardMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardMessage = EMChatManager.getInstance().getMessage(getIntent().getStringExtra("forward_msg_id"));
        // The message is gone (deleted meanwhile): there is nothing to forward.
        if (forwardMessage == null) {
            finish();
        }
    }

    @Override
    protected void onListItemClick(int position) {
        User user = mContactAdapter.getItem(position);
        String toUser = AppUtils.encodeUserId(user.getUserID());

        EMMessage message = EMMessage.createSendMessage(forwardMessage.getType());
        message.addBody(forwardMessage.getBody());
        message.setReceipt(toUser);
        EMChatManager.getInstance().sendMessage(message, null);

        startActivity(new Intent(this, ChatActivity.class).putExtra("userId", toUser));
        finish();
    }
}
