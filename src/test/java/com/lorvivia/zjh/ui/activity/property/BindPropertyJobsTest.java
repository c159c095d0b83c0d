/*
 * Robolectric tests that drive the property-binding screens end to end against the seeded office
 * data: the estate, building and room pickers, the binding form, the certify list, the house list
 * and its desktop shortcut offer. logIn switches the acting mobile, so one test can apply as one
 * user, answer as the owner under another, then come back. bindingForm walks the three pickers
 * into the form, enterName fills the name through its edit screen, and houseRow rebuilds
 * house-list rows straight from the adapter. Back-end answers come later, so each step waits on a
 * waitFor condition over what the screen shows, and waitForReplies lets pending look-ups finish
 * before a test ends.
 */
package com.lorvivia.zjh.ui.activity.property;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.apply;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.bindRoom;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.link;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.waitFor;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.clickRow;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.dialogText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.open;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.positive;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.returnResult;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.screenText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.started;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.AreaJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CityVillageVo;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.bridge.RoomVo;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.ExternalLinksActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.setting.ModifyActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.activity.user.SelectVillageActivity;
import com.lorvivia.zjh.ui.view.CommonDialog;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;

/** Binding a property: picking estate, building and room, the binding form, the houses the office registered. */
@RunWith(RobolectricTestRunner.class)
public class BindPropertyJobsTest {

    /**
     * From the house list's "add": estate, building and room pickers, then the form; a user the
     * office doesn't know applies as a family member, is sent for review and notifies the owner;
     * the house list shows the room under review.
     */
    @Test
    public void familyMemberPicksRoomAppliesAndNotifiesOwner() throws Exception {
        // Each test logs in with a mobile of its own, and the office data seeded for that mobile
        // decides what the form offers.
        logIn("13911110001");
        // Row 0 of building 1 is room 1号楼101, which the assertion below reads back from the form.
        BindPropertyActivity bind = bindingForm(0);
        String form = screenText(bind);
        // The form's text is the assertion message, so a failure shows what was actually on
        // screen.
        assertTrue(form, form.contains("北京市") && form.contains("示例花园") && form.contains("1号楼101"));
        // A room the office has not registered to the user: the form offers the application.
        waitFor(() -> screenText(bind).contains("姓名") && screenText(bind).contains(bind.getString(R.string.apply_to_bind)));
        // Saving before a name is entered is refused with a toast.
        bind.findViewById(R.id.btn_property_save).performClick();
        assertEquals(bind.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());

        enterName(bind, "赵六");
        ((RadioButton) bind.findViewById(R.id.property_family_member)).performClick();
        bind.findViewById(R.id.btn_property_save).performClick();

        // The first dialog offers to notify the owner; confirming it leads to a second dialog
        // saying the service staff and the owner were sent the review notice.
        waitFor(() -> dialogText().contains(bind.getString(R.string.notice_him)));
        positive();
        waitFor(() -> dialogText().contains("已向客服和业主发送审核通知"));
        positive();
        // Confirming that second dialog finishes the form with RESULT_OK for whichever screen
        // started it.
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // A fresh house list loads from the back end, so the room can only show as under review if
        // the application was stored.
        SwitchPropertyActivity houses = Robolectric.buildActivity(SwitchPropertyActivity.class).setup().get();
        waitFor(() -> screenText(houses).contains("1号楼101"));
        assertTrue(screenText(houses).contains(houses.getString(R.string.in_verify)));
    }

