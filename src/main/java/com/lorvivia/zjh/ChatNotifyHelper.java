/*
 * Hooks this app into the chat SDK helper: it supplies the model, the status-bar text and tap
 * intent for chat notifications, and an event listener that initListener registers with
 * EMChatManager after the base setup. New messages raise a notification only while the app is in
 * the background, and a "user_house" message also saves a default village and refreshes the
 * village list. Command messages are re-sent as a broadcast limited to this package and handled by
 * a receiver that the listener creates and registers once. That receiver saves dynamic or topic
 * messages, fetches door keys, or posts the member-review notification. Account removal and
 * connection conflict both log the user out of chat contacts.
 */
package com.lorvivia.zjh;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.UserHouseMessageBody;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.lorvivia.zjh.db.bean.DynamicMessageBean;
import com.lorvivia.zjh.db.dao.CommunityMessage2Dao;
import com.lorvivia.zjh.db.dao.DynamicMessageDao;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.property.ExamineMemberActivity;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class ChatNotifyHelper extends HXSDKHelper {

	public static final String TAG = "c";

	public ChatNotifyHelper() {
		// the handler is created on the calling thread but not kept
		new Handler();
	}

	/**
	 * On API 26+ the channel is created before posting, because a notification posted there to a
	 * channel that does not exist is not shown. The fixed notificationId means a newer review
	 * notice replaces the one already shown instead of stacking.
	 */
	private void showExamineNotification() {
		NotificationManager manager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannel(manager);
		}
		NotificationCompat.Builder builder = buildExamineNotification();
		manager.notify(notificationId, builder.build());
	}
	
	/**
	 * The request code is notificationId, and FLAG_UPDATE_CURRENT reuses one PendingIntent for
	 * every review notice, so tapping any of them opens ExamineMemberActivity.
	 */
	private NotificationCompat.Builder buildExamineNotification() {
		Intent intent = new Intent();
		intent.setClass(mAppContext, ExamineMemberActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mAppContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// This channel id must match the one built in createNotificationChannel, or nothing
		// appears on API 26+.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mAppContext, "group_001");
		builder.setContentIntent(pendingIntent);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle("社区助手");
		builder.setContentText("您有新的住户需要审核，请尽快处理");
		
		builder.setTicker("您有新的住户需要审核，请尽快处理");
		
		builder.setAutoCancel(true);
		builder.setSmallIcon(mAppContext.getApplicationInfo().icon);
		return builder;
	}
	
	/**
	 * Android only creates a channel the first time its id is seen. Later calls with the same id
	 * keep the user's existing lights, vibration and bypass settings, so changing the values here
	 * does not affect installs that already have "group_001".
	 */
	@TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager manager) {
        String channelName = "消息提醒";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel("group_001", channelName, importance);
        channel.enableLights(true);
        channel.enableVibration(true);
        //小红点颜色
        channel.setLightColor(Color.RED);
        //锁屏显示通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        /**显示桌面上Badge**/
        channel.setShowBadge(true);
        //是否覆盖静音模式
        channel.setBypassDnd(true);
        //震动模式
        channel.setVibrationPattern(new long[]{100, 200, 300, 400});
        manager.createNotificationChannel(channel);
    }

	@Override
	protected HXSDKModel createModel() {
		return new ZJHHXSDKModel(mAppContext);
	}

	/**
	 * Only the displayed text and the launch intent are filled in; title, icon and latest text
	 * return null or 0.
	 */
	@Override
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		// 可以覆盖默认的设置
		return new HXNotifier.HXNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message) {
				return null;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				return 0;
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = CommonUtils.getMessageDigest(message, mAppContext);
				// For text messages, any bracketed token of 2 or 3 characters becomes "[表情]":
				// "hi[微笑]" gives "hi[表情]", while "[abcd]" is left as is.
				if (message.getType() == EMMessage.Type.TXT) {
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				return ticker;
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				Intent resultIntent = null;
				
				String from = message.getFrom();
				// Only these two senders may open MainActivity instead of a chat.
				if("zanjiahao-gonggao".equals(from) || "zanjiahao-zaobao".equals(from)) {
				
					long pushId = 0;
					// Any failure here (missing em_apns_ext attribute, bad JSON, missing key)
					// leaves pushId at 0. optLong also gives 0 for a non-numeric value, so all of
					// these cases end in the chat intent.
					try {
						String apns_ext = message.getStringAttribute("em_apns_ext");
						JSONObject jObj = new JSONObject(apns_ext);
						if(jObj.has("push_id")) {
							pushId = jObj.optLong("push_id", 0L);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(pushId <= 0) {
						resultIntent = createChatIntent(message);
					} else {
						resultIntent = createNoticeIntent(pushId);
					}
					
				} else {
					resultIntent = createChatIntent(message);
				}

				return resultIntent;

			}
		};

	}

	/**
	 * MainActivity gets the push id as a long extra named "from_notice_click".
	 */
	private Intent createNoticeIntent(long pushId) {
		Intent resultIntent = new Intent(mAppContext, MainActivity.class);
		resultIntent.putExtra("from_notice_click", pushId);
		return resultIntent;
	}

	private Intent createChatIntent(EMMessage message) {
		Intent intent = new Intent(mAppContext, ChatActivity.class);
		// While a video or voice call flag is set, ChatActivity is opened with no extras at all.
		if (mIsVideoCalling || mIsVoiceCalling) {
			// 视频通话或者语音通话
		} else {
			// 正常聊天
			EMMessage.ChatType chatType = message.getChatType();
			// chatType is 1 for a single chat keyed by the sender, 2 for a group chat keyed by
			// message.getTo(), and 3 for any other chat type, also keyed by getTo().
			if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
				intent.putExtra("userId", message.getFrom());
				intent.putExtra("chatType", 1);
			} else { // 群聊信息
						// message.getTo()为群聊id
				intent.putExtra("groupId", message.getTo());
				if (chatType == EMMessage.ChatType.GroupChat) {
					intent.putExtra("chatType", 2);
				} else {
					intent.putExtra("chatType", 3);
				}

			}
		}

		return intent;
	}

	/**
	 * Holds the listener built by registerEventListener; it stays null until initListener runs.
	 */
	protected EMEventListener eventListener = null;

	@Override
	protected void initListener() {
		// The base listeners are set up first, then this class's own event listener is added.
		super.initListener();
		registerEventListener();
	}

	/**
	 * Serves both as the review notification's id and as its PendingIntent request code.
	 */
	private int notificationId = 0x122;

	protected void registerEventListener() {
		eventListener = new EMEventListener() {
			// Created on the first command message and kept in this listener, so later messages
			// reuse the same registration.
			private BroadcastReceiver commandReceiver = null;

			private void sendCommandBroadcast(EMMessage message) {

				// The action becomes "cmd_value" and the message_body attribute becomes
				// "cmd_body"; the receiver below selects its branch by that value.
				String action = ((CmdMessageBody) message.getBody()).action;
				String messageBody = message.getStringAttribute("message_body", "");
				EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));

				// 获取到message
				final String filterAction = mAppContext.getPackageName() + "_easemob.new.cmd";
				IntentFilter filter = new IntentFilter(filterAction);
				if (null == commandReceiver) {

					commandReceiver = new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {
							ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
							String action = intent.getAction();
							// Each handler below runs in onReceive on the main thread, after
							// onEvent has returned, because broadcast delivery is asynchronous.
							if (!TextUtils.isEmpty(action) && filterAction.equals(action)) {
								String msgcValue = intent.getStringExtra("cmd_value");
								String msgcBody = intent.getStringExtra("cmd_body");

								ZjhLogger.debug(msgcValue, msgcBody);
								if ("shangfaling_new_message_remind".equals(msgcValue)) {// 商发令
									try {
										// Gson returns null for a null or empty body, so convert()
										// throws and the catch drops the message without saving
										// it.
										DynamicMessageBean messageBean = new Gson().fromJson(msgcBody, DynamicMessageBean.class);
										// save message
										messageBean.convert();
										DynamicMessageDao.getInstance().save(messageBean);
									} catch (Exception e) {
										e.printStackTrace();
									}

								} else if ("topic_new_message_remind".equals(msgcValue)) {// topic
																									// 消息
									try {
										CommunityMessageBean2.MessageBodyBean bean = new Gson().fromJson(msgcBody, CommunityMessageBean2.MessageBodyBean.class);

										CommunityMessageBean2 messageBean = new CommunityMessageBean2();
										messageBean.setMessage_body(bean);
										// Falls back to 1 if the extra is absent;
										// sendCommandBroadcast always sets it.
										messageBean.setMessage_type(intent.getIntExtra("message_type", 1));
										messageBean.setMessage_source("topic");
										// Stored under the currently logged-in user's id.
										messageBean.setOwnerID(ZJHApplication.getInstance().getLoginUserId());
										messageBean.convert();
										CommunityMessage2Dao.getInstance().save(messageBean);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if ("user_keys_distribute".equals(msgcValue)) {
									DoorKeyManager.getInstance().fetchBluetoothKeys(ZJHApplication.getInstance().getLoginInfo().getUserID(), null);
								} else if("owner_audit_notice".equals(msgcValue)) {
									showExamineNotification();
								}
							}

						}
					};
					// Registered only for the first command message, and before the broadcast
					// below is sent, so that first broadcast already has a receiver.
					// RECEIVER_NOT_EXPORTED (API 33; before it a receiver registered in code needs no
					// flag) limits it to broadcasts from this app.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						mAppContext.registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						mAppContext.registerReceiver(commandReceiver, filter);
					}
				}

				// 发送广播
				Intent cmdintent = new Intent(filterAction);
				// setPackage keeps this broadcast inside the app, matching the not-exported
				// receiver.
				cmdintent.setPackage(mAppContext.getPackageName());
				cmdintent.putExtra("cmd_value", action);
				cmdintent.putExtra("cmd_body", messageBody);

				// A message without a "message_type" attribute throws EaseMobException, so the
				// extra is always present: either the attribute value or 1.
				try {
					cmdintent.putExtra("message_type", message.getIntAttribute("message_type"));
				} catch (EaseMobException e) {
					e.printStackTrace();
					cmdintent.putExtra("message_type", 1);
				}

				mAppContext.sendBroadcast(cmdintent, null);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onEvent(EMNotifierEvent event) {
				EMMessage message = null;
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
					ZjhLogger.debug(TAG, "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
				}

				switch (event.getEvent()) {
				case EventNewMessage:
					// 应用在前台，不需要刷新页面
					if (!EasyUtils.isAppRunningForeground(mAppContext)) {
						
						HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
					}

					if (null == message) {
						return;
					}
					String from = message.getFrom();

					// 物业通知
					if (message.getStringAttribute("message_source", "").equals("user_house")) {
						ZjhLogger.error("ZZJ", "from==" + from + "\n物业有更新==");

						String messge = message.getStringAttribute("message_body", "");
						UserHouseMessageBody mBodyBean = new Gson().fromJson(messge, UserHouseMessageBody.class);

						if (mBodyBean != null) {
							ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage("", mBodyBean.getVillage_id()));
							ZjhLogger.error("ZZJ", " mBodyBean.getVillage_id()==" + mBodyBean.getVillage_id());
						}

						VillageManager.getInstance().fetchVillages();

					}

					break;
				// The event data here is a list of messages, which is passed to the notifier only
				// while the app is in the background.
				case EventOfflineMessage:
					if (!EasyUtils.isAppRunningForeground(mAppContext)) {
						EMLog.d(TAG, "received offline messages");
						List<EMMessage> messages = (List<EMMessage>) event.getData();
						HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);

					}
					break;
				// 收到透传消息
				case EventNewCMDMessage: {
					EMLog.d(TAG, "收到透传消息");
					sendCommandBroadcast(message);
				}
					break;
				// 收到已送达回执
				case EventDeliveryAck:
					// Delivery and read receipts only set flags on the message object carried by
					// the event.
					message.setDelivered(true);
					break;
				// 收到已读回执
				case EventReadAck:
					message.setAcked(true);
					break;
				default:
					break;
				}
			}

		};

		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	@Override
	protected void onCurrentAccountRemoved() {
		ZjhLogger.infoInModule("im", "MyConnectListener", "EaseMob disconnected, ip=");
		ChatContactManager.getInstance().logout(mAppContext);
	}

	@Override
	protected void onConnectionConnected() {
		ZjhLogger.infoInModule("im", "MyConnectListener", "EaseMob connected, ip=");
	}

	@Override
	protected void onConnectionDisconnected(int error) {
		// The error code is not used; the disconnect is only logged.
		ZjhLogger.infoInModule("im", "MyConnectListener", "EaseMob disconnected, ip=");
	}

	@Override
	protected void onConnectionConflict() {
		ZjhLogger.infoInModule("im", "MyConnectListener", "EaseMob disconnected, ip=");
		ChatContactManager.getInstance().logout(mAppContext);
	}

}
