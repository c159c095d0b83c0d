/*
 * Feeds the messages of one chat conversation into a multi-type adapter whose rows are drawn by
 * the delegates registered in addDelegates. Loading and scrolling go through mHandler. What 0
 * reloads all messages from the conversation into the adapter, 1 scrolls the host ChatActivity's
 * list to its last row, and 2 scrolls to the position in arg1. Messages sent to one handler run in
 * the order sent, so loadAndScrollTo and refreshAndScrollToBottom load before they scroll.
 * refreshMessages, from ChatListRefresher, is a refresh that ends at the bottom.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ChatActivity;

import java.util.List;

public class ChatAdapter extends MultiItemTypeAdapter<EMMessage> implements ChatListRefresher {
    private BaseActivity mActivity;
    private List<EMMessage> mMessages;

    private User mUser;
    private String mConversationId;
    private EMConversation mConversation;
    /**
     * new Handler() binds to the looper of the thread constructing the adapter, so loads and
     * scrolls run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadMessages();
                    break;
                // Scrolling only happens when the host is a ChatActivity; other hosts ignore
                // messages 1 and 2.
                case 1:
                    if (mActivity instanceof ChatActivity) {
                        ChatActivity activity = (ChatActivity) mActivity;
                        RecyclerView rv = activity.getRecyclerView();
                        if (getData() != null && getData().size() > 0) {
                            rv.scrollToPosition(getData().size() - 1);
                        }

                    }
                    break;
                case 2:
                    int position = msg.arg1;
                    if (mActivity instanceof ChatActivity) {
                        ChatActivity activity = (ChatActivity) mActivity;
                        RecyclerView rv = activity.getRecyclerView();
                        if (position >= 0) {
                            rv.scrollToPosition(position);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public ChatAdapter(BaseActivity activity, String conversationId) {
        super(activity);
        this.mContext = activity;

        this.mActivity = activity;
        this.mConversationId = conversationId;
        this.mConversation = EMChatManager.getInstance().getConversation(conversationId);

        // For the conversation id "zanjiahao-guanjia1" no contact lookup is done and mUser stays
        // null, which the delegates then receive.
        if (!"zanjiahao-guanjia1".equals(conversationId)) {
            this.mUser = ChatContactManager.getInstance().getUser(AppUtils.parseIdFromCode(conversationId));
        }

        addDelegates();
    }

    private void addDelegates() {
        addItemViewDelegate(new ReceivedBusinessCardDelegate(mActivity, mUser, mConversationId));
        addItemViewDelegate(new ReceivedTextRow(mActivity, mUser, mConversationId, this, null));
        addItemViewDelegate(new SentTextDelegate(mActivity, this, null));
        addItemViewDelegate(new SentPictureRow(mActivity, this, null));
        addItemViewDelegate(new ReceivedImageRow(mActivity, mUser, mConversationId, this, null));
        addItemViewDelegate(new ReceivedVideoDelegate(mActivity, mUser, mConversationId, this));
        addItemViewDelegate(new SentVideoDelegate(mActivity));
        addItemViewDelegate(new ReceivedVoiceDelegate(mActivity, mUser, mConversationId, this, null));
        addItemViewDelegate(new RedPacketDelegate(mActivity, this, null, null));
        addItemViewDelegate(new ReceivedLocationRow(mActivity, mUser, mConversationId));
        addItemViewDelegate(new SentLocationRow(mActivity, this, null));
    }

    private void loadMessages() {
        mMessages = mConversation.getAllMessages();
        // A null message list is treated as empty here and in getMessageCount.
        int count = (mMessages == null ? 0 : mMessages.size());
        for (int i = 0; i < count; i++) {
            mConversation.getMessage(i);

        }
        setData(mMessages);
    }

    public int getMessageCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    public EMMessage getMessage(int position) {
        // Returns null when no messages are loaded or the position is past the end.
        if (mMessages != null && position < mMessages.size()) {
            return mMessages.get(position);
        }
        return null;
    }

    public void requestLoadMessages() {
        // A load already waiting in the queue covers this request, so repeated calls before it
        // runs post only one.
        if (mHandler.hasMessages(0)) return;

        Message message = mHandler.obtainMessage(0);
        mHandler.sendMessage(message);
    }

    public void loadAndScrollTo(int position) {
        // Unlike requestLoadMessages, this always posts a load, and the scroll that follows runs
        // against the reloaded data.
        mHandler.sendMessage(mHandler.obtainMessage(0));
        Message message = mHandler.obtainMessage(2);
        message.arg1 = position;
        mHandler.sendMessage(message);
    }

    public void refreshAndScrollToBottom() {
        mHandler.sendMessage(mHandler.obtainMessage(0));
        mHandler.sendMessage(mHandler.obtainMessage(1));
    }

    @Override
    public void refreshMessages() {
        refreshAndScrollToBottom();
    }
}
