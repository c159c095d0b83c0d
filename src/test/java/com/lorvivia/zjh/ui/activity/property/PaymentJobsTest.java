/*
 * Robolectric tests for property bills, payment records, the fee history, and the pay screen for
 * work orders and POS codes. Each test logs in and binds a room or files a work order through
 * PropertyJobs. It then opens screens from app links, from intents built here, or through open,
 * which builds whatever activity the previous screen started. Answers from other screens and
 * services are fed in directly: a picker's result through receiveResult, a command message
 * delivered to the chat manager, and a url passed to the JS bridge's handleUrl. Assertions read
 * screen text, toasts, started intents and the result a finished screen set.
 */
package com.lorvivia.zjh.ui.activity.property;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.bindRoom;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.clickRow;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.idle;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.link;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.open;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.returnResult;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.screenText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.started;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.tap;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.texts;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CouponsListBean;
import com.lorvivia.zjh.module.jscall.JsCallFactory;
import com.lorvivia.zjh.ui.activity.property.payment.BillDetailWebActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PaymentRecordActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Property bills, paid records, the fee history, paying a work order, paying at a POS. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * From the bills link: the room's bill with its unpaid fee opens the bill page; the payment
     * history lists the paid bill and opens its detail page; a bill's own link opens its web page,
     * whose title action opens the history too.
     */
    @Test
    public void billsOpenTheirPagesAndThePaymentHistory() throws Exception {
        logIn("13911110031");
        bindRoom(301, "张三");
        // The bills link goes through the browser page's WebViewClient and must start the bill
        // list.
        PropertyBillActivity bills = open(link("zanjiahao://jiaofei/list"), PropertyBillActivity.class);
        RecyclerView list = bills.findViewById(R.id.recycler_view);
        // The list holds one bill row, for room 301, once its reply is bound.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(screenText(bills).contains("180.50"));
        // tap sends a touch down and a touch up through the root view at the row's centre, so the
        // row's parents handle it as a real tap. The started intent carries the bill page's url,
        // whose htid is the bound room 301.
        tap(list.getChildAt(0));
        assertEquals("https://service.example/#/bill-index?role=owner&htid=301", started(bills).getStringExtra("extra_url"));

        bills.findViewById(R.id.title_right1).performClick();
        PaymentRecordActivity records = open(bills, PaymentRecordActivity.class);
        RecyclerView paid = records.findViewById(R.id.recycler_view);
        waitFor(() -> paid.getAdapter().getItemCount() > 0 && paid.getChildCount() > 0);
        assertTrue(texts(paid.getChildAt(0)).contains("￥180.50"));
        // The paid record row answers a plain performClick and opens the no-title browser, whose
        // url carries the record's own bill code as htid.
        paid.getChildAt(0).performClick();
        Intent detail = started(records);
        assertEquals(NoTitleBrowserActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://td-service.property.example/#/bill-index?role=owner&htid=B301-05&details=1", detail.getStringExtra("extra_url"));

        // A bill's own link puts the number from its path, 402, into the url's htid.
        BillDetailWebActivity bill = open(link("zanjiahao://jiaofei/402"), BillDetailWebActivity.class);
        assertTrue(bill.getIntent().getStringExtra("extra_url").endsWith("bill-index?role=owner&htid=402"));
        bill.findViewById(R.id.title_right1).performClick();
        // started reads the intent without building PaymentRecordActivity.
        assertEquals(PaymentRecordActivity.class.getName(), started(bill).getComponent().getClassName());
    }

    /** The older fee history lists the fees, unpaid first, and opens a fee's page. */
    @Test
    public void feeHistoryListsUnpaidFirstAndOpensFeePage() throws Exception {
        logIn("13911110032");
        bindRoom(301, "张三");
        // This history screen loads its fees on setup, so no link is needed to reach it.
        MyPaymentHistoryActivity history = Robolectric.buildActivity(MyPaymentHistoryActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.my_payment_history_list)).getRefreshableView();
        // The adapter has three rows. Position 1 is the unpaid fee, with its name and amount,
        // address and not-paid label; position 2 is the paid one. Unpaid is therefore listed
        // before paid.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).containsAll(java.util.Arrays.asList(
                "2024-06物业费  ¥180.5", "示例花园1号楼101", history.getString(R.string.not_payed))));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains(history.getString(R.string.has_payed)));
        clickRow(list, 1);
        // Clicking the unpaid row opens the generic browser on fee 402's info page. Only the start
        // of the url is fixed; the query after "?" is not checked.
        Intent fee = started(history);
        assertEquals(WebBrowserActivity.class.getName(), fee.getComponent().getClassName());
        assertTrue(fee.getStringExtra("extra_url"), fee.getStringExtra("extra_url").startsWith("https://webapp.example/wuye/fee/info/402?"));
    }

    /**
     * Paying a work order: without a balance WeChat is chosen; the charge goes to the payment app,
     * which answers unpaid, and the screen says the payment was cancelled.
     */
    @Test
    public void workOrderPaymentByWeChatAnswersCancelled() throws Exception {
        logIn("13911110033");
        // newWorkOrder files a repair and returns its id as read back from the order list.
        Long orderId = PropertyJobs.newWorkOrder("门锁更换");
        // The intent carries the amount as a Float, the order id as a Long and order_cate 1.
        Intent fromOrder = new Intent(RuntimeEnvironment.getApplication(), PayForActivity.class)
                .putExtra(PayForActivity.EXTRA_PAY_MONEY, Float.valueOf(50f)).putExtra(PayForActivity.EXTRA_PAY_ORDER, orderId)
                .putExtra("order_cate", 1);
        PayForActivity pay = Robolectric.buildActivity(PayForActivity.class, fromOrder).setup().get();
        // The Float 50f is shown with two decimals, as "50.00".
        assertEquals("50.00", ((TextView) pay.findViewById(R.id.need_to_pay_for)).getText().toString());
        // The balance arrives in a reply, so the test waits until the screen shows this text,
        // which the javadoc ties to WeChat being chosen for lack of balance.
        waitFor(() -> screenText(pay).contains("余额不足"));
        pay.findViewById(R.id.pay_for_btn).performClick();
        // The payment app answers unpaid, and the screen shows the cancelled toast; waitFor gives
        // that answer time to arrive.
        waitFor(() -> pay.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // After the cancelled answer, the pay button is clickable again.
        assertTrue(pay.findViewById(R.id.pay_for_btn).isClickable());
    }

    /**
     * A work order of 50 may use the office's coupon "50 less 5": picked on the coupon screen it
     * leaves 45, paid from the wallet; the screen answers success and the coupon is used up.
     */
    @Test
    public void workOrderPaidFromTheWalletWithACoupon() throws Exception {
        logIn("13911110035");
        Long orderId = PropertyJobs.newWorkOrder("空调清洗");
        // A deposit of 100 covers the order of 50, so the wallet can pay it.
        com.lorvivia.zjh.AppTestSupport.server().deposit("13911110035", 100);
        Intent fromOrder = new Intent(RuntimeEnvironment.getApplication(), PayForActivity.class)
                .putExtra(PayForActivity.EXTRA_PAY_MONEY, Float.valueOf(50f)).putExtra(PayForActivity.EXTRA_PAY_ORDER, orderId)
                .putExtra("order_cate", 1);
        PayForActivity pay = Robolectric.buildActivity(PayForActivity.class, fromOrder).setup().get();
        // waitForReplies lets both the balance reply and the coupon list reply land before their
        // views are read.
        com.lorvivia.zjh.AppTestSupport.waitForReplies(); // the wallet's balance and the coupons
        assertEquals("1张可用", ((TextView) pay.findViewById(R.id.coupon_count)).getText().toString());
        pay.findViewById(R.id.coupon_count).performClick();
        Intent picker = started(pay);
        // The coupon screen receives the usable coupon ids as one string, here the single coupon
        // 651.
        assertEquals("651", picker.getStringExtra("couponsIds"));
        // The returned coupon takes 5 off a quota of 50, the office's "50 less 5".
        CouponsListBean.AbleUseInfoBean coupon = new Gson().fromJson(
                "{coupon_id:651,type:1,amount:5,quota:50,exchange_explain:'全场通用',ucid:'651'}", CouponsListBean.AbleUseInfoBean.class);
        // receiveResult hands the picked coupon back as if the picker had finished with RESULT_OK,
        // and idle lets the screen update the amount.
        shadowOf(pay).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ableUseInfoBean", coupon));
        idle();
        // 50 minus the coupon's 5 leaves 45, formatted through need_pay_other_money with 45f.
        assertEquals(pay.getString(R.string.need_pay_other_money, 45f), ((TextView) pay.findViewById(R.id.pay_for_end_money)).getText().toString());

        pay.findViewById(R.id.pay_for_btn).performClick();
        // A wallet payment finishes the screen with RESULT_OK and pay_result "success" for the
        // screen that started it.
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("success", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
        // The order list now reports the order as paid, with order_ispay 1.
        assertEquals(Integer.valueOf(1), PropertyJobs.latestOrder().getOrder_ispay());
        // A second pay screen for the same order finds no usable coupon, which shows the payment
        // used it up.
        PayForActivity next = Robolectric.buildActivity(PayForActivity.class, fromOrder).setup().get();
        com.lorvivia.zjh.AppTestSupport.waitForReplies();
        assertEquals("0张可用", ((TextView) next.findViewById(R.id.coupon_count)).getText().toString());
    }

    /**
     * A page's POS payment shows the amount, the order and its code; the payment notice pushed to
     * the app opens the success screen, and its confirm closes both. The JS bridge's POS call
     * hands the amount too.
     */
    @Test
    public void posCodeShowsOrderAndPaymentNoticeOpensSuccess() throws Exception {
        logIn("13911110034");
        // The pospay link carries the order number and money=12.5, and the POS screen shows the
        // money with two decimals, as 12.50.
        Activity page = link("zjh://?action=pospay&order_no=P1001&money=12.5");
        QrCodeForPosActivity qr = open(page, QrCodeForPosActivity.class);
        String shown = screenText(qr);
        assertTrue(shown, shown.contains("12.50") && shown.contains("P1001"));

        // The notice is a CMD message with the face_to_face_payment_notify action and a
        // message_body whose JSON has status 1. Delivering it to the chat manager makes the POS
        // screen start the success screen.
        EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        notice.addBody(new CmdMessageBody("face_to_face_payment_notify"));
        notice.setAttribute("message_body", "{\"status\":1}");
        EMChatManager.getInstance().deliverMessage(notice);
        PosPaySuccessActivity success = open(qr, PosPaySuccessActivity.class);
        // The success text repeats the amount from the link, 12.50.
        assertTrue(screenText(success).contains("您已成功支付12.50元"));
        success.findViewById(R.id.tv_confirm).performClick();
        // The confirm sets a result and finishes the success screen. returnResult hands that
        // result back to the POS screen, which then finishes with RESULT_OK as well.
        returnResult(qr, success);
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());

        // Given the same kind of pospay url with money=8, the JS bridge makes the page start
        // another POS screen, which shows 8.00. idle runs that start before open looks for it.
        new JsCallFactory((BaseBrowserActivity) page).handleUrl("zjh://?action=pospay&order_no=P1002&money=8");
        idle();
        QrCodeForPosActivity fromBridge = open(page, QrCodeForPosActivity.class);
        assertTrue(screenText(fromBridge).contains("8.00"));
    }
}