    /**
     * The outside link opens the form without a room: it shows the city, estate and room rows only,
     * and the estate or room row tapped first asks for the row above;
     * once the pickers hand back a room and its look-up answers, the application is offered.
     */
    @Test
    public void formFromTheOutsideLinkOffersTheApplicationOnceARoomIsPicked() throws Exception {
        logIn("13911110065");
        Activity links = Robolectric.buildActivity(ExternalLinksActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zanjiahao://cottage"))).setup().get();
        // open reads the activity the link screen started, so the looper's clock must pass that
        // delay first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the link is handled 500 ms on
        BindPropertyActivity bind = open(links, BindPropertyActivity.class);
        // With no room yet, the option block, the name row and the save button are all hidden.
        for (int id : new int[]{R.id.ll_property_option_layout, R.id.rl_property_name, R.id.btn_property_save}) {
            assertEquals(View.GONE, bind.findViewById(id).getVisibility());
        }
        // Rows are filled top to bottom: the estate row without a city, and the room row without
        // an estate, each answer with a toast.
        bind.findViewById(R.id.rl_property_village).performClick();
        assertEquals(bind.getString(R.string.please_select_city), ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.rl_property_address).performClick();
        assertEquals(bind.getString(R.string.please_select_village), ShadowToast.getTextOfLatestToast());
        // Neither refused tap started a picker or closed the form.
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertFalse(bind.isFinishing());
        // Only the city row starts a picker while nothing is chosen.
        bind.findViewById(R.id.rl_property_city).performClick();
        Intent picker = started(bind);
        assertEquals(SelectCityActivity.class.getName(), picker.getComponent().getClassName());
        // The answer the picker chain would hand back is built directly: a Bundle under "result"
        // holding the estate as "city_village" and the room as "cottage".
        CityVillageVo estate = new CityVillageVo();
        estate.setCityID(1101L);
        estate.setCityName("北京市");
        estate.setVillageID(101L);
        estate.setVillageName("示例花园");
        RoomVo room = new RoomVo();
        room.setRoom_id(301L);
        room.setRoom_address("1号楼101");
        room.setRoom_type(1);
        Bundle result = new Bundle();
        result.putSerializable("city_village", estate);
        result.putSerializable("cottage", room);
        shadowOf(bind).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", result));
        // The save button becomes visible only after the picked room's look-up answers.
        waitFor(() -> bind.findViewById(R.id.btn_property_save).getVisibility() == View.VISIBLE);
        assertTrue(screenText(bind).contains(bind.getString(R.string.apply_to_bind)));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rl_property_name).getVisibility());
    }

    /**
     * A tenant of the room the office registered for two customers: the form asks which customer
     * and the rent dates (an end before the start is refused), then applies for review.
     */
    @Test
    public void tenantPicksCustomerAndRentDates() throws Exception {
        logIn("13911110063");
        // Row 1 is the second room of building 1, room 302 in the check below.
        BindPropertyActivity bind = bindingForm(1);
        // The customer row appears once the look-up reports the customers the office registered
        // for this room.
        waitFor(() -> bind.findViewById(R.id.rl_house_cust).getVisibility() == View.VISIBLE);
        bind.findViewById(R.id.rl_house_cust).performClick();
        PropertyJobs.pickInDialog("王五");
        assertTrue(screenText(bind).contains("王五"));
        enterName(bind, "周十");
        ((RadioButton) bind.findViewById(R.id.property_renter)).performClick();
        // A renter needs both rent dates before saving.
        bind.findViewById(R.id.btn_property_save).performClick();
        assertEquals("请选择租赁时间", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.rl_add_household_start_time).performClick();
        // 2025, 1, 1 is earlier than 2025, 2, 10 however the month is counted, so the end date is
        // refused when it is picked.
        PropertyJobs.pickDate(2025, 2, 10);
        bind.findViewById(R.id.rl_add_household_end_time).performClick();
        PropertyJobs.pickDate(2025, 1, 1);
        assertEquals("结束日期必须大于开始日期", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.rl_add_household_end_time).performClick();
        // A valid end date replaces the refused one.
        PropertyJobs.pickDate(2026, 2, 9);
        bind.findViewById(R.id.btn_property_save).performClick();
        // The notice dialog is left unanswered; the stored application read below shows it was
        // sent before that dialog appears.
        waitFor(() -> dialogText().contains(bind.getString(R.string.notice_him)));

        final List<PropertyBean> houses = new ArrayList<>();
        // The house list is read from the back end directly, and any error fails the test through
        // the AssertionError.
        BusinessApi.getInstance().getPropertyList(new ResponseCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> result) {
                houses.addAll(result);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        waitFor(() -> !houses.isEmpty());
        // This user has nothing else bound, so the first house's first room is the new tenancy.
        PropertyBean.CottageBean tenancy = houses.get(0).getCottage().get(0);
        assertEquals(Long.valueOf(302), tenancy.getRoom_id());
        assertEquals(Integer.valueOf(2), tenancy.getUser_identity());
        assertEquals(1, tenancy.getStatus());
    }

    /**
     * A mobile the office registered for two houses: the certify list shows both; the first is
     * bound as its owner, the form offers the next one, and after it the app opens the main page's
     * "my" tab.
     */
    @Test
    public void ownerCertifiesBothRegisteredHouses() throws Exception {
        logIn("13800000003");
        // Started as the house check starts it, with the "action" extra.
        Intent fromHouseCheck = new Intent(RuntimeEnvironment.getApplication(), PropertyCertifyActivity.class)
                .putExtra("action", "action");
        PropertyCertifyActivity certify = Robolectric.buildActivity(PropertyCertifyActivity.class, fromHouseCheck).setup().get();
        RecyclerView list = certify.findViewById(R.id.recycler_view);
        // Both the adapter count and the laid-out children are awaited, because tap needs a real
        // child view.
        waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        assertTrue(screenText(certify).contains("示例花园2号楼201"));
        tap(list.getChildAt(0));

        BindPropertyActivity bind = open(certify, BindPropertyActivity.class);
        // Opening a registered house presets the owner choice and the registered owner's name.
        assertTrue(((RadioButton) bind.findViewById(R.id.property_owner)).isChecked());
        assertTrue(screenText(bind).contains("王五"));
        bind.findViewById(R.id.btn_property_save).performClick();
        // The latest dialog can be of another kind for a while, so the wait is for a showing
        // CommonDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(), dialogText().contains("是否需要认证下一个房产"));
        // Confirming loads the second registered house into the same form instead of leaving it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        String next = screenText(bind);
        assertTrue(next, next.contains("示例花园2号楼201"));

        bind.findViewById(R.id.btn_property_save).performClick();
        // Saving the last house starts the main screen; getIntExtra's default of 0 means a missing
        // page index fails the check against 4.
        Intent main = started(bind);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("show_page_index", 0));
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The house list from the my page: a room the owner turned away opens the binding form for
     * it again; in delete mode a room under review is withdrawn; "add" opens the city picker.
     */
    @Test
    public void houseListRebindsRefusedRoomWithdrawsPendingOneAndAdds() throws Exception {
        logIn("13911110061");
        // User 061 applies for two rooms, 303 and 302.
        apply(303, "孙九", 2);
        apply(302, "孙九", 3);
        // As the owner of 303, user 062 binds it and then answers 061's application through
        // checkResident; the refused row below shows this turns it away.
        logIn("13911110062");
        bindRoom(303, "王五");
        Reply<String> refused = new Reply<String>() {};
        BusinessApi.getInstance().checkResident(303L, "13911110061", 1, refused);
        // await lets the answer land before 061 logs in again.
        refused.await();

        logIn("13911110061");
        SwitchPropertyActivity houses = open(link("zanjiahao://cottage"), SwitchPropertyActivity.class);
        ExpandableListView list = houses.findViewById(R.id.my_property_group_list);
        waitFor(() -> screenText(houses).contains(houses.getString(R.string.verify_fail)));
        // Tapping the status of the refused row reopens the binding form for that room.
        houseRow(list, "2号楼201").findViewById(R.id.tv_property_status).performClick();
        BindPropertyActivity rebind = open(houses, BindPropertyActivity.class);
        // The form receives the house as the "property_bean" extra, holding room 303.
        PropertyBean room = (PropertyBean) rebind.getIntent().getSerializableExtra("property_bean");
        assertEquals(Long.valueOf(303), room.getCottage().get(0).getRoom_id());
        assertTrue(screenText(rebind).contains("2号楼201"));
        com.lorvivia.zjh.AppTestSupport.waitForReplies(); // the form's own look-ups, before the list's dialogs

        // The title button switches the list into delete mode, and the title then reads 确定.
        houses.findViewById(R.id.title_right1).performClick();
        assertTrue(screenText(houses).contains("确定"));
        // houseRow builds the row from the adapter's current data, so it reflects the delete mode
        // just switched on.
        View pending = houseRow(list, "1号楼102");
        assertTrue(PropertyJobs.texts(pending).contains(houses.getString(R.string.in_verify)));
        pending.findViewById(R.id.btn_property_del_user).performClick();
        assertTrue(dialogText().contains(houses.getString(R.string.is_repeal_your_checked)));
        positive();
        // showedToast matches any toast shown so far, not only the latest one.
        waitFor(() -> ShadowToast.showedToast(houses.getString(R.string.delete_ok))); // another reply's toast may follow it
        // Only the withdrawn room leaves the list; the refused one stays.
        assertTrue(!screenText(houses).contains("1号楼102") && screenText(houses).contains("2号楼201"));

        houses.findViewById(R.id.tv_add_property).performClick();
        // "add" opens the city picker tagged with the same from_where that bindingForm passes to
        // the estate picker.
        Intent city = started(houses);
        assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("SwitchPropertyActivity", city.getStringExtra("from_where"));
        com.lorvivia.zjh.AppTestSupport.waitForReplies(); // the door keys and villages refreshed after the removal
    }

    /** After a binding the house list offers the door's desktop shortcut, once a day; accepted, it is pinned. */
    @Test
    public void houseListAfterBindingOffersTheDoorShortcutOnceADay() throws Exception {
        AreaJobs.resident("13911110064", false);
        // The stored day is set to the string "null" before the screen opens.
        SPUtils.getCommonInstance().putString("short_add_time", "null"); // not offered yet today
        Intent afterBinding = new Intent(RuntimeEnvironment.getApplication(), SwitchPropertyActivity.class)
                .putExtra("quick_open_door", true);
        SwitchPropertyActivity houses = Robolectric.buildActivity(SwitchPropertyActivity.class, afterBinding).setup().get();
        // The offer dialog is already showing after setup, with no wait.
        assertTrue(dialogText().contains(houses.getString(R.string.is_create_shortcut_key_on_desktop)));
        positive();
        List<ShortcutInfo> pinned = houses.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The single pinned shortcut's intent carries the name extra checked here.
        assertEquals("lingling", pinned.get(0).getIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // Clearing the recorded dialogs makes the next check see only the second screen's dialogs.
        ShadowDialog.reset();
        // The same intent a second time on the same day gets no offer.
        Robolectric.buildActivity(SwitchPropertyActivity.class, afterBinding).setup();
        assertFalse(dialogText().contains(houses.getString(R.string.is_create_shortcut_key_on_desktop)));
        com.lorvivia.zjh.AppTestSupport.waitForReplies();
    }

    /** The house list's row of this room, bound as the list binds it. */
    private static View houseRow(ExpandableListView list, String address) {
        // Walks every group and child; passing a null convertView builds a fresh row each call,
        // and a missing address fails the test.
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(group); child++) {
                View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
                if (PropertyJobs.texts(row).contains(address)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no house " + address);
    }

    /** The binding form of the seed estate's building 1 room at this row, as the pickers open it. */
    private static BindPropertyActivity bindingForm(int roomRow) throws Exception {
        // The estate picker is started as the city picker starts it, with city 1101 and the house
        // list's from_where tag.
        Intent fromCityPicker = new Intent(RuntimeEnvironment.getApplication(), SelectVillageActivity.class)
                .putExtra("city_id", 1101L).putExtra("from_where", "SwitchPropertyActivity");
        Activity villages = Robolectric.buildActivity(SelectVillageActivity.class, fromCityPicker).setup().get();
        ListView villageList = villages.findViewById(R.id.village_list);
        // City 1101 has exactly one estate, so row 0 is the seed estate.
        waitFor(() -> villageList.getAdapter().getCount() == 1);
        clickRow(villageList, 0);

        SelectUnitActivity units = open(villages, SelectUnitActivity.class);
        ListView unitList = units.findViewById(R.id.building_select_list);
        // Two buildings are listed; row 0 is building 1, and 2号楼 is the other one.
        waitFor(() -> unitList.getAdapter().getCount() == 2);
        assertTrue(screenText(units).contains("2号楼"));
        clickRow(unitList, 0);

        SelectRoomActivity rooms = open(units, SelectRoomActivity.class);
        ListView roomList = rooms.findViewById(R.id.expandable_group_list);
        // Building 1 has two rooms, so roomRow may only be 0 or 1.
        waitFor(() -> roomList.getAdapter().getCount() == 2);
        clickRow(roomList, roomRow);
        BindPropertyActivity form = open(rooms, BindPropertyActivity.class);
        com.lorvivia.zjh.AppTestSupport.waitForReplies(); // the room's identity look-up, which fills in the name
        return form;
    }

    /**
     * The name row opens the edit screen; the typed name is confirmed there and returnResult hands
     * that screen's result back to the form.
     */
    private static void enterName(BindPropertyActivity bind, String truename) throws Exception {
        bind.findViewById(R.id.rl_property_name).performClick();
        ModifyActivity name = open(bind, ModifyActivity.class);
        ((EditText) name.findViewById(R.id.clear_edit_text)).setText(truename);
        name.findViewById(R.id.btn_modify).performClick();
        returnResult(bind, name);
    }
}
