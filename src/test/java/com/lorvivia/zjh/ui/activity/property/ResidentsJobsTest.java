/*
 * Runs a household's membership flows on Robolectric activities. An owner reviews, searches and
 * removes members of room 301. An owner turns an applicant away for room 303. An owner adds a
 * tenant to room 302 through the name and phone editor screens. Setup logs in as each applicant
 * and applies, then logs in as the owner, who binds the room and drives the screens. Results are
 * checked on screen and by reading the room's residents back through member and statusOf. There,
 * status 1 awaits review, 2 is a passed member and 3 is a turned-away applicant.
 */
package com.lorvivia.zjh.ui.activity.property;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.apply;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.bindRoom;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.dialogText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.negative;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.open;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.pickDate;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.positive;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.returnResult;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.row;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.screenText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.started;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.texts;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.bridge.AssociatedPersonBean;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.setting.ModifyActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/** A house's members: the owner's house list, reviewing and removing members, adding one. */
@RunWith(RobolectricTestRunner.class)
public class ResidentsJobsTest {

    /**
     * The owner's house list shows the room as "manage household"; its member screen lists an
     * applicant for review; passing makes them a family member; the search finds them by name,
     * pinyin and mobile; removing drops them; the add row and the room code open their pages.
     */
    @Test
    public void ownerReviewsSearchesAndRemovesMembers() throws Exception {
        logIn("13911110002");
        apply(301, "钱七", 3);
        logIn("13911110003");
        bindRoom(301, "张三");
        Map<String, Object> noMobile = new HashMap<>(); // a member the owner added without a mobile number
        noMobile.put("room_id", 301L);
        noMobile.put("user_truename", "赵六");
        Reply<String> added = new Reply<String>() {};
        // addResident adds 赵六 to room 301 with no mobile, and await blocks until the server
        // replies. That row is among those the mobile search below must still narrow to one.
        BusinessApi.getInstance().addResident(noMobile, added);
        added.await();

        SwitchPropertyActivity houses = Robolectric.buildActivity(SwitchPropertyActivity.class).setup().get();
        ExpandableListView houseList = houses.findViewById(R.id.my_property_group_list);
        // The house list loads asynchronously. The manage-household label appears once the owner's
        // rooms arrive, and the first child's status view then opens the member screen.
        waitFor(() -> screenText(houses).contains(houses.getString(R.string.manage_household)));
        houseList.getExpandableListAdapter().getChildView(0, 0, false, null, houseList)
                .findViewById(R.id.tv_property_status).performClick();

        UserControlActivity members = open(houses, UserControlActivity.class);
        // The pull-to-refresh wrapper holds the real ListView, whose adapter count also includes
        // header views.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) members.findViewById(R.id.list_add_user)).getRefreshableView();
        // Waits for more than one adapter row before looking rows up by name.
        waitFor(() -> list.getAdapter().getCount() > 1);
        View applicant = row(list, "钱七");
        assertTrue(texts(applicant).contains("待审核"));
        // On an applicant row, item_btn_delete opens the review dialog. positive passes the
        // applicant; the row then reads as a family member, and the server status becomes 2.
        applicant.findViewById(R.id.item_btn_delete).performClick();
        assertTrue(dialogText().contains("是否通过\"钱七\"的申请？"));
        positive();
        waitFor(() -> texts(row(list, "钱七")).contains(members.getString(R.string.family_member)));
        assertEquals("2", statusOf(301, "钱七"));

        EditText search = members.findViewById(R.id.edit_search);
        // Each key (name, pinyin, mobile) must narrow the list to exactly one row once the filter
        // runs on idle. Header views are subtracted, and the key serves as the failure message.
        for (String key : new String[]{"钱七", "qianqi", "13911110002"}) {
            search.setText(key);
            PropertyJobs.idle();
            assertEquals(key, 1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        }
        // Clearing the search brings back every row before 钱七's row is tapped.
        search.setText("");
        PropertyJobs.idle();
        row(list, "钱七").performClick(); // the member's page
        // The member page is a web page whose URL carries room 301, the member's numeric id and
        // village 101, in that order.
        assertTrue(started(members).getStringExtra("extra_url").matches("https://portal.example/#/resident-add\\?room_id=301&.*&id=\\d+&village_id=101"));

        // item_iv_delete asks to confirm removal. The toast marks the server delete, after which
        // the name is gone from the screen.
        row(list, "钱七").findViewById(R.id.item_iv_delete).performClick();
        assertTrue(dialogText().contains("确定要删除该关联住户吗？"));
        positive();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screenText(members).contains("钱七"));

        // The add row opens the resident-add web page, prefilled with room 301 and its full
        // address.
        members.findViewById(R.id.top_add_user).performClick();
        Intent add = started(members);
        assertEquals(NoTitleBrowserActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getStringExtra("extra_url").startsWith("https://portal.example/#/resident-add?room_id=301&address=北京市示例花园1号楼101"));

        // The title's right button opens the room code page, whose image view must hold a
        // generated bitmap.
        members.findViewById(R.id.title_ib_right).performClick();
        PropertyCodeActivity code = open(members, PropertyCodeActivity.class);
        assertTrue(screenText(code).contains("1号楼101"));
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.property_code_image)).getDrawable()).getBitmap());
    }

    /**
     * The owner's review list shows who applied for the owner's rooms and awaits review, not members
     * already in; turning one away removes them.
     */
    @Test
    public void ownerTurnsApplicantAwayOnReviewList() throws Exception {
        logIn("13911110004");
        apply(303, "孙八", 2);
        logIn("13911110008");
        apply(303, "王五", 2); // a name the office registered for the room: in at once
        logIn("13911110005");
        bindRoom(303, "王五");

        // The review list loads pending applicants for the owner's rooms. The loop checks that
        // every loaded row has status 1, so 王五, who is already in, is not listed.
        ExamineMemberActivity review = Robolectric.buildActivity(ExamineMemberActivity.class).setup().get();
        ListView list = review.findViewById(R.id.list_examine_member);
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(Integer.valueOf(1), ((AssociatedPersonBean) list.getAdapter().getItem(i)).getStatus()); // awaits review
        }
        View applicant = row(list, "孙八");
        // Applicant rows show the room, here 2号楼201 for room 303.
        assertTrue(texts(applicant).contains("2号楼201"));
        applicant.findViewById(R.id.item_btn_delete).performClick();
        // negative turns the applicant away. The row disappears, and the server keeps 孙八 with
        // status 3.
        negative();
        waitFor(() -> !screenText(review).contains("孙八"));
        assertEquals("3", statusOf(303, "孙八"));
    }

    /**
     * The owner adds a tenant: the form asks for a name, a mobile that isn't the owner's own and
     * the rent dates, then sends them; the tenant is a member of the room.
     */
    @Test
    public void ownerAddsTenant() throws Exception {
        logIn("13911110006");
        bindRoom(302, "李梅");
        // The form is built directly with a room in the cottage_bean extra, and that room's
        // address shows at the top.
        CottageBean room = new CottageBean();
        room.setIdentity(1);
        room.setRoom_id(302L);
        room.setCityName("北京市");
        room.setName("示例花园");
        room.setAddress("示例花园1号楼102");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHouseHoldActivity.class).putExtra("cottage_bean", room);
        AddHouseHoldActivity add = Robolectric.buildActivity(AddHouseHoldActivity.class, intent).setup().get();
        assertTrue(screenText(add).contains("示例花园1号楼102"));

        // Save checks the fields in order: name, then mobile, then the rent dates for a tenant. It
        // reports the first missing one in a toast.
        add.findViewById(R.id.add_household_save).performClick();
        assertEquals(add.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
        // The name is edited on ModifyActivity and handed back to the form with returnResult.
        add.findViewById(R.id.rl_add_household_name).performClick();
        ModifyActivity name = open(add, ModifyActivity.class);
        ((EditText) name.findViewById(R.id.clear_edit_text)).setText("周九");
        name.findViewById(R.id.btn_modify).performClick();
        returnResult(add, name);

        add.findViewById(R.id.add_household_save).performClick();
        assertEquals(add.getString(R.string.please_input_cellphone), ShadowToast.getTextOfLatestToast());
        // The phone editor itself rejects a seven-digit number and stays open, so enterPhone skips
        // returnResult.
        enterPhone(add, "1391111");
        assertEquals(add.getString(R.string.please_input_eleven_cellphone), ShadowToast.getTextOfLatestToast());
        // The owner's own mobile passes the editor, but save refuses it as a duplicate binding.
        enterPhone(add, "13911110006");
        add.findViewById(R.id.add_household_save).performClick();
        assertEquals(add.getString(R.string.duplicate_bind_property), ShadowToast.getTextOfLatestToast());
        // A number with dashes is accepted. The tenant read back below has mobile 13911110007, so
        // the dashes are stripped before the number is stored.
        enterPhone(add, "139-1111-0007");

        ((RadioButton) add.findViewById(R.id.add_household_tenant)).performClick();
        add.findViewById(R.id.add_household_save).performClick();
        assertEquals("请选择租赁时间", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_add_household_start_time).performClick();
        // The end date is checked against the start date when picked. An end before the start is
        // refused with a toast, then a later end date is picked.
        pickDate(2025, 2, 10);
        add.findViewById(R.id.rl_add_household_end_time).performClick();
        pickDate(2025, 1, 1);
        assertEquals("结束日期必须大于开始日期", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_add_household_end_time).performClick();
        pickDate(2026, 2, 9);
        add.findViewById(R.id.add_household_save).performClick();
        // Save calls the server, and the form finishes with RESULT_OK once the call succeeds.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(add).getResultCode());

        // The tenant is read back from the server. The mobile has no dashes, the tenant choice
        // gives identity 2, and the sex value is as stored.
        AssociatedPersonBean tenant = member(302, "周九");
        assertEquals("13911110007", tenant.getUser_mobile());
        assertEquals(2, tenant.getUser_identity());
        assertEquals("GG", tenant.getUser_sex());
    }

    /**
     * Opens the phone editor from the form, types the number and taps confirm. The result is
     * passed back to the form only if the editor finished, that is, only if it accepted the
     * number.
     */
    private static void enterPhone(AddHouseHoldActivity add, String phone) throws Exception {
        add.findViewById(R.id.rl_add_household_phone).performClick();
        PhoneNumberModifyActivity editor = open(add, PhoneNumberModifyActivity.class);
        ((EditText) editor.findViewById(R.id.clear_edit_text)).setText(phone);
        editor.findViewById(R.id.btn_modify).performClick();
        if (editor.isFinishing()) {
            returnResult(add, editor);
        }
    }

    /**
     * Fetches the room's residents through BusinessApi and returns the first one whose true name
     * matches; it fails if none does.
     */
    private static AssociatedPersonBean member(long roomId, String name) throws Exception {
        final List<AssociatedPersonBean> members = new ArrayList<>();
        // A one-element array lets the callback set a flag that the lambda polls, since locals
        // captured by both must be effectively final.
        final boolean[] done = new boolean[1];
        BusinessApi.getInstance().getResidents(roomId, new ResponseCallback<List<AssociatedPersonBean>>() {
            @Override
            public void onSuccess(List<AssociatedPersonBean> persons) {
                members.addAll(persons);
                done[0] = true;
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // An error reply throws with the server's message instead of setting done.
                throw new AssertionError(e.getMessage());
            }
        });
        waitFor(() -> done[0]);
        for (AssociatedPersonBean member : members) {
            if (name.equals(member.getUser_truename())) {
                return member;
            }
        }
        throw new AssertionError("no member " + name);
    }

    private static String statusOf(long roomId, String name) throws Exception {
        // Returns the status as text, e.g. "2" for a passed member and "3" for one turned away. A
        // null status gives "null".
        return String.valueOf(member(roomId, name).getStatus());
    }
}
