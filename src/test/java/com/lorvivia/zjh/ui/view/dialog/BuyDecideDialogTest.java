/*
 * Robolectric tests of the goods page's buy dialog. openBuyDialog logs in, builds the goods page
 * for goods 601, taps its buy button, and waits until the dialog has loaded the goods' name. The
 * tests then work the dialog's count and confirm buttons, and check the payment page started or
 * the goods page left open. The first test also checks the order read back from the server. Real
 * sleeps are needed because the tap guard measures wall time, not the looper's clock.
 */
package com.lorvivia.zjh.ui.view.dialog;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.ui.view.ViewJobs.idle;
import static com.lorvivia.zjh.ui.view.ViewJobs.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvivia.zjh.AppTestSupport;
import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.OrderPayWebActivity;
import com.lorvivia.zjh.ui.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Buying from a goods page (as the shop page's gotoStoreDetail call opens it): the buy dialog
 * loads the goods with its sizes, the count sets the price, and confirming places the order at
 * the server and opens its payment page.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyDecideDialogTest {

    @Test
    public void theChosenCountIsOrderedAndItsPaymentPageOpens() throws Exception {
        BuyDecideDialog dialog = openBuyDialog("13800000305");
        CommodityDetailWebActivity goodsPage = (CommodityDetailWebActivity) dialog.getActivity();
        TextView name = dialog.getView().findViewById(R.id.tv_name);
        assertEquals("东北大米5kg", name.getText().toString());
        FlowLayout sizes = dialog.getView().findViewById(R.id.standard_layout);
        // The first size in the flow layout is checked by default, so an order placed without
        // choosing one uses it.
        RadioButton size = sizes.getChildAt(0).findViewById(R.id.rb_all);
        assertEquals("5kg", size.getText().toString());
        assertTrue(size.isChecked());
        TextView price = dialog.getView().findViewById(R.id.tv_price);
        // The price is the unit price, 49.9, put through the price_with_sign format.
        assertEquals(goodsPage.getString(R.string.price_with_sign, 49.9f), price.getText().toString());

        dialog.getView().findViewById(R.id.plus).performClick();
        dialog.getView().findViewById(R.id.plus).performClick();
        dialog.getView().findViewById(R.id.minus).performClick();
        // Starting from 1, two pluses and one minus leave 2, and the price becomes 49.9 × 2 =
        // 99.8.
        assertEquals("2", ((EditText) dialog.getView().findViewById(R.id.count_value)).getText().toString());
        assertEquals(goodsPage.getString(R.string.price_with_sign, 49.9f * 2), price.getText().toString());
        assertTrue(dialog.getView().findViewById(R.id.minus).isEnabled());

        Thread.sleep(510); // the fast-tap guard counts the real time since the buy tap
        // Runs whatever was posted to the main looper during the sleep, before the confirm tap.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.confirm_btn).performClick();
        Intent payment = started(goodsPage);
        assertEquals(OrderPayWebActivity.class.getName(), payment.getComponent().getClassName());
        // The payment URL ends in the new order's id followed by /0; group 1 captures that id for
        // the lookup below.
        Matcher payUrl = Pattern.compile("https://webapp.example/shopping/order/getpayorderinfos/(\\d+)/0").matcher(payment.getStringExtra("extra_url"));
        assertTrue(payment.getStringExtra("extra_url"), payUrl.matches());
        // Placing the order also removes the dialog from the page.
        assertFalse(dialog.isAdded());

        Reply<MyOrderListBean.RowsBean> orderReply = new Reply<MyOrderListBean.RowsBean>() {};
        // The order is read back by the id taken from the URL. It holds the count 2, the size 5kg,
        // and a total of 2 × 49.9 = 99.8.
        BusinessApi.getInstance().getOrderDatail(Integer.parseInt(payUrl.group(1)), orderReply);
        MyOrderListBean.RowsBean order = orderReply.await();
        assertEquals(2, order.getGoods_quantity());
        assertEquals("5kg", order.getGoods_specification());
        assertEquals(99.8, order.getOrder_total_price(), 0.001);
    }

    @Test
    public void closingTheDialogBeforeTheOrderIsPlacedKeepsTheGoodsPage() throws Exception {
        BuyDecideDialog dialog = openBuyDialog("13800000306");
        CommodityDetailWebActivity goodsPage = (CommodityDetailWebActivity) dialog.getActivity();

        Thread.sleep(510); // the fast-tap guard counts the real time since the buy tap
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.confirm_btn).performClick();
        dialog.dismiss(); // closed before the order's reply
        // Runs the dismissal's fragment transaction now, so the dialog is already gone when the
        // order's reply is delivered.
        goodsPage.getSupportFragmentManager().executePendingTransactions();
        AppTestSupport.waitForReplies();
        // A reply that arrives for a closed dialog must not finish the goods page.
        assertFalse(goodsPage.isFinishing());
        Thread.sleep(510); // so that the next buy tap is not taken for a fast second tap
    }

    /** Logged in as the account, the goods page's buy button opens the dialog, which loads the goods. */
    private static BuyDecideDialog openBuyDialog(String account) throws Exception {
        logIn(account);
        // The page gets the goods URL, coupon 651 and the goods id, which is passed as a string.
        CommodityDetailWebActivity goodsPage = Robolectric.buildActivity(CommodityDetailWebActivity.class, new Intent()
                .putExtra("extra_url", "https://webapp.estate-app.example/wuye/store/storeInfo/601")
                .putExtra("coupon_id", 651).putExtra("goods_id", "601")).setup().get();
        goodsPage.findViewById(R.id.buy_immediately_layout).performClick();
        // Lets the buy tap's work run, so the dialog is added before it is looked up.
        idle();
        // The page adds the dialog under its own simple class name, which is why that is the tag
        // looked up here.
        BuyDecideDialog dialog = (BuyDecideDialog) goodsPage.getSupportFragmentManager().findFragmentByTag(CommodityDetailWebActivity.class.getSimpleName());
        TextView name = dialog.getView().findViewById(R.id.tv_name);
        // The name is filled only once the goods have loaded, so an empty name means the dialog is
        // not ready yet.
        waitFor(() -> name.getText().length() > 0);
        return dialog;
    }
}
