/*
 * Shows a list of two system-notice conversations, the announcement ("zanjiahao-gonggao") and the
 * morning report ("zanjiahao-zaobao"), fetched from the chat SDK. refresh rebuilds
 * mConversationList in place through loadConversationsWithRecentChat and sortConversationsList,
 * and runs from onResume and from SDK new-message, offline-message and conversation-list events. A
 * tap routes through clickCommunityNotice to CommunityNoticeActivity. A long press opens a delete
 * menu that removes the conversation from both the SDK and the adapter. The event listener is
 * registered in onResume and removed in onStop, so SDK events trigger refreshes only between those
 * two callbacks.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.LazyLoadFragment;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.adapter.ConversationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 消息 页面
 */
public class SystemMsgFragment extends LazyLoadFragment implements EMEventListener, View.OnCreateContextMenuListener {

    public ListView mListView;
    private ConversationAdapter mAdapter;

    /**
     * The adapter is built over this exact list object, and refresh clears and refills it rather
     * than assigning a new list, so the same instance stays in use for the fragment's life.
     */
    private List<EMConversation> mConversationList = new ArrayList<>();

    /**
     * Attaches an empty Bundle as the arguments, so the fragment never carries any parameters.
     */
    public static SystemMsgFragment newInstance() {
        SystemMsgFragment fragment = new SystemMsgFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_system_msg;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initView(View rootView) {
        // The inflated view is not added to the layout here; setEmptyView further down makes the
        // ListView show it only while the adapter has no items.
        View errorView = View.inflate(getActivity(), R.layout.layout_no_msg, null);
        TextView tv_desc = (TextView) errorView.findViewById(R.id.tv_desc);
        tv_desc.setText("暂无系统消息");
        mListView = (ListView) rootView.findViewById(R.id.list);
        mAdapter = new ConversationAdapter(getActivity(), 1, mConversationList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The item is read from the adapter, so the position refers to the rows on screen,
                // which are the entries of mConversationList.
                EMConversation conversation = mAdapter.getItem(position);
                String username = conversation.getUserName();
                // Both special conversations go through clickCommunityNotice, which picks the
                // target by conversation name.
                if ("zanjiahao-gonggao".equals(username)) {
                    clickCommunityNotice(position);
                } else if ("zanjiahao-zaobao".equals(username)) {
                    clickCommunityNotice(position);
                }
            }
        });
        mListView.setEmptyView(errorView);
        // Registering the list is what routes long presses to onCreateContextMenu and
        // onContextItemSelected below.
        registerForContextMenu(mListView);
    }

    /**
     * 加载会话列表
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // Only the two notice conversations are put in the table, so after sorting the list always
        // holds exactly these two: the announcement first and the morning report second.
        Hashtable<String, EMConversation> conversations = new Hashtable<>();
        EMConversation gonggao_conversation = EMChatManager.getInstance().getConversation("zanjiahao-gonggao");
        conversations.put("zanjiahao-gonggao", gonggao_conversation);
        EMConversation zaobao_conversation = EMChatManager.getInstance().getConversation("zanjiahao-zaobao");
        conversations.put("zanjiahao-zaobao", zaobao_conversation);
        // 排序
        return sortConversationsList(conversations);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean deleteMessage = false;
        boolean handled;
        // Both menu items delete the conversation. The flag passed on to deleteConversation is
        // true only for the delete_message item and false for delete_conversation.
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
            handled = true;
        } else {
            handled = item.getItemId() == R.id.delete_conversation;
        }
        // Any other menu item is passed to the superclass before menuInfo is cast, so the cast
        // runs only for the two delete items.
        if (!handled) {
            return super.onContextItemSelected(item);
        }
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // 删除此会话
        EMConversation tobeDeleteCons = mAdapter.getItem(menuInfo.position);
        EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(),
                deleteMessage);
        // The item is removed through the adapter to match the SDK deletion. A later refresh
        // reloads both names from the SDK, so the conversation can reappear.
        mAdapter.remove(tobeDeleteCons);
        mAdapter.notifyDataSetChanged();
        return handled ? true : super.onContextItemSelected(item);
    }

    // 刷新ui
    public void refresh() {
        // The list is cleared first, so if loading returns null the screen ends up empty instead
        // of showing stale rows.
        mConversationList.clear();
        List<EMConversation> conversations = loadConversationsWithRecentChat();
        if (null != conversations) {
            mConversationList.addAll(conversations);
        }
        // The adapter is checked because refresh can run before initView has created it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // The listener is registered after the first refresh, so an event can only start a reload
        // once the list has already been filled on resume.
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                // 获取到message
                EMMessage message = (EMMessage) event.getData();
                // Only new online messages are sent to the notifier; offline and list-change
                // events just reload the list.
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                // List and adapter changes are posted to the UI thread, because the adapter must
                // be notified on the thread that owns the ListView.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        refresh();
                    }
                });
                break;
            case EventOfflineMessage:
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        refresh();
                    }
                });
                break;
            case EventConversationListChanged:
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        refresh();
                    }
                });
                break;

            default:
                break;
        }
    }

    /*
     * 移除礼盒与管家会话，登录时补入公告与早报会话
     */
    private void handleSpecialSessions(Hashtable<String, EMConversation> conversations) {
        String tousername_gift = "zanjiahao-giftbox";
        if (conversations.containsKey(tousername_gift)) {
            EMConversation gift_conversation = conversations.remove(tousername_gift);
        }
        String tousername_property = "zanjiahao-guanjia1";
        if (conversations.containsKey(tousername_property)) {
            EMConversation property_conversations = conversations.remove(tousername_property);
        }

        String tousername_gonggao = "zanjiahao-gonggao";
        if (!conversations.containsKey(tousername_gonggao)) {
            EMConversation gonggao_conversation = EMChat.getInstance().isLoggedIn() ?
                    EMChatManager.getInstance().getConversation(tousername_gonggao) : null;
            if (null != gonggao_conversation) {
                conversations.put(tousername_gonggao, gonggao_conversation);
            }
        }

        String tousername_zaobao = "zanjiahao-zaobao";
        if (!conversations.containsKey(tousername_zaobao)) {
            EMConversation zaobao_conversation = EMChat.getInstance().isLoggedIn() ?
                    EMChatManager.getInstance().getConversation(tousername_zaobao) : null;
            if (null != zaobao_conversation) {
                conversations.put(tousername_zaobao, zaobao_conversation);
            }
        }
    }

    /**
     * Marks every message in the tapped conversation as read before opening the bill screen, so
     * its unread state is cleared even if the user goes straight back.
     */
    private void clickBillNotice(int position) {
        EMConversation conversation = mConversationList.get(position);
        conversation.markAllMessagesAsRead();
        Intent intent = new Intent(getActivity(), PropertyBillActivity.class);
        startActivity(intent);
    }

    private void clickCommunityNotice(final int position) {
        // The morning report is identified by its conversation name. It opens directly, skipping
        // the property-bind check.
        if ("zanjiahao-zaobao".equals(mConversationList.get(position).getUserName())) {
            EMConversation conversation = mConversationList.get(position);
            conversation.markAllMessagesAsRead();
            Intent intent = new Intent(getActivity(), CommunityNoticeActivity.class);
            intent.putExtra("im_from_where", "zanjiahao-zaobao");
            startActivity(intent);
            return;
        }
        // The callback runs later, so the position is looked up again when it fires, against
        // whatever mConversationList holds at that time.
        DeepLinkRouter.getInstance().checkPropertyBind((BaseActivity) getActivity(), new DeepLinkRouter.SuccessCallback() {
            @Override
            public void success() {
                EMConversation conversation = mConversationList.get(position);
                // Messages are marked read before the activity check, so the unread state is
                // cleared even when the screen is gone and no activity is started.
                conversation.markAllMessagesAsRead();

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CommunityNoticeActivity.class);
                intent.putExtra("im_from_where", "zanjiahao-gonggao");
                startActivity(intent);
            }
        });
    }

    /**
     * Maps the conversation type to intent extras. A chat room sends chatType 3 and a group sends
     * chatType 2, both with the name as groupId. A one-to-one chat sends only userId.
     */
    private void gotoChatingActivity(EMConversation conversation, String username) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        if (conversation.isGroup()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                intent.putExtra("chatType", 3);
                intent.putExtra("groupId", username);
            } else {
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", username);
            }
        } else {
            intent.putExtra("userId", username);
        }
        startActivity(intent);
    }

    private void gotoHouseKeeperPage() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("show_page_index", 152);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the top and closes the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /*
     * 如果没有接收过消息，给出默认回复
     */
    private void addDefaultGreeting(EMConversation conversation) {
        // Builds a received text message from "zanjiahao-guanjia1" to the current user, so it
        // appears as if the housekeeper sent the default words.
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setChatType(EMMessage.ChatType.Chat);
        msg.setFrom("zanjiahao-guanjia1");
        msg.setTo(EMChatManager.getInstance().getCurrentUser());
        // A random UUID gives the message a unique id. The same id is used after saving to mark
        // just this message as read, so it adds no unread count.
        String id = UUID.randomUUID().toString();
        msg.setMsgId(id);
        TextMessageBody body = new TextMessageBody(getString(R.string.chat_default_words));
        msg.addBody(body);
        EMChatManager.getInstance().saveMessage(msg);
        conversation.markMessageAsRead(id);
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private List<EMConversation> sortConversationsList(Hashtable<String, EMConversation> conversations) {
        List<Pair<Long, EMConversation>> sortList = new LinkedList<Pair<Long, EMConversation>>();
        List<EMConversation> list = new ArrayList<EMConversation>();
        // 获取特殊会话，以备插入到顶层
        prepareSortData(conversations, sortList, list);
        // 根据最后一条消息的时间排序
        try {
            // A sorting failure is only printed; the pairs are then appended in whatever order
            // they are in.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 插入其他会话
        for (Pair<Long, EMConversation> pair : sortList) {
            list.add(pair.second);
        }
        return list;
    }

    // 公告会话放在首位，早报会话放在末尾，其余有消息的非聊天室会话待排序
    private void prepareSortData(Hashtable<String, EMConversation> conversations, List<Pair<Long, EMConversation>> sortList, List<EMConversation> list) {
        // Locks on the table while iterating its key set, so other code that synchronizes on the
        // same table cannot change it during the loop.
        synchronized (conversations) {
            for (String username : conversations.keySet()) {
                if ("zanjiahao-gonggao".equals(username)) {
                    // Hashtable key order is unspecified, but both orders give the same result. If
                    // the announcement comes first, the list is [gonggao] and then [gonggao,
                    // zaobao]. If the morning report comes first, the list is [zaobao] and then
                    // [gonggao, zaobao].
                    list.add(0, conversations.get(username));
                } else if ("zanjiahao-zaobao".equals(username)) {
                    list.add(list.size(), conversations.get(username));
                } else {
                    EMConversation conversation = conversations.get(username);
                    // Empty conversations are skipped here because getLastMessage is read only for
                    // those that have at least one message.
                    if (conversation.getAllMessages().size() != 0 && conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                        sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }
    }

    // 根据最后一条消息的时间排序
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first. For times 100 and 200, compare(100, 200) returns 1, so the pair with
        // 200 comes before the pair with 100; equal times return 0 and keep their order, because
        // Collections.sort is stable.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
}
