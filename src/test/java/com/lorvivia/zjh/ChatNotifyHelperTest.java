/*
 * Checks how ChatNotifyHelper reacts to chat messages handed to EMChatManager.deliverMessage as if
 * they had arrived. A text message makes a notification only while the app's process is not in the
 * foreground, and that notification's tap opens the chat or, for a notice carrying a push_id,
 * MainActivity. A house message changes the current village, and a command message is stored with
 * the community messages. Each test logs in, logs into chat, and runs onInit before any delivery,
 * so the helper is set up before the messages come.
 */
package com.lorvivia.zjh;

import static com.easemob.chatui.ChatTestSupport.chatLogin;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.utils.SmileUtils;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.lorvivia.zjh.db.dao.CommunityMessage2Dao;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChatNotifyHelperTest {

    @Test
    public void messagesArrivingWhileTheAppIsAwayAreNotifiedAndOpenTheirChatOrNotice() throws Exception {
        LoginJsonBean me = logIn("13700000181");
        chatLogin(me);
        Application app = RuntimeEnvironment.getApplication();
        // The chat helper as the start makes it (SdkBootstrap), on this start's application.
        new ChatNotifyHelper().onInit(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sender is another user's encoded id, the logged-in id plus one; the same encoded
        // string must come back as the chat screen's "userId" extra.
        String neighbour = AppUtils.encodeUserId(me.getUserID() + 1);

        // Marked foreground, the arriving message is expected to raise no notification at all, so
        // the manager's count stays 0.
        inForeground(app, true);
        arrive(neighbour, "seen on screen");
        assertEquals(0, shadowOf(notifications).size());

        // Marked as cached, the app is away; the emoji code SmileUtils.ee_1 appended to the text
        // is expected to show as "[表情]" in the notification text.
        inForeground(app, false);
        arrive(neighbour, "hi" + SmileUtils.ee_1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("hi[表情]", shadowOf(shown).getContentText().toString());
        // getSavedIntent reads the intent inside the notification's PendingIntent, so the test
        // sees where a tap would lead without sending it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(neighbour, opens.getStringExtra("userId"));
        assertEquals(1, opens.getIntExtra("chatType", 0));

        EMMessage notice = message("zanjiahao-gonggao", "停水通知");
        // The push_id sits inside the em_apns_ext attribute as JSON; the assertion below expects
        // the number 501 to reach MainActivity as a long extra.
        notice.setAttribute("em_apns_ext", new JSONObject().put("push_id", 501).toString());
        EMChatManager.getInstance().deliverMessage(notice);
        opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(501L, opens.getLongExtra("from_notice_click", 0));
    }

    @Test
    public void aHouseMessageMakesItsVillageTheCurrentOne() throws Exception {
        LoginJsonBean me = logIn("13700000182");
        chatLogin(me);
        new ChatNotifyHelper().onInit(RuntimeEnvironment.getApplication());
        EMMessage house = message("zanjiahao-guanjia1", "您的房屋已认证");
        house.setAttribute("message_source", "user_house");
        house.setAttribute("message_body", new JSONObject().put("village_id", 101).toString());
        EMChatManager.getInstance().deliverMessage(house);
        // Idling runs the work posted to the main looper before the village id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101L, ZJHApplication.getInstance().getVillageId());
    }

    @Test
    public void aCommentNoticeArrivingIsKeptForTheCommunityMessages() throws Exception {
        LoginJsonBean me = logIn("13700000183");
        chatLogin(me);
        new ChatNotifyHelper().onInit(RuntimeEnvironment.getApplication());
        // A CMD message with action topic_new_message_remind, whose message_body JSON and
        // message_type 2 are expected back unchanged in the stored row.
        EMMessage command = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        command.setFrom("zanjiahao-system");
        command.addBody(new CmdMessageBody("topic_new_message_remind"));
        command.setAttribute("message_body", new JSONObject().put("nickname", "邻居甲").put("first_content", "说得好")
                .put("content_type", 1).put("topic_article_id", 581).put("create_time", 1717400000L).toString());
        command.setAttribute("message_type", 2);
        EMChatManager.getInstance().deliverMessage(command);
        // The row is written off the test thread, so the DAO is polled until it holds one.
        waitFor(() -> CommunityMessage2Dao.getInstance().queryAllForCurrentUser().size() > 0);

        CommunityMessageBean2 kept = CommunityMessage2Dao.getInstance().queryAllForCurrentUser().get(0);
        assertEquals(2, kept.getMessage_type());
        assertEquals("邻居甲", kept.getMessage_body().getNickname());
        assertEquals(581, kept.getMessage_body().getTopic_article_id());
        assertEquals(1717400000L, (long) kept.create_time);
    }

    /**
     * Installs a single process named after the app's package, with IMPORTANCE_FOREGROUND or
     * IMPORTANCE_CACHED, as the shadow ActivityManager's whole process list.
     */
    private static void inForeground(Application app, boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * A received TXT message from the given sender with one text body, built locally and never
     * sent.
     */
    private static EMMessage message(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new TextMessageBody(text));
        return message;
    }

    private static void arrive(String from, String text) {
        EMChatManager.getInstance().deliverMessage(message(from, text));
    }
}
