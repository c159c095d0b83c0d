package com.lorvivia.zjh.ui.view;

import static com.lorvivia.zjh.AppTestSupport.latestDialog;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.AppTestSupport.waitForReplies;
import static com.lorvivia.zjh.AreaJobs.browser;
import static com.lorvivia.zjh.AreaJobs.jsCall;
import static com.lorvivia.zjh.AreaJobs.open;
import static com.lorvivia.zjh.AreaJobs.resident;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.WalletBean;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.activity.property.EvaluateServiceActivity;
import com.lorvivia.zjh.ui.activity.property.PayForActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/**
 * The views of a work order's screens: the card of the staff member who handled it (their page
 * from the portrait, a call from its button), the rating view of its evaluation and the
 * payment's flower switch.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderViewsTest {

    @Test
    public void theHandlersCardOpensTheirPageAndCallsThem() throws Exception {
        resident("13770000171", false);
        long orderId = workOrder("水管漏水");
        // Staff member 702 handles the resident's orders, so the detail page has a completer to
        // show; the same 702 comes back below as the extra of the staff page.
        server().handleWorkOrders("13770000171", 702);

        Activity page = browser();
        // The detail page is reached as the web content reaches it, through a js call carrying the
        // repair's id.
        jsCall(page, "zjh://?action=work_order_detail&repairID=" + orderId);
        WorkOrderDetailActivity detail = open(page, WorkOrderDetailActivity.class);
        EmployeeInfoView card = detail.findViewById(R.id.completer_card);
        // The card only becomes visible once the order's detail has loaded, so the test waits for
        // it before reading the name.
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("赵强", ((TextView) card.findViewById(R.id.name)).getText().toString());

        // A tap on the portrait starts the staff page, passing the handler's id as a string extra.
        card.findViewById(R.id.iv_head_image).performClick();
        Intent staff = shadowOf(detail).getNextStartedActivity();
        assertEquals(EmployeeInfoDetailActivity.class.getName(), staff.getComponent().getClassName());
        assertEquals("702", staff.getStringExtra("userId2Employee"));

        card.findViewById(R.id.call).performClick();
        // The call button first asks for confirmation in a dialog; only its positive button starts
        // the ACTION_CALL intent with the handler's number.
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void theFlowerSwitchPaysPartOfAnOrderWithFlowersAndTheRestFromTheWallet() throws Exception {
        resident("13770000172", false);
        long orderId = workOrder("换灯泡");
        server().deposit("13770000172", 100);
        // Buying 20 flowers takes 20 from the 100 deposited, leaving 80 in the wallet and 20
        // flowers to spend.
        buyFlowers(20);
        // As the order's page opens its payment.
        PayForActivity pay = Robolectric.buildActivity(PayForActivity.class, new Intent()
                .putExtra(PayForActivity.EXTRA_PAY_MONEY, Float.valueOf(50f)).putExtra(PayForActivity.EXTRA_PAY_ORDER, orderId)
                .putExtra("order_cate", 1)).setup().get();
        waitForReplies(); // the wallet's balance and flowers
        assertTrue(text(pay, R.id.tv_total_flower).startsWith("可用鲜花20"));
        assertEquals("还需支付50.00元", text(pay, R.id.pay_for_end_money));

        // Each tap toggles the switch: on takes the 20 flowers off the 50 owed (30 left), off
        // restores 50. The third tap leaves it on for the payment.
        pay.findViewById(R.id.pay_for_slideSwitchButton).performClick();
        assertEquals("还需支付30.00元", text(pay, R.id.pay_for_end_money));
        pay.findViewById(R.id.pay_for_slideSwitchButton).performClick();
        assertEquals("还需支付50.00元", text(pay, R.id.pay_for_end_money));
        pay.findViewById(R.id.pay_for_slideSwitchButton).performClick();

        // Paying finishes the screen with "success" as the pay_result of its result intent.
        pay.findViewById(R.id.pay_for_btn).performClick();
        waitFor(pay::isFinishing);
        assertEquals("success", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
        assertEquals(50f, wallet().getMoney_amount(), 0.001f); // 100, less 20 for the flowers and 30 for the rest
    }

    @Test
    public void theRatingViewsStarsAndFlowerCountGoWithTheEvaluation() throws Exception {
        resident("13770000173", false);
        long orderId = workOrder("门禁失灵");
        server().handleWorkOrders("13770000173", 702);
        Activity page = browser();
        jsCall(page, "zjh://?action=work_order_detail&repairID=" + orderId);
        WorkOrderDetailActivity detail = open(page, WorkOrderDetailActivity.class);
        // The header's right button reads "evaluate" only once the order can be rated, so the test
        // waits for that before tapping it.
        waitFor(() -> detail.getString(R.string.evaluate).equals(text(detail, R.id.tv_right)));
        detail.findViewById(R.id.layout_right).performClick();
        EvaluateServiceActivity evaluate = open(detail, EvaluateServiceActivity.class);
        // Lets the evaluation screen's requests complete before its views are read.
        waitForReplies();

        ActivityRatingWorkView worker = evaluate.findViewById(R.id.wsrv_activity_evaluate_service_worksheet_worker);
        RatingBar stars = worker.findViewById(R.id.rb__activity_use_rating_bar);
        // 0.55 of the bar's width lies between 0.4 and 0.6, which is inside the third of five
        // stars.
        touch(stars, 0.55f); // the third of five stars
        assertEquals(3, worker.getRatingStar());
        // The label under the stars follows the star count; three stars show this one.
        assertEquals("一般", ((TextView) worker.findViewById(R.id.tv_activity_use_rating_content)).getText().toString());
        EditText flowers = worker.findViewById(R.id.et_activity_use_flower_up_number);
        worker.findViewById(R.id.iv_activity_use_flower_up_add_flower).performClick();
        worker.findViewById(R.id.iv_activity_use_flower_up_add_flower).performClick();
        worker.findViewById(R.id.iv_activity_use_flower_up_minus_flower).performClick();
        // Starting from 0, two adds and one minus leave 1.
        assertEquals("1", flowers.getText().toString());
        flowers.setText("007");
        // The typed text is read as a number, so the leading zeros of "007" give 7.
        assertEquals(7, worker.getFlowerNumber());
        // The count goes back to 0 before submitting, so the evaluation below is sent with no
        // flowers.
        flowers.setText("0");

        evaluate.findViewById(R.id.tv_right).performClick();
        waitFor(evaluate::isFinishing);
        // Reading the order back from the server shows the three stars were stored with its
        // evaluation.
        assertEquals(3f, order(orderId).getEvaluate().getEvaluate_starlevel(), 0f);
    }

    /** A finger's tap on the bar at that share of its width. */
    private static void touch(View bar, float share) {
        // The tap's x is the left padding plus that share of the content width; for example, a 200
        // px bar with no padding and a share of 0.55 gives 110.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap, and the bar sets its
        // rating from where the finger lifts.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static WorkSheetNewBean.RowsBean order(long id) throws Exception {
        Reply<WorkSheetNewBean.RowsBean> order = new Reply<WorkSheetNewBean.RowsBean>() {
        };
        // Reads the order as the server now holds it, blocking on await until the reply comes.
        BusinessApi.getInstance().getWorkOrderDetail(id, order);
        return order.await();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A repair the user reports (as the repair form sends it); its id. */
    private static long workOrder(String description) throws Exception {
        Map<String, Object> order = new HashMap<>();
        order.put("description", description);
        Reply<String> createdReply = new Reply<String>() {};
        // The form's map holds only the description, and the empty list sends the repair with no
        // pictures.
        BusinessApi.getInstance().complainFill(order, new ArrayList<>(), createdReply);
        String created = createdReply.await();
        // The creation reply is JSON text, and its order_id field is the new order's id.
        return new JSONObject(created).getLong("order_id");
    }

    /** Flowers bought from the wallet's balance, as the flower shop buys them. */
    private static void buyFlowers(int count) throws Exception {
        Reply<String> bought = new Reply<String>() {};
        BusinessApi.getInstance().buyFlower(101, count, "yepay", count, 0, bought);
        // Waits for the purchase to complete, so the payment screen reads the balance and flowers
        // as they are after it.
        bought.await();
    }

    private static WalletBean wallet() throws Exception {
        Reply<WalletBean> walletReply = new Reply<WalletBean>() {};
        // The wallet of whoever is logged in, so it must be called after resident has logged the
        // test's user in.
        BusinessApi.getInstance().getWalletDetail(ZJHApplication.getInstance().getLoginUserId(), walletReply);
        WalletBean wallet = walletReply.await();
        return wallet;
    }
}
