/*
 * Robolectric tests that drive the visitor and things pass screens through clicks, date picks and
 * typed counts, then read toasts, popups, dialogs and the intents each screen starts. Each test
 * logs in and binds rooms through PropertyJobs before it builds its first activity, because the
 * screens read the user's rooms when they are set up. Later screens are reached with open, which
 * takes the intent the previous screen started and builds that activity, so the steps must follow
 * the order in which the app starts its screens. Between steps, idle and waitFor run the main
 * looper so that replies and posted work land before an assertion reads the views.
 */
package com.lorvivia.zjh.ui.activity.property;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.apply;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.bindRoom;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.clickRow;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.dialogText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.idle;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.link;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.open;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.pickDate;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.positive;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.screenText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.started;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.texts;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.PassBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.ui.activity.property.park.SubscribeSuccessActivity;
import com.lorvivia.zjh.ui.activity.property.visit.MyVisitorActivity;
import com.lorvivia.zjh.ui.activity.property.visit.VisitorRecordFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Visitor and things passes: applying, the QR code, the history and a pass's detail, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class PassJobsTest {

    /**
     * The visitor pass screen lists the user's rooms; with a room, a date and a count the pass is
     * applied for and its QR code shows; the history tab lists it and opens its detail, whose SMS
     * button hands the code's address to the messages app.
     */
    @Test
    public void visitorPassFromRoomDateAndCountShowsQrAndHistory() throws Exception {
        // Each test in this file logs in with a phone number that no other test here uses.
        logIn("13911110011");
        // bindRoom(301, ...) leaves the user with room 301, which the screens show as the address
        // ending in 101, as the assertions below check.
        bindRoom(301, "张三");
        // setup() takes the activity through create, start and resume, and idle then runs the work
        // it posted before the first click.
        VisitorsApplyActivity visitors = Robolectric.buildActivity(VisitorsApplyActivity.class).setup().get();
        idle();
        // This first click comes before any field is filled, so the toast shows that the address
        // is the first field checked.
        visitors.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals(visitors.getString(R.string.please_select_address), ShadowToast.getTextOfLatestToast());

        visitors.findViewById(R.id.tv_owner_address).performClick();
        // The address field opens a PopupWindow, not a dialog, and its content view is the room
        // ListView, whose row 0 is the bound room.
        PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rooms = (ListView) dropDown.getContentView();
        assertEquals("示例花园1号楼101", texts(rooms.getAdapter().getView(0, null, rooms)).get(0));
        clickRow(rooms, 0);
        // After the row click, the chosen address is written back into the field that opened the
        // drop-down.
        assertEquals("示例花园1号楼101", ((TextView) visitors.findViewById(R.id.tv_owner_address)).getText().toString());

        visitors.findViewById(R.id.tv_visit_time).performClick();
        // Month 0 is January, so 2000-01-01 is a past date. The picker accepts it, but the apply
        // click then answers with the wrong-date toast.
        pickDate(2000, 0, 1);
        visitors.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals(visitors.getString(R.string.please_select_correct_visit_date), ShadowToast.getTextOfLatestToast());
        Calendar today = Calendar.getInstance();
        visitors.findViewById(R.id.tv_visit_time).performClick();
        // Calendar.MONTH counts from 0, like pickDate's month, so today's fields pass straight
        // through, and today is accepted as a visit date.
        pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        EditText count = visitors.findViewById(R.id.tv_visitor_number);
        // A count of 300 shows the warning as soon as it is typed, before any click, and the apply
        // click then rejects it with the visitor-number toast.
        count.setText("300");
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.tv_warning).getVisibility());
        visitors.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals(visitors.getString(R.string.please_select_visitor_number), ShadowToast.getTextOfLatestToast());
        // Eleven digits are more than an int holds (at most 2147483647). The toast count taken
        // around the click checks that this input gives exactly one toast, the same visitor-number
        // one.
        count.setText("12345678901");
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.tv_warning).getVisibility());
        int toasts = ShadowToast.shownToastCount();
        visitors.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(visitors.getString(R.string.please_select_visitor_number), ShadowToast.getTextOfLatestToast());
        // With a room, today's date and a count of 3, the apply is sent. The QR layout turns
        // visible only once the reply is handled, which is why waitFor is used rather than a
        // single idle.
        count.setText("3");
        visitors.findViewById(R.id.btn_apply_visit_upload).performClick();
        waitFor(() -> visitors.findViewById(R.id.ll_qr_code_layout).getVisibility() == View.VISIBLE);
        // Once a pass is shown, the apply button stays disabled.
        assertFalse(visitors.findViewById(R.id.btn_apply_visit_upload).isEnabled());
        qrCodeShown(visitors.findViewById(R.id.iv_qr_code_image));

        ((RadioButton) visitors.findViewById(R.id.rb_visitors_apply_history)).performClick();
        // Switching to the history tab posts its load, and idle runs it before the list is read.
        idle();
        ListView history = ((PullToRefreshListView) visitors.findViewById(R.id.ll_reply_history_list)).getRefreshableView();
        // Positions here count header rows, as clickRow's positions do. The test waits for two
        // rows and takes position 1 as the new pass, checking its address.
        waitFor(() -> history.getAdapter().getCount() == 2);
        assertEquals("示例花园1号楼101", texts(history.getAdapter().getView(1, null, history)).get(0));
        clickRow(history, 1);

        // open builds the detail screen from the intent the history row started, so the detail
        // reads the same extras the app passed, including the "passbean" read below.
        PassApplyDetailActivity detail = open(visitors, PassApplyDetailActivity.class);
        String shown = screenText(detail);
        // The screen's combined text must hold both the address and the count of 3 typed on the
        // form.
        assertTrue(shown, shown.contains("示例花园1号楼101") && shown.contains("3"));
        qrCodeShown(detail.findViewById(R.id.iv_detail_qr_code_image));
        detail.findViewById(R.id.btn_detail_send_by_sms).performClick();
        // The SMS button starts an ACTION_SENDTO intent, and started reads that intent without
        // building a messages screen.
        Intent sms = started(detail);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        PassBean pass = (PassBean) detail.getIntent().getSerializableExtra("passbean");
        // The SMS body must equal the qrcode field of the pass the detail screen was opened with.
        assertEquals(pass.getQrcode(), sms.getStringExtra("sms_body"));
        assertEquals(Integer.valueOf(1), pass.getType());
    }

    /**
     * From a page's link: the things pass screen comes with the current room chosen; the form asks
     * for a date and what goes out; the pass shows on its success page, can be cancelled there
     * and is then listed as expired in the history, whose detail shows no cancel button.
     */
    @Test
    public void thingsPassAppliedCancelledAndListedAsExpired() throws Exception {
        logIn("13911110012");
        bindRoom(302, "李梅");
        // link builds the app's browser page and routes the url through its WebViewClient. open
        // then requires that the next screen it started is the things pass form.
        Activity page = link("zanjiahao://wupinfangxing/new");
        ThingsPassApplyActivity apply = open(page, ThingsPassApplyActivity.class);
        // The form comes up with the current room already chosen: room 302, shown as the address
        // ending in 102, without the user picking it.
        assertEquals("示例花园1号楼102", ((TextView) apply.findViewById(R.id.tv_things_owner_address)).getText().toString());
        apply.findViewById(R.id.btn_apply_things_upload).performClick();
        // Again, the toast names the first missing field, here the pass date.
        assertEquals(apply.getString(R.string.please_select_things_pass_time), ShadowToast.getTextOfLatestToast());

        Calendar today = Calendar.getInstance();
        apply.findViewById(R.id.tv_things_pass_time).performClick();
        pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // With a date but no description of what goes out, the apply button is disabled. Typing
        // the text enables it, so the button follows the description field.
        assertFalse(apply.findViewById(R.id.btn_apply_things_upload).isEnabled());
        ((EditText) apply.findViewById(R.id.tv_things_detail)).setText("旧沙发一套");
        assertTrue(apply.findViewById(R.id.btn_apply_things_upload).isEnabled());
        apply.findViewById(R.id.btn_apply_things_upload).performClick();

        // The form finishes once the success page for the new pass has started.
        ThingsOrderSuccessActivity success = open(apply, ThingsOrderSuccessActivity.class);
        assertTrue(apply.isFinishing());
        assertTrue(screenText(success).contains("旧沙发一套"));
        // The pass time shows the picked day with a fixed 00:00 time. The expected text is today
        // formatted with that same pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00").format(today.getTime()),
                ((TextView) success.findViewById(R.id.order_things_pass_time)).getText().toString());
        qrCodeShown(success.findViewById(R.id.iv_things_qr_code_image));
        // Cancel asks for confirmation in a dialog. positive clicks its confirm button, and the
        // page finishes only after the cancel reply is handled, which is why waitFor is used.
        success.findViewById(R.id.things_cancel_subscribe).performClick();
        assertTrue(dialogText().contains(success.getString(R.string.is_sure_cancel_subscribe)));
        positive();
        waitFor(success::isFinishing);

        // The form finished above, so a fresh one is built to reach the history through its title
        // action.
        ThingsPassApplyActivity again = Robolectric.buildActivity(ThingsPassApplyActivity.class).setup().get();
        again.findViewById(R.id.title_right1).performClick();
        ThingsPassHistoryActivity history = open(again, ThingsPassHistoryActivity.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.ll_reply_history_list)).getRefreshableView();
        // As in the visitor history, the cancelled pass is taken from position 1 of two rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        clickRow(list, 1);
        ThingsOrderSuccessActivity expired = open(history, ThingsOrderSuccessActivity.class);
        assertTrue(screenText(expired).contains("旧沙发一套"));
        // An expired pass opens the same success page, but with the cancel button gone rather than
        // only disabled.
        assertEquals(View.GONE, expired.findViewById(R.id.things_cancel_subscribe).getVisibility());
    }

    /** The pass's QR code: the image at the address the pass gives, as the app's image loader shows it. */
    private static void qrCodeShown(ImageView code) throws Exception {
        // Glide sets a GlideDrawable only once it has loaded an image, so polling for that type
        // waits for the load instead of a fixed delay.
        waitFor(() -> code.getDrawable() instanceof GlideDrawable);
    }

    /** The address drop-down highlights the room of the selected estate, also for ids past Long's cache. */
    @Test
    public void thingsPassHighlightsSelectedEstatesRoom() throws Exception {
        logIn("13911110013");
        // Two estates, ids 101 and 1000, each get one room whose id is the estate id times 10
        // (1010 and 10000), matching the room ids in the JSON below.
        List<CottageBean> cottages = new ArrayList<>();
        for (long id : new long[]{101L, 1000L}) {
            CottageBean cottage = new CottageBean();
            cottage.setVillageID(id);
            cottage.setName("小区" + id);
            cottage.setAddress("1号楼101");
            cottage.setRoom_id(id * 10);
            cottages.add(cottage);
        }
        // Gson reads this lenient form with unquoted keys and single quotes. The estate list and
        // the room cache are saved with matching ids so the drop-down can list both rooms.
        List<PropertyBean> villages = new Gson().fromJson("[{village_id:101,village_name:'小区101',cottage:[{room_id:1010,room_address:'1号楼101',status:2}]},"
                + "{village_id:1000,village_name:'小区1000',cottage:[{room_id:10000,room_address:'1号楼101',status:2}]}]",
                new TypeToken<List<PropertyBean>>() {
                }.getType());
        VillageManager.getInstance().saveCottages(cottages);
        VillageManager.getInstance().saveVillages(villages);
        // new Long(1000L) makes an instance distinct from any other boxed 1000. Long.valueOf
        // caches only -128 to 127, so id 101 would share one instance but 1000 would not, and the
        // highlight below holds only if ids are compared by value.
        ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage("小区1000", new Long(1000L)));

        // The form is built after the caches and the default estate are saved, since it reads them
        // when it is set up.
        ThingsPassApplyActivity apply = Robolectric.buildActivity(ThingsPassApplyActivity.class).setup().get();
        apply.findViewById(R.id.tv_things_owner_address).performClick();
        ListView rooms = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 1 (estate 1000, the saved default) is drawn in the highlight colour, and row 0
        // (estate 101) in the plain text colour.
        assertEquals(Color.parseColor("#14C9CC"), ((TextView) rooms.getAdapter().getView(1, null, rooms)).getCurrentTextColor());
        assertEquals(Color.parseColor("#262626"), ((TextView) rooms.getAdapter().getView(0, null, rooms)).getCurrentTextColor());
    }

    /**
     * The visitor application: the room picker offers the user's rooms and the chosen one is
     * sent; the count is checked; the invitation opens its pass page, and "my applications"
     * lists it.
     */
    @Test
    public void visitorInvitationForChosenRoomIsListedInMyApplications() throws Exception {
        logIn("13911110014");
        // apply sends a request for room 302 and then bindRoom binds room 301, so the picker has
        // two rooms to offer.
        apply(302, "李梅", 1);
        bindRoom(301, "张三");
        VisitorApplicationActivity apply = Robolectric.buildActivity(VisitorApplicationActivity.class).setup().get();
        apply.findViewById(R.id.tv_visitor_apply_owner_address).performClick();
        // The room picker here is a dialog, not a popup. Its list may fill only after a reply, so
        // the test waits for the room ending in 102 before picking it.
        waitFor(() -> dialogText().contains("示例花园1号楼102"));
        PropertyJobs.pickInDialog("示例花园1号楼102");

        Calendar today = Calendar.getInstance();
        apply.findViewById(R.id.tv_visitor_apply_date).performClick();
        pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        EditText count = apply.findViewById(R.id.cle_visitor_apply_inout_number);
        // This screen rejects 250 with the too-many toast, while the visitor pass form above
        // warned at 300, so each screen applies its own limit.
        count.setText("250");
        apply.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals(apply.getString(R.string.your_visitors_too_many), ShadowToast.getTextOfLatestToast());
        count.setText("2");
        // A count of 2 is accepted, and the form starts the invitation's pass page,
        // SubscribeSuccessActivity, with the invitation as an extra.
        apply.findViewById(R.id.btn_apply_visit_upload).performClick();

        Intent pass = started(apply);
        assertEquals(SubscribeSuccessActivity.class.getName(), pass.getComponent().getClassName());
        VisitorRecordBean.RowsBean invite = (VisitorRecordBean.RowsBean) pass.getSerializableExtra(VisitorRecordFragment.ARG_BEAN);
        // The invitation records the room picked in the dialog, ending in 102, not room 301, which
        // was bound last.
        assertEquals("示例花园1号楼102", invite.getUser_place());

        apply.findViewById(R.id.title_right1).performClick();
        // The title action opens the user's applications, where the invitation appears once that
        // list has loaded.
        MyVisitorActivity mine = open(apply, MyVisitorActivity.class);
        waitFor(() -> screenText(mine).contains("示例花园1号楼102"));
    }
}
