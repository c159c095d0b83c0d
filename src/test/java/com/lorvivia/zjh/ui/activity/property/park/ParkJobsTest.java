/*
 * Drives the parking screens against the local server: binding, listing, paying for and deleting
 * cars, the month-card payment with its red packet and invoice forms, paged pay records, and
 * visitor invitations. Each test first sets up a resident. It then seeds data through BusinessApi
 * calls, whose Reply it awaits, or acts on the screens, checking views, toasts and started
 * intents. Screens are reached from a browser page by a JS call or a DeepLinkRouter route. Every
 * following screen is taken with open after the click that starts it, so the steps must run in
 * order. addCar and carports call the server directly, and the payment tests route to the park
 * user id that addCar returns.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import static com.lorvivia.zjh.AreaJobs.browser;
import static com.lorvivia.zjh.AreaJobs.clickInDialog;
import static com.lorvivia.zjh.AreaJobs.jsCall;
import static com.lorvivia.zjh.AreaJobs.open;
import static com.lorvivia.zjh.AreaJobs.resident;
import static com.lorvivia.zjh.AreaJobs.returnResult;
import static com.lorvivia.zjh.AreaJobs.start;
import static com.lorvivia.zjh.AreaJobs.started;
import static com.lorvivia.zjh.AreaJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.Reply;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.lorvivia.zjh.AppTestSupport;
import com.lorvivia.zjh.AreaJobs;
import com.lorvivia.zjh.CommunityJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ParkCarportBean;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Parking as a resident does it against the local server: cars added, listed, paid and deleted;
 * the month card paid and its red packet drawn; invoices; pay records paged; visitor invitations.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkJobsTest {

    @Test
    public void carAddedFromTheParkingPageIsListedOpensItsRecordsAndPayPageAndIsDeleted() throws Exception {
        // Each test here uses its own mobile, from 13660000201 to 13660000205, so the carports and
        // deposits one test makes do not show in another's lists.
        resident("13660000201", false);
        WebBrowserActivity page = browser();
        jsCall(page, "zjh://?action=jump_to_parking_list");
        ActivityController<ParkActivity> parkController = start(page, ParkActivity.class);
        ParkActivity park = parkController.get();
        RecyclerView list = park.findViewById(R.id.main_recyclerview);
        // The first row is read only after the loading dialog closes. Before any car is bound,
        // that row shows its reminder; once a car is listed, the reminder is hidden.
        waitFor(() -> !park.isShowDialog());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.reminder).getVisibility());

        park.findViewById(R.id.title_right1).performClick();
        AddCarActivity2 add = open(park, AddCarActivity2.class);
        TextView village = add.findViewById(R.id.tv_village_name);
        // The village name arrives from the server, so the test waits for it before typing,
        // ensuring the car is bound to that village.
        waitFor(() -> "示例花园".equals(village.getText().toString()));
        // Focus goes to the province cell first, so the keys passed to onInput fill the plate from
        // its start.
        add.findViewById(R.id.tv_province).requestFocus();
        for (String key : new String[]{"粤", "B", "1", "2", "3", "4"}) {
            add.onInput(key); // the plate keyboard's keys
        }
        // Six characters (province, letter and four digits) keep the add button disabled. The
        // fifth digit makes the plate seven characters long and enables it.
        assertFalse(add.findViewById(R.id.but_add_car).isEnabled());
        add.onInput("5");
        assertTrue(add.findViewById(R.id.but_add_car).isEnabled());
        add.findViewById(R.id.but_add_car).performClick();
        // The add screen finishes only after the bind reply, so the toast read next is the success
        // message.
        waitFor(add::isFinishing);
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());

        // The park screen is cycled through stop and restart, as when returning from the add
        // screen. Only after this does the list show the new car as a second row.
        parkController.pause().stop().restart().start().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.reminder).getVisibility());
        // The plate is shown with a dot after its two-character prefix, "粤B" then "·" then
        // "12345".
        assertEquals("粤B·12345", ((TextView) row.findViewById(R.id.tv_park_id)).getText().toString());
        assertEquals("示例花园", ((TextView) row.findViewById(R.id.tv_village_name)).getText().toString());

        row.findViewById(R.id.but_pay_record).performClick();
        CarParkingPayRecordActivity records = open(park, CarParkingPayRecordActivity.class);
        // A newly bound car has no payments, so the records screen ends on its no-data view.
        waitFor(() -> records.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
        assertEquals("粤B·12345", ((TextView) records.findViewById(R.id.tv_pay_car_number)).getText().toString());

        row.findViewById(R.id.but_pay).performClick();
        Intent payPage = started(park);
        assertEquals(NoTitleBrowserActivity.class.getName(), payPage.getComponent().getClassName());
        // The pay page is a web page whose URL carries the village id 101 and the plate without
        // its dot.
        assertTrue(payPage.getStringExtra("extra_url").endsWith("village_id=101&carNumber=粤B12345"));

        row.findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation first; the positive button confirms it and sends the
        // delete.
        clickInDialog(R.id.sdl__positive_button);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void monthCardPaidFromTheWalletOpensTheSuccessScreenItsRedPacketAndTheInvoiceForms() throws Exception {
        resident("13660000202", false);
        // addCar binds the plate and returns the park user id that the park deep link needs.
        int parkUserId = addCar("粤B54321");
        // A balance of 500 covers the 420 three-month tier, so the wallet can pay it.
        AppTestSupport.server().deposit("13660000202", 500);
        WebBrowserActivity host = browser();
        DeepLinkRouter.getInstance().route(host, "zanjiahao://park/" + parkUserId);
        CarParkingPaymentActivity pay = open(host, CarParkingPaymentActivity.class);
        waitFor(() -> "粤B54321".equals(((TextView) pay.findViewById(R.id.tv_payment_license_plate_number)).getText().toString()));
        // A new car's card ends the moment it was added; three months run from the next day.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        assertTrue(((TextView) pay.findViewById(R.id.tv_payment_expire_date)).getText().toString().startsWith(day.format(date.getTime())));
        // The period runs from tomorrow to three months after tomorrow, less one day. For example,
        // a period starting on the 5th of a month ends on the 4th three months later.
        date.add(Calendar.DAY_OF_MONTH, 1);
        String from = day.format(date.getTime());
        date.add(Calendar.MONTH, 3);
        date.add(Calendar.DAY_OF_MONTH, -1);
        String to = day.format(date.getTime());
        RecyclerView fees = pay.findViewById(R.id.recycler_view);
        // The car has two fee tiers; the second one is 420.00 for three months.
        waitFor(() -> fees.getChildCount() == 2);
        assertEquals("420.00元/3个月", ((TextView) fees.getChildAt(1).findViewById(R.id.tv_type)).getText().toString());
        // Choosing a tier rewrites the period text as the start date, "至", then the end date.
        fees.getChildAt(1).findViewById(R.id.rl_container).performClick();
        waitFor(() -> (from + " 至 " + to).equals(((TextView) pay.findViewById(R.id.tv_payment_period)).getText().toString()));

        AppTestSupport.waitForReplies(); // the wallet's balance, which the channels offer
        // With enough balance the wallet pays, so the success screen opens directly, with no
        // third-party channel involved.
        pay.findViewById(R.id.btn_payment_upload).performClick();
        CarParkingPaySuccessActivity success = open(pay, CarParkingPaySuccessActivity.class);
        // The success screen's order_no extra is the park user id as a string.
        assertEquals(String.valueOf(parkUserId), success.getIntent().getStringExtra("order_no"));
        assertTrue(((TextView) success.findViewById(R.id.car_parking_pay_des1)).getText().toString().startsWith("粤B54321"));
        assertTrue(((TextView) success.findViewById(R.id.car_parking_pay_des2)).getText().toString().startsWith(to));
        assertEquals(View.GONE, success.findViewById(R.id.car_parking_pay_des3).getVisibility()); // not still overdue
        // The server now marks the carport valid. Three calendar months can be as short as 89
        // days, hence the lower bound.
        List<ParkCarportBean> cars = carports();
        assertEquals(1, cars.get(0).getIs_valid());
        assertTrue(cars.get(0).getValid_life() >= 89);
        DeepLinkRouter.getInstance().route(host, "zanjiahao://park/" + parkUserId);
        CarParkingPaymentActivity paid = open(host, CarParkingPaymentActivity.class);
        // Reopening the payment screen shows the new expiry, which is the period's end date.
        waitFor(() -> ((TextView) paid.findViewById(R.id.tv_payment_expire_date)).getText().toString().startsWith(to));

        // The draw section appears only after the success screen's own request answers, hence the
        // wait.
        waitFor(() -> success.findViewById(R.id.ll_participate_draw).getVisibility() == View.VISIBLE);
        success.findViewById(R.id.rl_open_red_packet).performClick();
        CarParkingDrawActivity draw = open(success, CarParkingDrawActivity.class);
        assertEquals("1.88元", ((TextView) draw.findViewById(R.id.tv_bonus_money)).getText().toString());
        draw.onBackPressed();
        // The draw's result is handed back to the success screen, which then shows that the draw
        // was taken and offers the wallet in a dialog.
        returnResult(success, draw);
        assertEquals("您已抽奖", ((TextView) success.findViewById(R.id.tv_draw_des)).getText().toString());
        clickInDialog(R.id.sdl__positive_button); // the prize is in the balance: look now
        assertEquals(MyWalletActivity.class.getName(), started(success).getComponent().getClassName());

        success.findViewById(R.id.tv_apply_invoice).performClick();
        ApplyInvoiceActivity invoice = open(success, ApplyInvoiceActivity.class);
        // Submitting the empty invoice form is rejected on the missing phone before anything is
        // sent.
        invoice.findViewById(R.id.tv_commit).performClick();
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) invoice.findViewById(R.id.et_invoice_phone)).setText("13660000202");
        ((EditText) invoice.findViewById(R.id.et_invoice_number)).setText("91110000MA01");
        invoice.findViewById(R.id.tv_commit).performClick(); // a personal invoice, as the form opens
        ApplyInvoiceSuccessActivity applied = open(invoice, ApplyInvoiceSuccessActivity.class);
        applied.findViewById(R.id.tv_check_invoice).performClick();
        CheckInvoiceActivity check = open(applied, CheckInvoiceActivity.class);
        check.findViewById(R.id.tv_send_email).performClick();
        SendEmailActivity email = open(check, SendEmailActivity.class);
        ((EditText) email.findViewById(R.id.et_email_address)).setText("me@example");
        email.findViewById(R.id.tv_commit).performClick();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.et_email_address)).setText("me@example.com");
        email.findViewById(R.id.tv_commit).performClick();
        assertEquals("邮箱验证成功", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.tv_invoice_detail).performClick();
        open(check, InvoiceDetailActivity.class);
    }

    @Test
    public void paymentByAThirdPartyChannelGoesThroughPingppAndItsAnswerIsShown() throws Exception {
        resident("13660000203", false);
        int parkUserId = addCar("粤C11111");
        WebBrowserActivity host = browser();
        DeepLinkRouter.getInstance().route(host, "zanjiahao://park/" + parkUserId);
        CarParkingPaymentActivity pay = open(host, CarParkingPaymentActivity.class);
        RecyclerView fees = pay.findViewById(R.id.recycler_view);
        waitFor(() -> fees.getChildCount() == 2);
        pay.findViewById(R.id.btn_payment_upload).performClick(); // no balance: WeChat is chosen
        // The first attempt goes through Pingpp, whose test answer is the cancel that the finally
        // block restores. So the pay_cancel text is shown and no success screen opens.
        waitFor(() -> getString(pay, R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        try {
            Pingpp.setAnswerForTest("success");
            pay.findViewById(R.id.btn_payment_upload).performClick();
            CarParkingPaySuccessActivity success = open(pay, CarParkingPaySuccessActivity.class);
            assertEquals(String.valueOf(parkUserId), success.getIntent().getStringExtra("order_no"));
        } finally {
            // Restoring the cancel answer in finally leaves later tests with it, even when an
            // assertion above fails.
            Pingpp.setAnswerForTest("cancel");
        }
    }

    @Test
    public void aCarportWithoutACardYetShowsItsFeeTiersWithTheFirstSelected() throws Exception {
        CommunityJobs.resident(CommunityJobs.RICH); // the seed gives him carport 901, with no card (no end_time) yet
        WebBrowserActivity host = browser();
        DeepLinkRouter.getInstance().route(host, "zanjiahao://park/901");
        CarParkingPaymentActivity pay = open(host, CarParkingPaymentActivity.class);
        RecyclerView fees = pay.findViewById(R.id.recycler_view);
        waitFor(() -> fees.getChildCount() == 2);
        assertEquals("京A80101", ((TextView) pay.findViewById(R.id.tv_payment_license_plate_number)).getText().toString());
        // A carport with no end time shows "-" as its expiry.
        assertEquals("-", ((TextView) pay.findViewById(R.id.tv_payment_expire_date)).getText().toString());
        TextView first = fees.getChildAt(0).findViewById(R.id.tv_type);
        assertEquals("150.00元/1个月", first.getText().toString());
        // The selected first tier is drawn in rgb(17, 147, 153), and an unselected tier in
        // rgb(188, 187, 187).
        assertEquals(Color.rgb(17, 147, 153), first.getCurrentTextColor());
        assertEquals(Color.rgb(188, 187, 187), ((TextView) fees.getChildAt(1).findViewById(R.id.tv_type)).getCurrentTextColor());
        AppTestSupport.waitForReplies(); // the wallet's balance, asked for with the first tier's price
    }

    @Test
    public void payRecordsLoadTenThenAPullUpAppendsTheRowsAfterTheLastPayTime() throws Exception {
        resident("13660000204", false);
        int parkUserId = addCar("粤D22222");
        // Eleven payments of 150 make 1650, so a deposit of 2000 covers them all.
        AppTestSupport.server().deposit("13660000204", 2000);
        // Eleven payments fill the first page of ten and leave one for the pull-up to append.
        for (int i = 0; i < 11; i++) {
            if (i == 1) {
                Thread.sleep(1100); // the first payment a second older than the page of ten after it
            }
            Reply<String> paid = new Reply<String>() {};
            // Each payment is awaited before the next starts, so pay times increase in loop order.
            BusinessApi.getInstance().payForVideoBuy(parkUserId + "", 0, "yepay", 1, 150, paid);
            paid.await();
        }
        WebBrowserActivity page = browser();
        jsCall(page, "zjh://?action=jump_to_parking_list");
        ParkActivity park = open(page, ParkActivity.class);
        RecyclerView cars = park.findViewById(R.id.main_recyclerview);
        // There are two rows because the list's first row comes before the single bound car.
        waitFor(() -> cars.getChildCount() == 2);
        cars.getChildAt(1).findViewById(R.id.but_pay_record).performClick();
        CarParkingPayRecordActivity records = open(park, CarParkingPayRecordActivity.class);
        PullToRefreshRecyclerView list = records.findViewById(R.id.pay_car_recyclerview);
        RecyclerView rows = list.getRefreshableView();
        // Only the newest ten are loaded at first; the oldest payment, made a second earlier, is
        // left for the next page.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("购买时长", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time_title)).getText().toString());
        assertEquals("150.00元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_pay_money)).getText().toString());
        // The pull-up needs the list scrolled to its end, so the test waits until it can scroll no
        // further down.
        rows.scrollToPosition(9);
        waitFor(() -> !rows.canScrollVertically(1));
        // A pull from the bottom asks for rows older than the last pay time shown, which appends
        // the eleventh.
        AreaJobs.pull(list, true);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
    }

    @Test
    public void invitationsAreListedPerTabAndOneIsOpenedAndCancelled() throws Exception {
        resident("13660000205", false);
        Map<String, Object> params = new HashMap<>();
        params.put("cottage_id", 301);
        params.put("invite_date", "2030-01-02");
        params.put("invite_num", 2);
        params.put("user_place", "示例花园1号楼101");
        Reply<VisitorRecordBean.RowsBean> inviteReply = new Reply<VisitorRecordBean.RowsBean>() {};
        // The invitation is made directly through BusinessApi; its address and visitor count are
        // what the subscription screen later shows.
        BusinessApi.getInstance().applyInviteCar(params, inviteReply);
        VisitorRecordBean.RowsBean invite = inviteReply.await();

        VisitorRecordsActivity recordsScreen = Robolectric.buildActivity(VisitorRecordsActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) recordsScreen.findViewById(R.id.visitor_record_listView)).getRefreshableView();
        // The adapter also counts the pull-to-refresh header, so a count of two means the one
        // invitation. Rows are clicked only after the loading dialog closes.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && !recordsScreen.isShowDialog());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1); // below the pull-to-refresh header
        SubscribeSuccessActivity subscription = open(recordsScreen, SubscribeSuccessActivity.class);
        assertEquals("示例花园1号楼101", ((TextView) subscription.findViewById(R.id.subscribe_owner_address)).getText().toString());
        assertEquals("2", ((TextView) subscription.findViewById(R.id.subscribe_see_number)).getText().toString());
        ImageView code = subscription.findViewById(R.id.subscribe_invite_code);
        waitFor(() -> code.getDrawable() instanceof GlideDrawable); // the image at the invitation's qrcode address

        subscription.findViewById(R.id.subscribe_share_wx).performClick();
        // WeChat is not installed on the test device, so sharing only shows the not-installed
        // message.
        assertEquals(subscription.getString(R.string.not_install_wx_app), ShadowToast.getTextOfLatestToast());
        subscription.findViewById(R.id.cancel_subscribe).performClick();
        clickInDialog(R.id.sdl__positive_button);
        // Cancelling asks for confirmation; after the positive button the screen finishes with
        // result code 19.
        waitFor(subscription::isFinishing);
        assertEquals(19, shadowOf(subscription).getResultCode());
    }

    private static String getString(android.app.Activity activity, int id) {
        return activity.getString(id);
    }

    /** Adds the car as the add-car screen sends it and answers its carport's park user id. */
    private static int addCar(String plate) throws Exception {
        Reply<String> added = new Reply<String>() {};
        // Village 101 is the one whose id the pay page URL carries.
        BusinessApi.getInstance().bindParkCar(101, plate, added);
        added.await();
        List<ParkCarportBean> cars = carports();
        assertNotNull(cars);
        // A fresh resident has only this carport, so the first entry is the one just bound.
        return cars.get(0).getPark_user_id();
    }

    private static List<ParkCarportBean> carports() throws Exception {
        Reply<List<ParkCarportBean>> cars = new Reply<List<ParkCarportBean>>() {};
        BusinessApi.getInstance().getMyCarports(cars);
        // await blocks until the server's list of the resident's carports arrives.
        return cars.await();
    }
}
