/*
 * Shows the message list screen, which only ever holds the announcement and morning-report
 * conversations. onResume and chat events both call refresh, which rebuilds conversationList
 * through loadConversationsWithRecentChat, sortConversationsList and prepareSortData, then
 * notifies the adapter. The announcement always ends up at position 0 and the morning report right
 * after it, and item clicks rely on that order. The event listener is registered in onResume and
 * unregistered in onStop, so updates only arrive while the screen is in that window.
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

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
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
 * 对话列表界面
 */
public class ConversationActivity extends BaseActivity implements EMEventListener, View.OnCreateContextMenuListener {
	public ListView	mListView;
	private ConversationAdapter	mAdapter;
	/**
	 * The adapter is built over this same list object, so refresh clears and refills it in place
	 * instead of replacing it.
	 */
	private List<EMConversation>	conversationList	= new ArrayList<EMConversation>();

	/**
	 * Builds a received text message from the fixed housekeeper sender to the current user, with a
	 * fresh random UUID as its id, saves it locally, then marks that id as read in the given
	 * conversation so it adds no unread count.
	 */
	private void addDefaultGreeting(EMConversation conversation)
	{
		EMMessage	greeting	= EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		greeting.setChatType(EMMessage.ChatType.Chat);
		greeting.setFrom("zanjiahao-guanjia1");
		greeting.setTo(EMChatManager.getInstance().getCurrentUser());
		String	msgId	= UUID.randomUUID().toString();
		greeting.setMsgId(msgId);
		TextMessageBody	txtBody	= new TextMessageBody(getString(R.string.chat_default_words));
		greeting.addBody(txtBody);
		EMChatManager.getInstance().saveMessage(greeting);
		conversation.markMessageAsRead(msgId);
	}

	private void clickCommunityNotice(final int position)
	{
		// Position 1 is the morning report because prepareSortData puts the announcement at 0 and
		// the morning report after it; any other position is treated as the announcement.
		if (position == 1)
		{
			conversationList.get(position).markAllMessagesAsRead();
			Intent	intent	= new Intent(ConversationActivity.this, CommunityNoticeActivity.class);
			intent.putExtra("im_from_where", "zanjiahao-zaobao");
			startActivity(intent);
			return;
		}
		// The announcement only opens after the property-bind check calls success; if it never
		// does, nothing is marked read and no screen starts.
		DeepLinkRouter.getInstance().checkPropertyBind(ConversationActivity.this, new DeepLinkRouter.SuccessCallback() {

			@Override
			public void success()
			{
				conversationList.get(position).markAllMessagesAsRead();
				Intent	intent	= new Intent(ConversationActivity.this, CommunityNoticeActivity.class);
				intent.putExtra("im_from_where", "zanjiahao-gonggao");
				startActivity(intent);
			}});
	}

	// 进入聊天页面
	private void gotoChatingActivity(EMConversation conversation, String username)
	{
		Intent	intent	= new Intent(ConversationActivity.this, ChatActivity.class);
		// Ordinary groups are sent as chatType 2 and chat rooms as chatType 3, both under groupId;
		// one-to-one chats pass only userId.
		if (conversation.isGroup()) {
			if (conversation.getType() != EMConversation.EMConversationType.ChatRoom)
			{
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", username);
			}
			else
			{
				intent.putExtra("chatType", 3);
				intent.putExtra("groupId", username);
			}
		} else
			intent.putExtra("userId", username);
		startActivity(intent);
	}

