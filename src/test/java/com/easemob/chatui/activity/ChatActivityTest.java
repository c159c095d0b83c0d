/*
 * Two Robolectric tests of ChatActivity against an in-process LocalServer, with user 1 signed into
 * the chat before each test. One sends a text from a single chat and from a chat room, then checks
 * the stored message, the cleared input, the laid-out row and the SUCCESS status. The other
 * delivers a text from another user and checks that it appears as a row in the open chat.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.utils.SmileUtils;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void logIn() {
        // The server is started before the login, which talks to it.
        LocalServer.startInProcess();
        // The login's callback ignores every result, so a failed login shows up only as failed
        // sends later.
        EMChatManager.getInstance().login(AppUtils.encodeUserId(1L), "secret", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Test
    public void aTextSentFromTheChatLandsInItsConversationAndShowsInTheList() {
        String neighbour = AppUtils.encodeUserId(2L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", neighbour).putExtra("chatType", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = activity.findViewById(R.id.et_sendmessage);
        // The message keeps the smiley's code, and the row's text still reads as that code.
        input.setText("hello" + SmileUtils.ee_1);
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EMConversation conversation = EMChatManager.getInstance().getConversation(neighbour);
        assertEquals(1, conversation.getAllMsgCount());
        EMMessage message = conversation.getLastMessage();
        assertEquals("hello" + SmileUtils.ee_1, ((TextMessageBody) message.getBody()).getMessage());
        // Sending clears the text box.
        assertEquals("", input.getText().toString());

        RecyclerView list = activity.getRecyclerView();
        // Measured and laid out so the list creates its row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        TextView content = list.getChildAt(0).findViewById(R.id.tv_chatcontent);
        assertEquals("hello" + SmileUtils.ee_1, content.getText().toString());
        // The row sends the new message when it is first shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EMMessage.Status.SUCCESS, message.status);

        // The same from a chat room (type 3): the text lands in the room's conversation.
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("groupId", "room1").putExtra("chatType", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) room.findViewById(R.id.et_sendmessage)).setText("hi all");
        room.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EMConversation roomConversation = EMChatManager.getInstance().getConversation("room1");
        // chatType 3 with a "groupId" extra stores the text in a conversation of type ChatRoom,
        // keyed by that ID.
        assertEquals(EMConversation.EMConversationType.ChatRoom, roomConversation.getType());
        assertEquals("hi all", ((TextMessageBody) roomConversation.getLastMessage().getBody()).getMessage());
    }

    @Test
    public void aMessageFromTheOtherUserShowsInTheOpenChat() {
        String neighbour = AppUtils.encodeUserId(3L);
        // Opened with no chatType extra.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", neighbour)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(neighbour);
        message.addBody(new TextMessageBody("hi"));
        // Puts the message in the conversation as if it had arrived from the neighbour.
        EMChatManager.getInstance().deliverMessage(message);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The one arriving message gives exactly one row.
        assertEquals(1, list.getChildCount());
        TextView content = list.getChildAt(0).findViewById(R.id.tv_chatcontent);
        assertEquals("hi", content.getText().toString());
    }
}
