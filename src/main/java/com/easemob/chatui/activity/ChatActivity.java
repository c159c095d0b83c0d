package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.easemob.ChatFragment;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.easemob.chat.EMMessage;

/**
 * The chat with one user ("userId", chatType 1) or a group or chat room ("groupId", chatType 2 or
 * 3): a ChatFragment in fl_chat_container, whose input bar goes in the screen's bottom bar.
 */
public class ChatActivity extends BaseActivity {
    /** Context menus that a row opens from this activity (request 3) are the fragment's (4). */
    private static final int REQUEST_CODE_CONTEXT_MENU = 3;
    private static final int REQUEST_CODE_FRAGMENT_CONTEXT_MENU = 4;

    /** Id of the voice message that is playing, if any. */
    public String mPlayMsgId;

    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int chatType = getIntent().getIntExtra("chatType", 1);
        String toUser = chatType == 1 ? getIntent().getStringExtra("userId") : getIntent().getStringExtra("groupId");
        // Opened from a notification during a call, it carries no chat: there is nothing to show.
        if (toUser == null) {
            finish();
            return;
        }
        chatFragment = ChatFragment.newInstance(toUser, chatType, null);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_chat_container, chatFragment).commit();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_chat;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBottomBar(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTEXT_MENU && chatFragment != null) {
            chatFragment.onActivityResult(REQUEST_CODE_FRAGMENT_CONTEXT_MENU, resultCode, data);
        }
    }

    public RecyclerView getRecyclerView() {
        return chatFragment.getMessageList();
    }

    /** Routes a message to the housekeeper's service queue of the selected village. */
    public void pointToSkillGroup(EMMessage message) {
        chatFragment.attachVillageInfo(message);
    }
}
