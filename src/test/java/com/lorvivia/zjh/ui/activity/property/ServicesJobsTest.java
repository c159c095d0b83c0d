/*
 * Exercises four service screens, all as a logged-in resident bound to room 301 except charging,
 * which only logs in. The first is the property team list with its search and staff card. The
 * second covers temporary door passwords, which are created, copied, shared by SMS and listed. The
 * third is the butler page with its topics, web forms and phone call. The fourth is a charging
 * session at pile P001, driven by chat command messages that push delivers through EMChatManager
 * before idling the looper. Each test waits on asynchronous loads with waitFor before reading a
 * screen.
 */
package com.lorvivia.zjh.ui.activity.property;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.bindRoom;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.clickRow;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.dialogText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.link;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.negative;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.open;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.pickInDialog;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.positive;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.row;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.screenText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.started;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.texts;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.report.QuestionDetailActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The property team, temporary door passwords, the private butler page, charging at a pile. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    /** The estate's team by department; the search narrows it by name; a member opens their card. */
    @Test
    public void propertyTeamSearchedAndMemberOpened() throws Exception {
        logIn("13911110041");
        bindRoom(301, "张三");
        PropertyTeamActivity team = Robolectric.buildActivity(PropertyTeamActivity.class).setup().get();
        ListView departments = team.findViewById(R.id.list);
        // The team loads grouped by department, and two departments show before the search.
        waitFor(() -> departments.getAdapter().getCount() == 2);
        assertTrue(screenText(team).contains("示例花园"));
        ((EditText) team.findViewById(R.id.edit_search)).setText("赵强");
        PropertyJobs.idle();
        assertEquals(1, departments.getAdapter().getCount());
        GridView staff = row(departments, "工程部").findViewById(R.id.item_grid_view);
        assertTrue(texts(staff.getAdapter().getView(0, null, staff)).contains("赵强"));
        // Tapping the grid cell opens the staff card, with userId2Employee set to 702.
        clickRow(staff, 0);
        EmployeeInfoDetailActivity card = open(team, EmployeeInfoDetailActivity.class);
        assertEquals("702", card.getIntent().getStringExtra("userId2Employee"));
        waitFor(() -> screenText(card).contains("赵强"));
    }

    /**
     * A door password for the user's intercom room: created, copied, sent by SMS; its record
     * listed with copy and share; a visitor password from the visitor link.
     */
    @Test
    public void doorPasswordCreatedSharedAndListed() throws Exception {
        logIn("13911110042");
        bindRoom(301, "张三");
        // The door-password link opens this screen for the user's room. The room name appears once
        // the rooms load.
        TemporaryThroughPasswordActivity passwords = open(link("zanjiahao://throughpassword"), TemporaryThroughPasswordActivity.class);
        waitFor(() -> screenText(passwords).contains("1号楼101"));
        passwords.findViewById(R.id.create_password).performClick();
        TextView password = passwords.findViewById(R.id.create_password_textView);
        // Creating a password calls the server, and the field is polled until it holds six digits.
        waitFor(() -> password.getText().toString().matches("\\d{6}"));
        String code = password.getText().toString();
        // Copy puts exactly the shown code on the system clipboard.
        passwords.findViewById(R.id.password_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // SMS share starts an intent whose sms_body names the room and the code.
        passwords.findViewById(R.id.sms_share).performClick();
        assertTrue(started(passwords).getStringExtra("sms_body").contains("前往“1号楼101”的临时通行密码为【" + code + "】"));

        // The records screen lists created passwords. Its first row is used once the new code
        // shows on screen.
        passwords.findViewById(R.id.title_right1).performClick();
        CreatePasswordRecordsActivivy records = open(passwords, CreatePasswordRecordsActivivy.class);
        RecyclerView list = ((com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView)
                records.findViewById(R.id.recycler_view)).getRefreshableView();
        waitFor(() -> list.getChildCount() > 0 && screenText(records).contains(code));
        View record = list.getChildAt(0);
        record.findViewById(R.id.records_item_copy).performClick();
        // Copying a record gives a toast with the code between tab characters.
        assertEquals("通行密码\t" + code + "\t复制成功", ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.records_item_share).performClick();
        // Share opens a dialog of choices. Picking the SMS option starts an intent with the code
        // in brackets.
        pickInDialog("通过短信发送");
        assertTrue(started(records).getStringExtra("sms_body").contains("【" + code + "】"));

        // The visitor link's trailing 1 opens the same screen with the village container hidden;
        // creating a password still yields six digits.
        TemporaryThroughPasswordActivity visitor = open(link("zanjiahao://throughpassword/1"), TemporaryThroughPasswordActivity.class);
        assertEquals(View.GONE, visitor.findViewById(R.id.ll_village_container).getVisibility());
        visitor.findViewById(R.id.create_password).performClick();
        TextView visitorCode = visitor.findViewById(R.id.create_password_textView);
        waitFor(() -> visitorCode.getText().toString().matches("\\d{6}"));
    }

    /**
     * The butler page of an estate that has one: its categories with their topics, a topic's
     * answer, the repair form page with the user's mobile, the office's number to call.
     */
    @Test
    public void butlerPageTopicsFormsAndCall() throws Exception {
        logIn("13911110043");
        bindRoom(301, "张三");
        // The butler's web-form URLs carry the phone stored under last_input_mobile, which is why
        // both URLs below end with this number.
        SPUtils.getInstance().putString("last_input_mobile", "13911110043");
        HouseKeeperActivity butler = open(link("zanjiahao://sirenguanjia"), HouseKeeperActivity.class);
        RecyclerView topics = butler.findViewById(R.id.listview_house_keeper);
        // One category row loads for this estate, and tapping it opens the topic's answer.
        waitFor(() -> topics.getChildCount() == 1);
        assertTrue(screenText(butler).contains("门禁"));
        topics.getChildAt(0).performClick();
        QuestionDetailActivity answer = open(butler, QuestionDetailActivity.class);
        assertTrue(screenText(answer).contains("如何蓝牙开门？"));

        // rl_fix opens the repair form in the no-title browser. title_right1 then opens the order
        // list on the same host, with the same phone.
        butler.findViewById(R.id.rl_fix).performClick();
        Intent form = started(butler);
        assertEquals(NoTitleBrowserActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("https://service.example/createWorkOrder?phone=13911110043", form.getStringExtra("extra_url"));
        butler.findViewById(R.id.title_right1).performClick();
        assertEquals("https://service.example/serviceOrder?phone=13911110043", started(butler).getStringExtra("extra_url"));

        // CALL_PHONE is granted first, so tapping the call row starts an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        butler.findViewById(R.id.rl_guanjia).performClick();
        // Picking the office number 400转000转0000 dials only the leading 400, as the tel URI shows.
        pickInDialog("400转000转0000");
        Intent call = started(butler);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400", call.getData().toString());
    }

    /**
     * Charging at a pile: the start is sent, the pile's pushes show it charging, stopping is sent
     * and the bill pushed closes the screen; too little balance blocks the start.
     */
    @Test
    public void chargingStartsStopsAndBillsOrNeedsBalance() throws Exception {
        logIn("13911110044");
        // The 10 the scanner read is in the wallet, so the bill the screen also asks the server for (a second
        // after the stop push, in case the bill push is late) is the one pushed, whichever dialog shows last.
        server().deposit("13911110044", 10);
        Intent fromScanner = new Intent(RuntimeEnvironment.getApplication(), SweepCodeChargeActivity.class)
                .putExtra("pile_id", "P001").putExtra("pile_can", 0).putExtra("price", 0.02f).putExtra("user_money", 10f);
        SweepCodeChargeActivity charge = Robolectric.buildActivity(SweepCodeChargeActivity.class, fromScanner).setup().get();
        // Start shows a waiting-for-connection dialog. The charge_start push with result 0 then
        // switches the state text to charging.
        charge.findViewById(R.id.btn_charging).performClick();
        waitFor(() -> dialogText().contains("等待连接"));
        push("charge_start", "{\"result\":0}");
        waitFor(() -> "正在充电".equals(((TextView) charge.findViewById(R.id.tv_charging_charge_state)).getText().toString()));
        // Stop shows a settling dialog. The stop push and the end push carrying 0.02 bring up the
        // bill alert, formatted with that amount.
        charge.findViewById(R.id.btn_charging).performClick();
        waitFor(() -> dialogText().contains("费用结算中"));
        push("charge_stop", "{\"stop_reason\":1}");
        push("charge_end", "{\"money\":0.02}");
        waitFor(() -> dialogText().contains(charge.getString(R.string.charge_end_alert, 0.02f)));
        // Confirming the bill closes the screen and clears is_charging. The read's default of true
        // means the flag must have been stored as false.
        positive();
        assertTrue(charge.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("is_charging", true));

        // The same intent with a balance of 1.5 is refused at start with the insufficient-balance
        // dialog, and negative closes the screen.
        fromScanner.putExtra("user_money", 1.5f);
        SweepCodeChargeActivity poor = Robolectric.buildActivity(SweepCodeChargeActivity.class, fromScanner).setup().get();
        poor.findViewById(R.id.btn_charging).performClick();
        assertTrue(dialogText().contains(poor.getString(R.string.balance_insufficient)));
        negative();
        assertTrue(poor.isFinishing());
    }

    /** A command message from the pile service, as the chat connection hands it over. */
    private static void push(String action, String body) throws Exception {
        // Builds a received CMD message whose action is the command name and whose message_body
        // attribute holds the JSON payload.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new CmdMessageBody(action));
        message.setAttribute("message_body", body);
        EMChatManager.getInstance().deliverMessage(message);
        // Idling runs whatever the message handling posted to the main looper before the caller's
        // next wait.
        PropertyJobs.idle();
    }
}