	private void gotoHouseKeeperPage()
	{
		Intent	intent	= new Intent(ConversationActivity.this, MainActivity.class);
		intent.putExtra("show_page_index", 152);
		// CLEAR_TOP finishes any activities stacked above an existing MainActivity, so the user
		// returns to that instance rather than piling up a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Drops the gift-box and housekeeper sessions from the map, then adds the announcement and
	 * morning-report sessions when they are missing, only if logged in and the lookup returns
	 * non-null.
	 */
	private void handleSpecialSessions(Hashtable<String, EMConversation> conversations)
	{
		// 礼箱
		if (conversations.containsKey("zanjiahao-giftbox"))
			conversations.remove("zanjiahao-giftbox");
		// 管家
		if (conversations.containsKey("zanjiahao-guanjia1"))
			conversations.remove("zanjiahao-guanjia1");
		// 公告板
		if (conversations.containsKey("zanjiahao-gonggao") == false)
		{
			EMConversation	conversation;
			if (EMChat.getInstance().isLoggedIn())
				conversation	= EMChatManager.getInstance().getConversation("zanjiahao-gonggao");
			else
				conversation	= null;
			if (conversation != null)
				conversations.put("zanjiahao-gonggao", conversation);
		}
		// 早报
		if (conversations.containsKey("zanjiahao-zaobao") == false)
		{
			EMConversation	conversation;
			if (EMChat.getInstance().isLoggedIn())
				conversation	= EMChatManager.getInstance().getConversation("zanjiahao-zaobao");
			else
				conversation	= null;
			if (conversation != null)
				conversations.put("zanjiahao-zaobao", conversation);
		}
	}

	/**
	 * 加载公告和早报会话并排序
	 */
	private List<EMConversation> loadConversationsWithRecentChat()
	{
		// Only these two keys are ever put here, so the time-sorted part that prepareSortData
		// builds stays empty for calls from refresh.
		Hashtable<String, EMConversation>	conversations	= new Hashtable<String, EMConversation>();
		EMConversation	guanxiguan2	= EMChatManager.getInstance().getConversation("zanjiahao-gonggao");
		conversations.put("zanjiahao-gonggao", guanxiguan2);
		EMConversation	guanxiguan3	= EMChatManager.getInstance().getConversation("zanjiahao-zaobao");
		conversations.put("zanjiahao-zaobao", guanxiguan3);

		/**
		 * 排序
		 */
		List<EMConversation>	conversationList	= sortConversationsList(conversations);
		return conversationList;
	}

	// 准备排序需要用到的数据区
	private void prepareSortData(Hashtable<String, EMConversation> conversations, List<Pair<Long, EMConversation>> sortList, List<EMConversation> conversationListNew)
	{
		// Locking the Hashtable keeps the keySet walk from interleaving with other code that
		// synchronizes on the same map.
		synchronized (conversations)
		{
			for (String username : conversations.keySet())
			{
				// Inserting the announcement at 0 and appending the morning report gives
				// [announcement, morning report] whichever key the map yields first.
				if ("zanjiahao-gonggao".equals(username))
				{
					conversationListNew.add(0, conversations.get(username));
				} else if ("zanjiahao-zaobao".equals(username)) {
					conversationListNew.add(conversationListNew.size(), conversations.get(username));
				} else
				{
					EMConversation	conversation	= conversations.get(username);
					// Other sessions are kept only if they have messages and are not chat rooms,
					// keyed by the time of their last message.
					if (conversation.getAllMessages().size() != 0 && conversation.getType() != EMConversation.EMConversationType.ChatRoom)
						sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
	}

	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> firstList)
	{
		// Sorts newest first: for times 100 and 200, con2 is larger, so compare returns 1 and the
		// 200 entry comes first.
		Collections.sort(firstList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2)
			{
				if (con1.first.equals(con2.first))
					return 0;
				if (con2.first > con1.first)
					return 1;
				return -1;
			}
		});
	}

	// 根据最后一条消息的时间排序
	private List<EMConversation> sortConversationsList(Hashtable<String, EMConversation> conversations)
	{
		List<Pair<Long, EMConversation>>	sortList				= new LinkedList<Pair<Long, EMConversation>>();
		List<EMConversation>				conversationListNew		= new ArrayList<EMConversation>();
		prepareSortData(conversations, sortList, conversationListNew);
		/**
		 * 排序
		 */
		try {
			// If sorting throws, the stack trace is printed and the entries keep the map's
			// iteration order.
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sorted sessions go after the two fixed entries, so positions 0 and 1 stay reserved.
		for (Pair<Long, EMConversation> sortItem : sortList)
		{
			conversationListNew.add(sortItem.second);
		}
		return conversationListNew;
	}

	@Override
	protected int getContentRes()
	{
		return R.layout.activity_conversation_history;
	}

	@Override
	protected void initTitle()
	{
		super.initTitle();
		mTitleBuilder.setTitleBar("首页", "消息", null, false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean				handled	= false;
		boolean				deleteMessage	= false;
		if (item.getItemId() == R.id.delete_message)
		{
			deleteMessage	= true;
			handled			= true;
		}
		else if (item.getItemId() == R.id.delete_conversation)
		{
			handled			= true;
		}
		// The long-pressed position comes from the adapter context-menu info. The conversation
		// there is deleted through the chat manager, and deleteMessage is true only for the
		// delete-message item.
		EMConversation	tobeDeleteCons	= mAdapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		// 删除此会话
		EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
		mAdapter.remove(tobeDeleteCons);
		mAdapter.notifyDataSetChanged();

		// True is returned for both delete items; any other id falls through to the superclass.
		return handled ? true : super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mListView	= (ListView) findViewById(R.id.list);
		mAdapter	= new ConversationAdapter(ConversationActivity.this, 1, conversationList);
		// 设置adapter
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clicks only react for the two fixed sessions; clickCommunityNotice then picks
				// the route from the position, not the name.
				String	username	= mAdapter.getItem(position).getUserName();
				if ("zanjiahao-gonggao".equals(username))
				{
					clickCommunityNotice(position);
				} else if ("zanjiahao-zaobao".equals(username)) {
					clickCommunityNotice(position);
				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public void onEvent(EMNotifierEvent event)
	{
		// Chat-manager events can arrive off the main thread, so every refresh is posted with
		// runOnUiThread because the list and its adapter may only be touched on the UI thread.
		switch (event.getEvent()) {
			case EventConversationListChanged :
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						refresh();
					}
				});
				break;
			case EventNewMessage :
				// 获取到message
				EMMessage	message	= (EMMessage) event.getData();
				// New messages are also handed to the SDK notifier before the list is reloaded.
				HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						refresh();
					}
				});
				break;
			case EventOfflineMessage :
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						refresh();
					}
				});
				break;

			default :
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshing before registering shows current data at once; changes that come after
		// registration trigger further refreshes through onEvent.
		refresh();
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Paired with the registration in onResume, so no refresh is queued once the screen is
		// stopped.
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	public void refresh()
	{
		// The list is cleared before loading, so if the load returns null the screen ends up empty
		// instead of showing stale entries.
		conversationList.clear();
		List<EMConversation>	list	= loadConversationsWithRecentChat();
		if (list != null)
			conversationList.addAll(list);
		// The adapter is null only before onCreate has run; in that case the list is still
		// refilled and simply not announced.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
}
