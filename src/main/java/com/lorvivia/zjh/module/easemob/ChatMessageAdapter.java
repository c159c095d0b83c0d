/*
 * RecyclerView adapter for one chat conversation, where each EMMessage is drawn by one of the
 * registered row delegates. The constructor logs in to the chat server if needed, fetches the
 * conversation and the contact's User, then registers the delegates. Reloading and scrolling go
 * through one Handler on the Looper of the thread that builds the adapter: what=0 reloads from the
 * conversation, 1 scrolls to the end, and 2 scrolls to arg1. Because queued messages run in order,
 * the refresh-and-scroll methods always load before they scroll. The messages list is shared by
 * loadMessages, addMessage, clearMessages and getMessage.
 */
package com.lorvivia.zjh.module.easemob;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedBusinessCardDelegate;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedFileDelegate;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedImageRow;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedLocationRow;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedPictureRow;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedTextRow;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedVideoDelegate;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedVoiceDelegate;
import com.lorvivia.zjh.module.recyclerview.chatrow.RedPacketDelegate;
import com.lorvivia.zjh.module.recyclerview.chatrow.SentLocationRow;
import com.lorvivia.zjh.module.recyclerview.chatrow.SentPictureRow;
import com.lorvivia.zjh.module.recyclerview.chatrow.SentTextDelegate;
import com.lorvivia.zjh.module.recyclerview.chatrow.SentVideoDelegate;
import com.lorvivia.zjh.module.recyclerview.chatrow.SentVoiceRow;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends MultiItemTypeAdapter<EMMessage> {
    // reference to context shared in adapters and holders
    private BaseActivity activity;

    private RecyclerView recyclerView;

    private ChatCallback listener;

    private ChatFragment fragment;

    private String conversationId;
    private EMConversation conversation;
    private List<EMMessage> messages;
    private User user;

    public ChatMessageAdapter(BaseActivity context,
                              String conversationId,
                              ChatCallback listener,
                              ChatFragment fragment) {
        super(context);
        this.conversationId = conversationId;
        this.mContext = context;
        this.listener = listener;
        this.fragment = fragment;
        this.activity = context;
        // Taken from the fragment once at construction; the Handler's scroll cases use it.
        this.recyclerView = fragment.getMessageList();
        /*
		 * 未登录聊天服务器时先登录, 再获取会话
		 */
        if (!EMChat.getInstance().isLoggedIn()) {
            LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
            if (loginJsonBean == null) {
                // Returning here leaves conversation null, so loadMessages later does nothing.
                return;
            }
            activity.loginEasemob(loginJsonBean);
            conversation = EMChatManager.getInstance().getConversation(conversationId);
        } else {
            conversation = EMChatManager.getInstance().getConversation(conversationId);
        }

        // The "zanjiahao-guanjia1" conversation skips the contact lookup, so its delegates receive a
        // null user.
        if (!"zanjiahao-guanjia1".equals(conversationId)) {
            // 获取用户基本信息
            user = ChatContactManager.getInstance().getUser(AppUtils.parseIdFromCode(conversationId));
        }

        registerItemDelegates();
    }

    /**
     * Each delegate gets the activity, and most get the contact User and conversation id; several
     * get this adapter, and the red-packet row also gets the fragment and the ChatCallback so it
     * can report its outcome.
     */
    private void registerItemDelegates() {
        addItemViewDelegate(new ReceivedBusinessCardDelegate(activity, user, conversationId));
        addItemViewDelegate(new ReceivedTextRow(activity, user, conversationId, null, this));
        addItemViewDelegate(new SentTextDelegate(activity, null, this));
        addItemViewDelegate(new SentPictureRow(activity, null, this));
        addItemViewDelegate(new ReceivedImageRow(activity, user, conversationId, null, this));

        addItemViewDelegate(new ReceivedVideoDelegate(activity, user, conversationId, this));
        addItemViewDelegate(new SentVideoDelegate(activity));

        addItemViewDelegate(new ReceivedVoiceDelegate(activity, user, conversationId, this, fragment));
        addItemViewDelegate(new SentVoiceRow(activity, null, this));

        addItemViewDelegate(new RedPacketDelegate(activity, this, fragment, listener));

        addItemViewDelegate(new ReceivedLocationRow(activity, user, conversationId));
        addItemViewDelegate(new SentLocationRow(activity, null, this));

        addItemViewDelegate(new ReceivedPictureRow());
        addItemViewDelegate(new ReceivedFileDelegate(user, conversationId));
    }

    /**
     * load messages to the data source used by the list
     */
    private void loadMessages() {
        // Before the conversation is available, loading is a no-op and the current data stays.
        if (conversation == null) {
            return;
        }
        // Each load replaces the list with the conversation's full message list, not only new
        // messages.
        messages = conversation.getAllMessages();
        int count = messages == null ? 0 : messages.size();
        for (int i = 0; i < count; i++) {
            // getMessage will set message as read status
            conversation.getMessage(i);
        }
        // The list is handed to the adapter after the read-status loop, so the data shown comes
        // from this same list.
        setData(messages);

    }

    public void addMessage(EMMessage msg) {
        // The list is created on first use, so adding before any load gives a one-message list; no
        // scroll is requested.
        if (messages == null) {
            messages = new ArrayList<EMMessage>();
            messages.add(msg);
        } else {
            messages.add(msg);
        }
        setData(messages);

    }

    /**
     * clear the data source of the list
     */
    public void clearMessages() {
        if (messages != null) {
            // After clearing, getMessageCount returns 0 and getMessage returns null until the next
            // load or add.
            messages = null;
        }
        // A new empty list is given to the base adapter so no rows remain on screen.
        setData(new ArrayList<EMMessage>());
        notifyDataSetChanged();
    }

    public int getMessageCount() {
        return messages == null ? 0 : messages.size();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public EMMessage getMessage(int position) {
        // A position at or past the end returns null, but a negative position reaches List.get and
        // throws.
        if (messages != null && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    public ChatCallback getListener() {
        return listener;
    }

    public void attachVillageInfo(EMMessage message) {
        fragment.attachVillageInfo(message);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadMessages();
                    break;
                case 1:
                    // An empty list is skipped so scrollToPosition is never called with -1.
                    if (getData() != null && getData().size() > 0) {
                        recyclerView.scrollToPosition(getData().size() - 1);
                    }
                    break;
                case 2:
                    int position = msg.arg1;
                    // A negative arg1 is ignored.
                    if (position >= 0) {
                        recyclerView.scrollToPosition(position);
                    }
                    break;
            }
        }
    };

    public void requestLoadMessages() {
        // Calls are coalesced; for example, three calls before the Handler runs produce one
        // reload.
        if (handler.hasMessages(0)) {
            return;
        }
        Message ms = handler.obtainMessage(0);
        handler.sendMessage(ms);
    }

    public void refreshAndScrollTo(int position) {
        Message ms = handler.obtainMessage(0);
        // Unlike requestLoadMessages this always queues a reload, and the scroll is queued after
        // it, so it targets the refreshed list.
        handler.sendMessage(ms);

        ms = handler.obtainMessage(2);
        ms.arg1 = position;
        handler.sendMessage(ms);
    }

    /**
     * 刷新并将消息列表滑动到最后一行
     */
    public void refreshAndScrollToEnd() {
        Message ms = handler.obtainMessage(0);
        // The reload is queued first, so the scroll to the last row uses the freshly loaded data.
        handler.sendMessage(ms);

        ms = handler.obtainMessage(1);
        handler.sendMessage(ms);
    }

    /**
     * 将消息列表滑动到最后一行
     */
    public void scrollToEnd(){
        // Only scrolls; the data is not reloaded.
        Message ms = handler.obtainMessage(1);
        handler.sendMessage(ms);
    }
}
