/*
 * Checks the new-friends screen. Two saved invitations, one with a reason and one without, are
 * shown; one is agreed and the other ignored. The outcomes are verified in InviteMessageDao, in
 * the button texts, in the chat server's contacts and in an agreement tip message. The test runs
 * against the local server after logIn and chatLogin, and uses waitFor wherever results arrive on
 * other threads or through the main looper.
 */
package com.easemob.chatui.activity;

import static com.easemob.chatui.ChatTestSupport.chatLogin;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.db.bean.InviteMessage;
import com.lorvivia.zjh.db.dao.InviteMessageDao;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewFriendsMsgActivityTest {

    @Test
    public void anAgreedInvitationMakesAContactAndTellsThemAnIgnoredOneDoesNot() throws Exception {
        LoginJsonBean asking = logIn("13700000111");
        LoginJsonBean ignored = logIn("13700000112");
        // The last logIn leaves me as the current user for chatLogin and the screen.
        LoginJsonBean me = logIn("13700000113");
        chatLogin(me);
        // Two friend requests have come in (kept as the chat server's invitations are).
        invite(asking, "zanjiahao" + asking.getUserID() + " wants to be your friend");
        // A null reason makes the row fall back to the Request_to_add_you_as_a_friend string.
        invite(ignored, null);
        // The flag is set beforehand so that clearing it can be seen when the screen opens.
        SPUtils.getInstance().putBoolean(ContactlistActivity.NEW_FRIEND_MSG, true);

        NewFriendsMsgActivity screen = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 2);
        // Reading with a default of true makes a missing key fail the check too, so the flag must
        // be stored as false.
        assertFalse(SPUtils.getInstance().getBoolean(ContactlistActivity.NEW_FRIEND_MSG, true));
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(asking.nickname + " wants to be your friend", text(first, R.id.tv_reason));
        assertEquals(screen.getString(R.string.Request_to_add_you_as_a_friend), text(second, R.id.tv_reason));

        // Both buttons are clicked on views built outside the list, so the checks afterwards read
        // the stored status and rebuilt rows, not these views.
        first.findViewById(R.id.btn_agree).performClick();
        second.findViewById(R.id.btn_ignore).performClick();
        waitFor(() -> InviteMessageDao.getInstance().queryByFromUser(asking.getUserID()).status == InviteMessage.InviteMesageStatus.AGREED
                && InviteMessageDao.getInstance().queryByFromUser(ignored.getUserID()).status == InviteMessage.InviteMesageStatus.REFUSED);
        // Each save reloads the rows on its own thread: the rows are read once a reload after both saves is shown.
        waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.btn_ignore).equals(screen.getString(R.string.agreed))
                && text(list.getAdapter().getView(1, null, list), R.id.btn_ignore).equals(screen.getString(R.string.ignored)));
        assertEquals(screen.getString(R.string.ignored), text(list.getAdapter().getView(1, null, list), R.id.btn_ignore));

        String askingName = AppUtils.encodeUserId(asking.getUserID());
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains(askingName));
        assertFalse(EMContactManager.getInstance().getContactUserNames().contains(AppUtils.encodeUserId(ignored.getUserID())));
        // Agreeing also sends a text tip into the new conversation, carrying my nickname as the
        // userNickname attribute and ending in SUCCESS.
        EMConversation chat = EMChatManager.getInstance().getConversation(askingName);
        waitFor(() -> chat.getLastMessage() != null); // the tip goes once the agreement's answer is back on the main looper
        EMMessage tip = chat.getLastMessage();
        assertEquals(screen.getString(R.string.agree_friends_apply_tip), ((TextMessageBody) tip.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, tip.status);
        assertEquals(me.nickname, tip.getStringAttribute("userNickname"));
    }

    private static void invite(LoginJsonBean from, String reason) {
        InviteMessage invite = new InviteMessage();
        invite.fromUserID = from.getUserID();
        invite.nickname = from.nickname;
        invite.account = from.account;
        invite.reason = reason;
        invite.time = System.currentTimeMillis();
        invite.status = InviteMessage.InviteMesageStatus.BEINVITEED;
        InviteMessageDao.getInstance().save(invite);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
