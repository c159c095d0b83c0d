/*
 * Robolectric tests that drive the resident-facing service screens against the local test server
 * through the AreaJobs helpers. Each test signs in a resident with resident(...) and opens its
 * first screen by deep link, by a simulated page call (jsCall) or by building the activity
 * directly. It then taps views, answers dialogs and reads the intents the activities start, using
 * waitFor to poll for asynchronous server replies. Setup and checks that skip the UI call
 * BusinessApi directly and block on Reply.await(). Each test uses its own mobile number, so
 * server-side orders and cars do not mix between tests. Tests that call atLocalHour save the
 * default time zone first and restore it in a finally block.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import static com.lorvivia.zjh.AreaJobs.browser;
import static com.lorvivia.zjh.AreaJobs.clickInDialog;
import static com.lorvivia.zjh.AreaJobs.jsCall;
import static com.lorvivia.zjh.AreaJobs.open;
import static com.lorvivia.zjh.AreaJobs.pickInDialog;
import static com.lorvivia.zjh.AreaJobs.resident;
import static com.lorvivia.zjh.AreaJobs.returnResult;
import static com.lorvivia.zjh.AreaJobs.started;
import static com.lorvivia.zjh.AreaJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.ui.view.ViewJobs;
import com.github.mikephil.charting.charts.LineChart;
import com.lorvivia.zjh.AppTestSupport;
import com.lorvivia.zjh.AreaJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.buu.BuuActivity;
import com.lorvivia.zjh.ui.activity.buu.CreateBuuOrderActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.CarDetailActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.CarHouseKeeperActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.CarSelectColorActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.CarTypeListActivity;
import com.lorvivia.zjh.ui.activity.courtyard.LogisticsDetailsActivity;
import com.lorvivia.zjh.ui.activity.datacommunity.DataCommunityMainActivity;
import com.lorvivia.zjh.ui.activity.datacommunity.DegreeOfSatisfactionActivity;
import com.lorvivia.zjh.ui.activity.expressage.DeliverGoodsActivity;
import com.lorvivia.zjh.ui.activity.expressage.ExpressListActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.activity.property.EvaluateServiceActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.chart.linear.ManyLinearChartView;
import com.lorvivia.zjh.utils.DeepLinkHandler;
import com.lorvivia.zjh.utils.DeepLinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Request;

/**
 * The services a resident uses against the local server: the estate's data and satisfaction,
 * parcels and their delivery, buu orders, the car keeper, work sheets with reward and punish.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * The data screen fills in only after a server reply, so the first check polls for the
     * satisfaction figure before reading the other fields, which are set from the same reply.
     */
    @Test
    public void theEstatesDataShowsItsTeamFaultsAndSatisfactionCharts() throws Exception {
        resident("13660000401", false);
        WebBrowserActivity page = browser();
        DeepLinkRouter.getInstance().route(page, "zanjiahao://community/data");
        DataCommunityMainActivity data = open(page, DataCommunityMainActivity.class);
        waitFor(() -> "96.5%".equals(((TextView) data.findViewById(R.id.tv_progress_value)).getText().toString()));
        assertEquals("王敏", ((TextView) data.findViewById(R.id.tv_manager_name)).getText().toString());
        assertEquals(View.VISIBLE, data.findViewById(R.id.tv_title_fault).getVisibility());
        assertEquals("最后数据更新日期:2024-06-01", ((TextView) data.findViewById(R.id.tv_update_time1)).getText().toString());

        // A pull reloads the same data; the child count of 1 afterwards shows that the manager
        // container is rebuilt rather than appended to on each load.
        AreaJobs.pull(data.findViewById(R.id.pull_to_refresh_scroll_view), false);
        waitFor(() -> "96.5%".equals(((TextView) data.findViewById(R.id.tv_progress_value)).getText().toString()));
        assertEquals(1, ((android.view.ViewGroup) data.findViewById(R.id.ll_container_manager)).getChildCount()); // not repeated

        data.findViewById(R.id.iv_call).performClick();
        // Dialing goes through a confirmation dialog, and started(...) reads the intent the
        // activity launched after the positive button.
        clickInDialog(R.id.sdl__positive_button);
        Intent call = started(data);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        data.findViewById(R.id.iv_icon).performClick(); // the manager's card
        Intent card = started(data);
        assertEquals(EmployeeInfoDetailActivity.class.getName(), card.getComponent().getClassName());
        // The employee id depends on the seed, so only its all-digits form is checked.
        assertTrue(card.getStringExtra("userId2Employee").matches("\\d+"));

        data.findViewById(R.id.rl_degree_satisfaction).performClick();
        DegreeOfSatisfactionActivity satisfaction = open(data, DegreeOfSatisfactionActivity.class);
        ManyLinearChartView departments = satisfaction.findViewById(R.id.line_chart_user_overview_2);
        // The loading dialog closes when the chart data has arrived; the data set count is only
        // meaningful after that.
        waitFor(() -> !satisfaction.isShowDialog());
        assertEquals(1, ViewJobs.find(departments, LineChart.class).getData().getDataSets().size()); // 客服部
    }

    @Test
    public void aParcelIsListedAndDeliveredToTheDoorAndItsTrackingOpens() throws Exception {
        resident("13800000001", false); // the seed's parcel is for this mobile
        WebBrowserActivity page = browser();
        DeepLinkRouter.getInstance().route(page, "zanjiahao://express");
        ExpressListActivity parcels = open(page, ExpressListActivity.class);
        RecyclerView rows = parcels.findViewById(R.id.express_list_recycler);
        // One row is expected because the seed holds a single parcel for this mobile.
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("顺丰速运", text(row, R.id.express_recycler_item_express_company));
        assertTrue(text(row, R.id.express_recycler_item_take_away_code).contains("3015"));

        row.findViewById(R.id.express_recycler_item_express_detail).performClick();
        Intent tracking = started(parcels);
        assertEquals(LogisticsDetailsActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("SF", tracking.getStringExtra("shipper_code"));
        assertEquals("SF1000001", tracking.getStringExtra("logistic_code"));

        // atLocalHour changes the process-wide default zone. The saved zone is restored in finally
        // so that later tests, and any failure here, see the real clock.
        TimeZone zone = TimeZone.getDefault();
        try {
            // At 19:00 local time the send button is refused with the closing-time toast. At 10:00
            // the same tap queues the delivery form, which is opened after the zone is restored.
            atLocalHour(19);
            row.findViewById(R.id.express_recycler_item_send).performClick();
            assertEquals(parcels.getString(R.string.sorry_it_is_time_to_close), ShadowToast.getTextOfLatestToast());
            atLocalHour(10);
            row.findViewById(R.id.express_recycler_item_send).performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
        DeliverGoodsActivity deliver = open(parcels, DeliverGoodsActivity.class);
        assertEquals("示例花园1号楼101", ((TextView) deliver.findViewById(R.id.owner_address_tv)).getText().toString());
        ((EditText) deliver.findViewById(R.id.owner_phone_number)).setText("1380000");
        deliver.findViewById(R.id.check_for_order_btn).performClick();
        assertEquals(deliver.getString(R.string.please_input_eleven_cellphone), ShadowToast.getTextOfLatestToast());
        ((EditText) deliver.findViewById(R.id.owner_phone_number)).setText("13800000001");
        AreaJobs.idle(); // the button takes one tap a frame
        deliver.findViewById(R.id.check_for_order_btn).performClick(); // delivered now
        waitFor(deliver::isFinishing);
        // Handing the delivery activity's result back makes the list reload. Once the parcel has
        // been delivered, its row hides the send button.
        returnResult(parcels, deliver);
        waitFor(() -> rows.getChildAt(0).findViewById(R.id.express_recycler_item_send).getVisibility() == View.GONE);
    }

    @Test
    public void aBuuOrderForASubServiceIsCreatedAndReportedToThePage() throws Exception {
        resident("13660000403", false);
        // BuuActivity is built directly with the page URL in extra_url. The service id 12 given
        // here is the one that must reach the order form.
        Intent service = new Intent().putExtra("extra_url", BuuActivity.BUU_URL + "?serviceid=12");
        BuuActivity servicePage = Robolectric.buildActivity(BuuActivity.class, service).setup().get();
        AreaJobs.idle();
        // jsCall feeds a URL as if the web page had navigated to it. A URL with subserviceid opens
        // a second BuuActivity, and the new-order scheme then opens the order form.
        jsCall(servicePage, BuuActivity.BUU_URL + "?serviceid=12&subserviceid=3");
        BuuActivity subServicePage = open(servicePage, BuuActivity.class);
        jsCall(subServicePage, BuuActivity.NEW_ORDER_SCHEME);
        CreateBuuOrderActivity order = open(subServicePage, CreateBuuOrderActivity.class);
        assertEquals("12", order.getIntent().getStringExtra("service_id"));

        // An empty description is refused with a toast before the date is checked.
        order.findViewById(R.id.btn_submit_repaire).performClick();
        assertEquals(order.getString(R.string.please_input_problem_description), ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.question_desc_et)).setText("厨房水龙头漏水");
        order.findViewById(R.id.home_service_time_tv).performClick();
        // Calendar months start at 0, so this picks 2000-01-01, a past date. The field then shows
        // the prompt text instead of the date.
        AreaJobs.pickDate(2000, 0, 1);
        assertEquals(order.getString(R.string.please_select_correct_visit_date), text(order.getWindow().getDecorView(), R.id.home_service_time_tv));
        Calendar visit = Calendar.getInstance();
        // Tomorrow is a valid visit date; %tF formats it as yyyy-MM-dd, so for example 2025-03-09
        // is expected in the field.
        visit.add(Calendar.DAY_OF_MONTH, 1);
        order.findViewById(R.id.home_service_time_tv).performClick();
        AreaJobs.pickDate(visit.get(Calendar.YEAR), visit.get(Calendar.MONTH), visit.get(Calendar.DAY_OF_MONTH));
        assertEquals(String.format("%tF", visit), text(order.getWindow().getDecorView(), R.id.home_service_time_tv));
        order.findViewById(R.id.btn_submit_repaire).performClick();
        waitFor(order::isFinishing);
        // The finished order form's result goes back to the sub-service page, which shows the
        // success toast and finishes itself.
        returnResult(subServicePage, order);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(subServicePage.isFinishing());
        // Index 0 is the new order, because this resident has no other work orders.
        assertEquals("厨房水龙头漏水", workOrders().get(0).getOrder_description());
    }

    @Test
    public void theCarKeeperAddsACarAndBooksItsWash() throws Exception {
        resident("13660000404", false);
        WebBrowserActivity page = browser();
        // The car keeper link is handled by DeepLinkHandler rather than DeepLinkRouter, with no
        // extra argument.
        DeepLinkHandler.getInstance(page, null).handleUrl(page, "zanjiahao://housekeepCar/user_car/cottage_id");
        CarHouseKeeperActivity keeper = open(page, CarHouseKeeperActivity.class);
        waitFor(() -> ((TextView) keeper.findViewById(R.id.car_village_tv)).getText().toString().startsWith("示例花园"));

        keeper.findViewById(R.id.title_ib_right).performClick(); // the keepers' numbers
        // Dialog fragments are committed asynchronously, so the tag lookup is polled before the
        // dialog's views are read.
        waitFor(() -> keeper.getFragmentManager().findFragmentByTag("callCarDialog") != null);
        android.app.DialogFragment numbers = (android.app.DialogFragment) keeper.getFragmentManager().findFragmentByTag("callCarDialog");
        ListView keepers = numbers.getDialog().findViewById(R.id.car_keeper_lv);
        assertTrue(text(keepers.getAdapter().getView(0, null, keepers), R.id.car_keeper_name_tv).contains("车管家刘师傅"));
        // The row view comes fresh from the adapter; tapping a keeper starts a call intent.
        keepers.performItemClick(keepers.getAdapter().getView(0, null, keepers), 0, 0);
        Intent call = started(keeper);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString().startsWith("tel:"));

        keeper.findViewById(R.id.car_call_btn).performClick();
        CarDetailActivity car = open(keeper, CarDetailActivity.class);
        car.findViewById(R.id.province_input_et).requestFocus();
        // onInput is called directly in place of the plate keyboard. Focus decides which field
        // receives each key, so the province field takes the first key and the number field takes
        // the rest.
        car.onInput("粤"); // the plate keyboard's keys
        car.findViewById(R.id.num_input_et).requestFocus();
        for (String key : new String[]{"B", "8", "8", "8", "8", "8"}) {
            car.onInput(key);
        }
        // Saving without a car type is refused with the type hint toast, even though the plate is
        // complete.
        car.findViewById(R.id.car_save_btn).performClick();
        assertEquals(car.getString(R.string.car_info_type_hint_str), ShadowToast.getTextOfLatestToast());

        car.findViewById(R.id.car_type_layout).performClick();
        CarTypeListActivity types = open(car, CarTypeListActivity.class);
        ListView brands = types.findViewById(R.id.car_type_lv);
        brands.performItemClick(brands.getAdapter().getView(1, null, brands), 1, 1); // 奥迪
        AreaJobs.idle();
        // The model picker is a plain dialog rather than a fragment, so it is found through
        // ShadowDialog after the main looper has run.
        ExpandableListView models = ShadowDialog.getLatestDialog().findViewById(R.id.car_company_elv);
        models.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group header and flat position 1 is that
        // group's first child.
        models.performItemClick(null, 1, 0); // 奥迪A4L
        returnResult(car, types);
        // The car label joins the company name and the model name with one space.
        assertEquals("一汽-大众奥迪 奥迪A4L", ((TextView) car.findViewById(R.id.car_info_tv)).getText().toString());

        car.findViewById(R.id.car_detail_color_name_tv).performClick();
        CarSelectColorActivity colors = open(car, CarSelectColorActivity.class);
        GridView grid = colors.findViewById(R.id.car_colors_gv);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        returnResult(car, colors);
        car.findViewById(R.id.car_save_btn).performClick();
        waitFor(car::isFinishing);
        returnResult(keeper, car);
        // After the saved car returns to the keeper, a confirm dialog shows the plate: the
        // province key followed by the number keys, "粤" + "B88888".
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("粤B88888", ((TextView) confirm.findViewById(R.id.confirm_car_num_tv)).getText().toString());
        ((EditText) confirm.findViewById(R.id.confirm_user_name_tv)).setText("张三");
        TimeZone zone = TimeZone.getDefault();
        try {
            atLocalHour(10); // the keepers take calls
            confirm.findViewById(R.id.confirm_done_tv).performClick();
            // The call-state dialog is acknowledged; the test ends here without checking any
            // server effect.
            dialogOf(keeper, "car_call_state_dialog").findViewById(R.id.car_know_tv).performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aKeptCarIsCalledAfterHoursByOrderAndRemoved() throws Exception {
        resident("13660000408", false);
        // The car is added through the API, with the fields the keeper list reads, so the page has
        // a car without walking the add form.
        Map<String, Object> car = new HashMap<>();
        car.put("user_car_id", 0);
        car.put("village_id", 101);
        car.put("cottage_id", 301);
        car.put("car_id", "粤B66666");
        car.put("color", 0);
        car.put("brand_name", "奥迪");
        car.put("company_name", "一汽-大众奥迪");
        car.put("car_name", "奥迪A4L");
        Reply<com.lorvivia.zjh.bridge.AddUserCarBean> added = new Reply<com.lorvivia.zjh.bridge.AddUserCarBean>() {};
        BusinessApi.getInstance().addUserCars(car, added);
        // await blocks until the server answers, so the keeper page below loads with the car
        // already stored.
        added.await();
        WebBrowserActivity page = browser();
        DeepLinkHandler.getInstance(page, null).handleUrl(page, "zanjiahao://housekeepCar/user_car/cottage_id");
        CarHouseKeeperActivity keeper = open(page, CarHouseKeeperActivity.class);
        ListView cars = keeper.findViewById(R.id.car_info_listView);
        waitFor(() -> cars.getAdapter().getCount() == 2); // the car and the footer that makes room for the call button

        keeper.findViewById(R.id.car_village_tv).performClick();
        // Picking the first village reloads the cars. The wait also requires the loading dialog to
        // be closed, so the count is from the reload and not the old list.
        ListView villages = dialogOf(keeper, "carVillageDialog").findViewById(R.id.car_village_dialog_lv);
        villages.performItemClick(villages.getAdapter().getView(0, null, villages), 0, 0);
        waitFor(() -> cars.getAdapter().getCount() == 2 && !keeper.isShowDialog());

        keeper.findViewById(R.id.car_call_btn).performClick();
        Dialog pick = dialogOf(keeper, "callCarDialog");
        pick.findViewById(R.id.call_car_don_tv).performClick();
        // Confirming before a car is selected is refused with an error toast.
        assertEquals(keeper.getString(R.string.confirm_error_tip_str), ShadowToast.getTextOfLatestToast());
        ListView kept = pick.findViewById(R.id.call_cars_info_lv);
        kept.performItemClick(kept.getAdapter().getView(0, null, kept), 0, 0);
        pick.findViewById(R.id.call_car_don_tv).performClick();
        Dialog confirm = dialogOf(keeper, "confirm_info_dialog");
        assertEquals("粤B66666", ((TextView) confirm.findViewById(R.id.confirm_car_num_tv)).getText().toString());
        ((EditText) confirm.findViewById(R.id.confirm_user_name_tv)).setText("张三");
        TimeZone zone = TimeZone.getDefault();
        try {
            // At 20:00 local time the call is outside the keepers' hours, so the state dialog
            // offers an order for tomorrow. The booking reply is asynchronous, hence the wait for
            // its toast.
            atLocalHour(20);
            confirm.findViewById(R.id.confirm_done_tv).performClick();
            dialogOf(keeper, "car_call_state_dialog").findViewById(R.id.call_car_order_tv).performClick(); // order for tomorrow
            waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TimeZone.setDefault(zone);
        }

        // The long-click listener is invoked directly, with a row view taken from the adapter for
        // position 0.
        cars.getOnItemLongClickListener().onItemLongClick(cars, cars.getAdapter().getView(0, null, cars), 0, 0);
        dialogOf(keeper, "carModifyDialog").findViewById(R.id.car_modify_tv).performClick();
        // The edit form is prefilled from the kept car, with the plate split into its first
        // character and the rest.
        CarDetailActivity edit = open(keeper, CarDetailActivity.class);
        assertEquals("粤", ((EditText) edit.findViewById(R.id.province_input_et)).getText().toString());
        assertEquals("B66666", ((EditText) edit.findViewById(R.id.num_input_et)).getText().toString());
        assertEquals("一汽-大众奥迪 奥迪A4L", text(edit.getWindow().getDecorView(), R.id.car_info_tv));
        // The modify fragment must be gone before the next long press; otherwise dialogOf could
        // return the closing dialog instead of the new one.
        AreaJobs.waitFor(() -> keeper.getFragmentManager().findFragmentByTag("carModifyDialog") == null);
        cars.getOnItemLongClickListener().onItemLongClick(cars, cars.getAdapter().getView(0, null, cars), 0, 0);
        dialogOf(keeper, "carModifyDialog").findViewById(R.id.car_remove_tv).performClick();
        // A count of 1 is the footer alone, so the car has been removed.
        waitFor(() -> cars.getAdapter().getCount() == 1);
    }

    /** The dialog of the car keeper's dialog fragment shown under this tag. */
    private static Dialog dialogOf(Activity keeper, String tag) throws Exception {
        // The lookup is polled because fragment transactions commit asynchronously. The fragment's
        // own Dialog is returned so that views are found in its window.
        waitFor(() -> keeper.getFragmentManager().findFragmentByTag(tag) != null);
        return ((android.app.DialogFragment) keeper.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void aHandledWorkOrderIsListedItsDetailOpensAndTheResidentConfirmsIt() throws Exception {
        resident("13660000405", false);
        // The test server's handleWorkOrders then moves this resident's orders into the handled
        // state. The same 702 appears later as the handler's user id.
        createWorkOrder("楼道灯不亮");
        AppTestSupport.server().handleWorkOrders("13660000405", 702);
        WebBrowserActivity page = browser();
        DeepLinkRouter.getInstance().route(page, "zanjiahao://newMyFragmentfuwudingdan");
        MyWorkSheetNewActivity sheets = open(page, MyWorkSheetNewActivity.class);
        // The list id may be the ListView itself or a wrapper that holds one, so ViewJobs.find
        // searches inside the wrapper.
        ListView rows = sheets.findViewById(R.id.work_sheet_new_list) instanceof ListView
                ? sheets.findViewById(R.id.work_sheet_new_list) : ViewJobs.find(sheets.findViewById(R.id.work_sheet_new_list), ListView.class);
        waitFor(() -> rows.getChildCount() == 2); // the pull-to-refresh header and the order
        assertEquals("楼道灯不亮", text(rows.getChildAt(1), R.id.sheet_tv_content));

        // Position 1 skips the pull-to-refresh header at position 0.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        WorkOrderDetailActivity detail = open(sheets, WorkOrderDetailActivity.class);
        // A handled order offers evaluation on the right-hand button.
        assertEquals(detail.getString(R.string.evaluate), text(detail.getWindow().getDecorView(), R.id.tv_right));
        detail.findViewById(R.id.layout_right).performClick();
        Intent evaluate = started(detail);
        assertEquals(EvaluateServiceActivity.class.getName(), evaluate.getComponent().getClassName());

        detail.findViewById(R.id.layout_left).performClick(); // complain: is the service done?
        clickInDialog(R.id.tv_dialog_sure);
        waitFor(detail::isFinishing);
        // The detail finishes with RESULT_OK, and returning that result makes the open-orders list
        // reload to empty.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        returnResult(sheets, detail);
        waitFor(() -> sheets.findViewById(R.id.tv_empty_page).getVisibility() == View.VISIBLE); // done: no open order

        // The title's right button opens the history list as another MyWorkSheetNewActivity.
        sheets.findViewById(R.id.title_right1).performClick();
        MyWorkSheetNewActivity history = open(sheets, MyWorkSheetNewActivity.class);
        ListView done = ViewJobs.find(history.findViewById(R.id.work_sheet_new_list), ListView.class);
        waitFor(() -> done.getChildCount() == 2);
        assertEquals("楼道灯不亮", text(done.getChildAt(1), R.id.list_item_his_content));
    }

    @Test
    public void aPendingWorkOrderIsWithdrawnAndTheEmptyListOffersARepair() throws Exception {
        resident("13660000409", false);
        createWorkOrder("窗户关不上");
        WebBrowserActivity page = browser();
        DeepLinkRouter.getInstance().route(page, "zanjiahao://newMyFragmentfuwudingdan");
        MyWorkSheetNewActivity sheets = open(page, MyWorkSheetNewActivity.class);
        ListView rows = ViewJobs.find(sheets.findViewById(R.id.work_sheet_new_list), ListView.class);
        waitFor(() -> rows.getChildCount() == 2); // the pull-to-refresh header and the order
        // A long press on a pending order offers to withdraw it. The word is accepted in either
        // the dialog's title or its message.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        AreaJobs.idle();
        Dialog withdraw = ShadowDialog.getLatestDialog();
        assertTrue(text(withdraw.getWindow().getDecorView(), R.id.sdl__title).contains("撤销")
                || text(withdraw.getWindow().getDecorView(), R.id.sdl__message).contains("撤销"));
        clickInDialog(R.id.sdl__positive_button);
        // A count of 1 is the header alone; the server list is then checked to confirm the
        // withdrawal was stored.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertTrue(workOrders().isEmpty());

        // Routing again gives a fresh list activity that loads from the empty server state.
        DeepLinkRouter.getInstance().route(page, "zanjiahao://newMyFragmentfuwudingdan");
        MyWorkSheetNewActivity empty = open(page, MyWorkSheetNewActivity.class);
        waitFor(() -> empty.findViewById(R.id.tv_empty_page).getVisibility() == View.VISIBLE);
        // Tapping the empty page starts the repair form and finishes the list.
        empty.findViewById(R.id.tv_empty_page).performClick();
        assertEquals(CreateRepairActivity.class.getName(), started(empty).getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void anEvaluatedWorkOrderOpenedFromItsPageIsRewardedWithFlowersAndDeleted() throws Exception {
        resident("13660000406", false);
        long orderId = createWorkOrder("电梯异响");
        AppTestSupport.server().handleWorkOrders("13660000406", 702);
        Reply<String> evaluated = new Reply<String>() {};
        // The evaluation is sent directly, with two scores of 5 and a text. The detail page then
        // shows that text and turns its left button into reward-or-punish.
        BusinessApi.getInstance().evaluateWorkOrder(orderId, 702L, 0L, 0L, 5, 5, "很快修好了", evaluated);
        evaluated.await();
        WebBrowserActivity page = browser();
        jsCall(page, "zjh://?action=work_order_detail&repairID=" + orderId);
        WorkOrderDetailActivity detail = open(page, WorkOrderDetailActivity.class);
        waitFor(() -> detail.getString(R.string.reward_or_punish).equals(text(detail.getWindow().getDecorView(), R.id.tv_left)));
        assertEquals("很快修好了", text(detail.getWindow().getDecorView(), R.id.tv_item_content));

        detail.findViewById(R.id.layout_left).performClick();
        RewardActivity reward = open(detail, RewardActivity.class);
        // The handler's id 702, set by handleWorkOrders, is carried to the reward page as user_id.
        assertEquals(702L, reward.getIntent().getLongExtra("user_id", 0));
        reward.findViewById(R.id.iv_cut_knife).performClick();
        AreaJobs.waitFor(() -> shadowOf(reward).peekNextStartedActivity() != null); // after the tap's animation
        PraiseFlowerAndMoneyActivity knock = open(reward, PraiseFlowerAndMoneyActivity.class);
        knock.findViewById(R.id.btn_upload_praise).performClick();
        // The resident holds no hammers, so sending one ends in the not-enough toast.
        waitFor(() -> knock.getString(R.string.not_enough_hammep).equals(ShadowToast.getTextOfLatestToast()));

        reward.findViewById(R.id.iv_send_flowers).performClick();
        AreaJobs.waitFor(() -> shadowOf(reward).peekNextStartedActivity() != null);
        PraiseFlowerAndMoneyActivity praise = open(reward, PraiseFlowerAndMoneyActivity.class);
        praise.findViewById(R.id.btn_upload_praise).performClick(); // no flowers yet: buy some?
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The deposit funds the purchase. The flag sits in an array because the anonymous callback
        // can only write through a final reference.
        AppTestSupport.server().deposit("13660000406", 10);
        final boolean[] bought = new boolean[1];
        BusinessApi.getInstance().buyFlower(101, 5, "yepay", 5, 0, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                bought[0] = true;
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // Throwing in onError makes a failed purchase fail the test instead of leaving
                // waitFor to poll.
                throw new AssertionError(e.getMessage());
            }
        });
        waitFor(() -> bought[0]);
        // With flowers now bought, the same button sends them and the praise page finishes.
        praise.findViewById(R.id.btn_upload_praise).performClick();
        waitFor(praise::isFinishing);
        returnResult(reward, praise);
        // The reward page finishes as soon as it gets the praise result.
        assertTrue(reward.isFinishing());

        // The right button now deletes the order after confirmation; an empty server list confirms
        // the deletion.
        detail.findViewById(R.id.layout_right).performClick();
        clickInDialog(R.id.tv_dialog_sure);
        waitFor(detail::isFinishing);
        assertTrue(workOrders().isEmpty());
    }

    @Test
    public void aComplaintPicksItsTagsAndIsSent() throws Exception {
        resident("13660000407", false);
        Intent complaint = new Intent().putExtra("toUserID", 702L).putExtra("truename", "赵强");
        // PunishActivity is built directly with the extras it reads for the person complained
        // about.
        PunishActivity punish = Robolectric.buildActivity(PunishActivity.class, complaint).setup().get();
        GridView tags = punish.findViewById(R.id.gd_tags);
        // The tags load from the server, so both the adapter and its two entries are waited for.
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2);
        tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1); // 处理太慢
        ((EditText) punish.findViewById(R.id.et_punish_suggestion)).setText("等了三天");
        punish.findViewById(R.id.btn_upload_punish).performClick();
        waitFor(punish::isFinishing);
        // The upload-ok toast is still the latest after the page finishes.
        assertEquals(punish.getString(R.string.reviews_upload_ok), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's clock shows the hour now (its time zone set so). */
    private static void atLocalHour(int hour) {
        // The current UTC hour is read, and the default zone is shifted by the difference between
        // it and the wanted hour.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // The second modulo turns Java's negative remainder positive. For example, hour 19 with
        // UTC hour 3 gives 16, and hour 10 with UTC hour 22 gives -12, then 12.
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        // Offsets above 12 become negative, keeping the zone within -11 to +12. For example, 16
        // becomes GMT-08:00, so 03:00 UTC reads 19:00 local.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:00", offset > 12 ? "-" : "+", offset > 12 ? 24 - offset : offset)));
    }

    private static long createWorkOrder(String description) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("village_id", 101L);
        params.put("user_address", "示例花园1号楼101");
        params.put("description", description);
        params.put("order_cate", 1);
        Reply<String> created = new Reply<String>() {};
        // The order is filed with an empty photo list; await waits for the server to store it
        // before the list is read.
        BusinessApi.getInstance().complainFill(params, new ArrayList<File>(), created);
        created.await();
        // Row 0 is the order just created, since each calling test uses a resident with no earlier
        // orders.
        return workOrders().get(0).getOrder_id();
    }

    private static java.util.List<WorkSheetNewBean.RowsBean> workOrders() throws Exception {
        Reply<WorkSheetNewBean> sheetsReply = new Reply<WorkSheetNewBean>() {};
        BusinessApi.getInstance().getWorkOrderList(0L, 10, sheetsReply);
        // await blocks until the list arrives and returns the reply's value; the rows are returned
        // as the server sent them.
        WorkSheetNewBean sheets = sheetsReply.await();
        return sheets.getRows();
    }

    private static String text(View root, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
