package com.easemob.chatui.activity;

import static com.easemob.chatui.ChatTestSupport.chatLogin;
import static com.easemob.chatui.ChatTestSupport.bindRoom;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.lorvivia.zjh.ui.activity.user.ContactInfoActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DeepLinkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VillagePersonsActivityTest {

    @Test
    public void theVillagesResidentsShowAndOneFoundOpensWithItsFriendship() throws Exception {
        LoginJsonBean neighbour = logIn("13700000121");
        bindRoom("302", "李梅");
        LoginJsonBean me = logIn("13700000122");
        bindRoom("301", "张三");
        chatLogin(me);
        // The neighbour becomes a chat contact here, which is why the opened profile carries
        // extra_is_friend true.
        EMContactManager.getInstance().addContact(AppUtils.encodeUserId(neighbour.getUserID()), "");
        EMChatManager.getInstance().logout();

        // The start (the web login's jump to MainActivity) logs in to chat.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkHandler.getInstance(caller, me).handleUrl(caller, "zanjiahao://public/contacts/new");
        VillagePersonsActivity persons = (VillagePersonsActivity) next(caller);
        ListView list = persons.findViewById(R.id.list);
        // The two residents and the estate's two staff.
        waitFor(() -> list.getCount() >= 4);

        EditText search = persons.findViewById(R.id.edit_note);
        // The spaces around the nickname check that the search trims its input before matching.
        search.setText(" " + neighbour.nickname + " ");
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(neighbour.nickname, ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        list.performItemClick(row, 0, 0);

        Intent profile = shadowOf(persons).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile receives the resident as a serialized UserExVo whose userID must be the
        // neighbour's.
        VillagePersonsActivity.UserExVo user = (VillagePersonsActivity.UserExVo) profile.getSerializableExtra("extra_user_info");
        assertEquals(neighbour.getUserID(), user.userID);
        assertTrue(profile.getBooleanExtra("extra_is_friend", false));

        search.setText("");
        // Clearing the search brings the full list back.
        assertTrue(list.getCount() >= 4);

        // With the chat logged out its contacts can't be read: the screen says so and stops loading.
        EMChatManager.getInstance().logout();
        // Resetting toasts makes the checked toast come from the second opening and not the first.
        ShadowToast.reset();
        DeepLinkHandler.getInstance(caller, me).handleUrl(caller, "zanjiahao://public/contacts/new");
        VillagePersonsActivity failed = (VillagePersonsActivity) next(caller);
        // isShowDialog turning false marks the end of the failed load, after which the failure
        // toast is expected.
        waitFor(() -> !failed.isShowDialog());
        assertEquals(failed.getString(R.string.query_villiage_person_failure), ShadowToast.getTextOfLatestToast());
        chatLogin(me);
    }
}
