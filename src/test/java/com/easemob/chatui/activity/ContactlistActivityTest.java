package com.easemob.chatui.activity;

import static com.easemob.chatui.ChatTestSupport.bindRoom;
import static com.easemob.chatui.ChatTestSupport.chatLogin;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.community.UserDynamicInfoActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DeepLinkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactlistActivityTest {

    @Test
    public void theChatContactsShowFilterOpenAndGetDeleted() throws Exception {
        // Both users get server accounts; logIn saves each login as it goes, so the second call
        // leaves me as the app's current user.
        LoginJsonBean friend = logIn("13700000101");
        LoginJsonBean me = logIn("13700000102");
        // On the chat server the friend is already a contact of this user.
        chatLogin(me);
        EMContactManager.getInstance().addContact(AppUtils.encodeUserId(friend.getUserID()), "");
        // Logging out leaves the chat login to the MainActivity start below, the step that loads
        // the contacts into the list.
        EMChatManager.getInstance().logout();

        // The start (the web login's jump to MainActivity) logs in to chat, which brings the contacts.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkHandler.getInstance(caller, me).handleUrl(caller, "zanjiahao://public/contacts/list");
        ContactlistActivity contacts = (ContactlistActivity) next(caller);
        ListView list = contacts.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 2); // the "new friends" row and the friend
        // Position 1 is the friend because position 0 is the new-friends row; the view is built
        // fresh from the adapter rather than taken from the laid-out list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(friend.nickname, ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("Y", ((TextView) row.findViewById(R.id.tv_span)).getText().toString()); // its letter: 用户… is yonghu…

        EditText search = contacts.findViewById(R.id.edit_search);
        search.setText("nobody");
        assertEquals(1, list.getCount());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.search_clear).getVisibility());
        contacts.findViewById(R.id.search_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(2, list.getCount());

        list.performItemClick(row, 1, 0);
        Intent profile = shadowOf(contacts).getNextStartedActivity();
        assertEquals(UserDynamicInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend.getUserID(), (Long) profile.getLongExtra("user_info_id", 0));

        // The long-press listener is called directly instead of through a touch. The first item of
        // the dialog's list is taken as the delete choice, and the deletion is confirmed both in
        // the list and on the chat server's contacts.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView items = choice.findViewById(R.id.listview);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        waitFor(() -> list.getCount() == 1);
        assertFalse(EMContactManager.getInstance().getContactUserNames()
                .contains(AppUtils.encodeUserId(friend.getUserID())));

        // With the friend gone, position 0 is the remaining new-friends row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(NewFriendsMsgActivity.class.getName(),
                shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());

        // Adding a neighbour needs a village: this user has no house yet.
        contacts.findViewById(R.id.title_ib_right).performClick();
        assertEquals("未获取到您的小区信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contacts).getNextStartedActivity());
        // With a house bound, it opens the residents of its village.
        bindRoom("301", "张三");
        contacts.findViewById(R.id.title_ib_right).performClick();
        Intent neighbours = shadowOf(contacts).getNextStartedActivity();
        assertEquals(VillagePersonsActivity.class.getName(), neighbours.getComponent().getClassName());
        // The extra must be 101, the village the room bound just above belongs to.
        assertEquals(101L, neighbours.getLongExtra("village_id", 0));
    }
}
