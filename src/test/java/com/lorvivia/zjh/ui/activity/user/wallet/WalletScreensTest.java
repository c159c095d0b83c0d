/*
 * Runs the wallet screens under Robolectric against the local server, each test logging in under
 * its own mobile number. The first test deposits a balance, buys flowers with it, gives two away
 * through the business API, then reloads the wallet in a later second and follows the purchase and
 * the gift through the flower count, the trade, given and all pages, the purchase history and the
 * money list. The second switches the payment library's test answer between cancel and success on
 * the buy and channel screens. The third checks that a wallet opened for a top-up starts the
 * recharge page exactly once.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import static com.lorvivia.zjh.AppTestSupport.latestDialog;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.AppTestSupport.waitForReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.CreateDynamicResponseBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.SPUtils;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The wallet against the local server: flowers bought from the balance and then shown on the
 * flower-and-hammer screen, the trade list, the purchase history and the money wallet; a payment
 * through the payment app (Ping++, which answers unpaid here unless a test says otherwise); a
 * top-up and the recharge page.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    /**
     * Runs after every test and puts the payment library back on the unpaid answer, because the
     * second test switches it to success partway through and that answer would otherwise carry
     * into whichever test runs next.
     */
    @After
    public void unpaid() {
        Pingpp.setAnswerForTest("cancel");
    }

    @Test
    public void flowersBoughtFromTheBalanceShowInTheWalletLists() throws Exception {
        LocalServer server = server();
        String mobile = "13900000601";
        logIn(mobile);
        bindRoom();
        // The 50 deposited here reaches the buy screen as its total_money extra (checked as 50f
        // below), and the five flowers bought later take 5 of it, which is why the money wallet
        // shows 45.00 at the end.
        server.deposit(mobile, 50);

        // setup() takes the activity through create, start and resume; waitForReplies then lets
        // its requests to the local server answer before the hammer count, still "0" because no
        // hammers have been dealt, is read.
        WalletNewActivity wallet = Robolectric.buildActivity(WalletNewActivity.class).setup().get();
        waitForReplies();
        assertEquals("0", ((TextView) wallet.findViewById(R.id.tv_my_wallet_hammer_number)).getText().toString());
        wallet.findViewById(R.id.tv_my_wallet_goto_buy_flower).performClick();
        // next returns the activity the click started, which must be the buy screen for the cast
        // to hold.
        BuyFlowerActivity buy = (BuyFlowerActivity) next(wallet);
        assertEquals(50f, buy.getIntent().getFloatExtra("total_money", 0), 0);

        EditText count = buy.findViewById(R.id.buy_flower_num_et);
        TextView tip = buy.findViewById(R.id.buy_flower_money_tip_tv);
        // One tap of the add button makes the count 11, and the tip is formatted from both 11 and
        // 11f, so a flower costs one unit of balance; the later -5 line for five flowers bears out
        // the same price.
        buy.findViewById(R.id.buy_flower_num_add_btn).performClick();
        assertEquals("11", count.getText().toString());
        assertEquals(buy.getString(R.string.buy_flower_money_tip, 11, 11f), tip.getText().toString());
        buy.findViewById(R.id.buy_flower_num_subtract_btn).performClick();
        // Emptying the field makes the screen write "0" back into it, and a pay tap with a zero
        // count is refused with a toast instead of reaching the server.
        count.setText("");
        assertEquals("0", count.getText().toString());
        buy.findViewById(R.id.buy_flower_pay_btn).performClick();
        assertEquals("请输入购买花朵数量", ShadowToast.getTextOfLatestToast());
        // With five flowers the pay tap spends from the balance; the result dialog names the
        // count, and its cancel button closes the buy screen.
        count.setText("5");
        buy.findViewById(R.id.buy_flower_pay_btn).performClick();
        Dialog done = resultDialog();
        assertEquals(buy.getString(R.string.buy_success, 5), ((TextView) done.findViewById(R.id.tv_buy_flower_title)).getText().toString());
        done.findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(buy.isFinishing());

        // Two of them given to the estate's steward, as the reward screen sends it.
        Map<String, Object> reward = new HashMap<>();
        // Gives 2 of the 5 flowers and no hammers (knife_num 0) to user 701 in village 101, the
        // same request the reward screen sends; 5 bought minus 2 given is the "3" checked after
        // the reload.
        reward.put("village_id", 101);
        reward.put("content", "谢谢帮忙");
        reward.put("flower_num", 2);
        reward.put("knife_num", 0);
        reward.put("to_ids", "701");
        BusinessApi.getInstance().createCommunityMessage(reward, new ResponseCallback<CreateDynamicResponseBean>() {
            @Override
            public void onSuccess(CreateDynamicResponseBean created) {
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // Turns any server error on this request into an assertion failure carrying its
                // message; onSuccess ignores the created message.
                throw new AssertionError(e.getMessage());
            }
        });
        waitForReplies();

        // Back on the wallet screen, reloaded in a later second (its first page lists what is older than
        // the second it asks in, as its next pages ask below their last row's).
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        WalletNewActivity reloaded = Robolectric.buildActivity(WalletNewActivity.class).setup().get();
        waitForReplies();
        assertEquals(reloaded.getString(R.string.flower_count_format, "3"),
                ((TextView) reloaded.findViewById(R.id.tv_my_wallet_flower_number)).getText().toString());
        ViewPager pages = reloaded.findViewById(R.id.vp_wallet_new_pager);
        // The radio buttons select pages of the pager: all is 0, trading 1, flower 2 and hammers
        // 3, as getCurrentItem and getItem confirm below.
        reloaded.findViewById(R.id.rb_wallet_state_trading).performClick();
        assertEquals(1, pages.getCurrentItem());
        ExpandableListView trades = list(pages, 1, R.id.wallet_trading_lv);
        // The trade page holds one month group with two rows, the gift (the consumer title) first
        // and the purchase second.
        waitFor(() -> trades.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(2, trades.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(reloaded.getString(R.string.trade_consumer_flower_title), title(trades, 0));
        assertEquals(reloaded.getString(R.string.trade_buy_flower_title), title(trades, 1));

        reloaded.findViewById(R.id.rb_wallet_state_flower).performClick();
        assertEquals(2, pages.getCurrentItem());
        ExpandableListView given = list(pages, 2, R.id.ptrl_my_wallet_history);
        waitFor(() -> given.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(reloaded.getString(R.string.reward_flower_str, "王敏"), title(given, 0));
        // The row opens the message the flowers were given with, as does its row on the first page (all).
        given.getExpandableListAdapter().getChildView(0, 0, false, null, given).performClick();
        assertEquals("谢谢帮忙", message(reloaded));
        reloaded.findViewById(R.id.rb_wallet_state_all).performClick();
        View allPage = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        ListView all = ((PullToRefreshListView) allPage.findViewById(R.id.wallet_all_lv)).getRefreshableView();
        // The ListView counts the pull-to-refresh header views in its adapter, so one data row
        // means a count of headers + 1, and the first data row sits at index
        // getHeaderViewsCount().
        waitFor(() -> all.getAdapter().getCount() == all.getHeaderViewsCount() + 1);
        View gift = all.getAdapter().getView(all.getHeaderViewsCount(), null, all);
        assertEquals(title(given, 0), ((TextView) gift.findViewById(R.id.trade_title_tv)).getText().toString());
        gift.performClick();
        assertEquals("谢谢帮忙", message(reloaded));
        // No hammers dealt.
        View hammerPage = ((FragmentPagerAdapter) pages.getAdapter()).getItem(3).getView();
        // With no hammers dealt, the hammer page ends up showing its touch-to-reload view instead
        // of rows.
        waitFor(() -> hammerPage.findViewById(R.id.tv_wallet_touch_reload).getVisibility() == View.VISIBLE);

        PurchaseHistoryActivity history = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        ListView purchases = ((PullToRefreshListView) history.findViewById(R.id.pull_listview_purchasehistory)).getRefreshableView();
        // Waits until at least one data row follows the header views; the purchase row's payment
        // text begins with the number of flowers bought.
        waitFor(() -> purchases.getAdapter().getCount() > purchases.getHeaderViewsCount());
        View row = purchases.getAdapter().getView(purchases.getHeaderViewsCount(), null, purchases);
        assertTrue(((TextView) row.findViewById(R.id.tv_item_purchase_history_payment)).getText().toString().startsWith("购买5朵花朵"));

        MyWalletActivity money = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        waitForReplies();
        // 50 deposited minus 5 spent on flowers is the 45.00 the balance shows.
        assertEquals(money.getString(R.string.money_string_yuan, "45.00"),
                ((TextView) money.findViewById(R.id.tv_account_balance_number)).getText().toString());
        RecyclerView moneyRows = money.findViewById(R.id.rv_my_wallet_list);
        // The money list holds three items; the one at child index 1 is the flower purchase,
        // recorded as -5.
        waitFor(() -> moneyRows.getAdapter().getItemCount() == 3);
        assertEquals("-5", ((TextView) moneyRows.getChildAt(1).findViewById(R.id.tv_my_wallet_item_number)).getText().toString());
        assertEquals("购买鲜花", ((TextView) moneyRows.getChildAt(1).findViewById(R.id.tv_my_wallet_item_name)).getText().toString());
    }

    @Test
    public void paymentAppAnswersUnpaidOrPaid() throws Exception {
        String mobile = "13900000602";
        logIn(mobile);
        bindRoom();
        // Opened as from the reward page; choosing the wx layout sends the payment to the payment
        // library, whose cancel answer produces the pay_cancel toast and leaves the pay button
        // clickable so the user can try again.
        BuyFlowerActivity buy = Robolectric.buildActivity(BuyFlowerActivity.class,
                new Intent().putExtra("from_reward_page", true)).setup().get();
        waitForReplies();
        buy.findViewById(R.id.aggregate_pay_wx_layout).performClick();
        buy.findViewById(R.id.buy_flower_pay_btn).performClick();
        waitFor(() -> buy.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(buy.findViewById(R.id.buy_flower_pay_btn).isClickable());

        // The recharge page of the web wallet: a top-up paid through the payment app.
        Intent recharge = new Intent().putExtra("payment_type", 1).putExtra("payment_amount", "20");
        SelectPayChannelActivity channel = Robolectric.buildActivity(SelectPayChannelActivity.class, recharge).setup().get();
        // Clears the earlier pay_cancel toast so the wait below can only pass on a toast raised by
        // this screen, not the buy screen's old one.
        ShadowToast.reset();
        channel.findViewById(R.id.btn_pay_confirm).performClick();
        waitFor(() -> channel.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // Left at success for the rest of this test, so the reward payment below is answered as
        // paid too.
        Pingpp.setAnswerForTest("success");
        channel.findViewById(R.id.btn_pay_confirm).performClick();
        Dialog paid = latestDialog();
        assertEquals("您已成功充值20元", ((TextView) paid.findViewById(R.id.sdl__message)).getText().toString());
        paid.findViewById(R.id.sdl__positive_button).performClick();
        Activity wallet = next(channel);
        assertTrue(wallet instanceof MyWalletActivity);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, wallet.getIntent().getFlags());

        // A reward to someone in one of the user's own estates goes back to the rewards.
        Intent reward = new Intent().putExtra("payment_type", 2).putExtra("village_id", "101").putExtra("amount", "2")
                .putExtra("to_id", "701").putExtra("reason", "服务好");
        // payment_type 2 pays a reward of 2 to user 701 in village 101; the confirm ends with the
        // praise_ok toast.
        SelectPayChannelActivity rewardChannel = Robolectric.buildActivity(SelectPayChannelActivity.class, reward).setup().get();
        rewardChannel.findViewById(R.id.btn_pay_confirm).performClick();
        waitFor(() -> rewardChannel.getString(R.string.praise_ok).equals(ShadowToast.getTextOfLatestToast()));
        // The screen hands every reply to the payment app, so it offers no payment from the wallet.
        assertEquals(View.GONE, rewardChannel.findViewById(R.id.aggregate_pay_balance_layout).getVisibility());
    }

    @Test
    public void walletOpenedForATopUpOpensTheRechargePageOnce() throws Exception {
        logIn("13900000603");
        // The JUMP_TO_PAY_PAGE extra makes the wallet start the web browser on its own, with
        // from_where and the recharge address under the CDN base URL.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent().putExtra("JUMP_TO_PAY_PAGE", true)).setup().get();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it pulled, because a lambda
        // cannot assign a local variable.
        waitFor(() -> (started[0] = shadowOf(wallet).getNextStartedActivity()) != null);
        assertEquals(WebBrowserActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("MyWalletActivity", started[0].getStringExtra("from_where"));
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/recharge", started[0].getStringExtra("extra_url"));
        // After the recharge page returns OK and the wallet's replies are in, nothing else is
        // started, so the jump happens once; the recharge button still opens the browser and the
        // wallet stays open.
        shadowOf(wallet).receiveResult(started[0], Activity.RESULT_OK, null);
        waitForReplies();
        assertNull(shadowOf(wallet).getNextStartedActivity());
        wallet.findViewById(R.id.tv_my_wallet_recharge).performClick();
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        assertFalse(wallet.isFinishing());
    }

    /** The user's house in the seed estate, kept as the app keeps it after login (its village current). */
    private static void bindRoom() throws Exception {
        // Binds room 302 with the token that login stored under java_login_token; execute() runs
        // the request on this thread, and close() releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(server().url() + "/v13/cottage/binding")
                .header("token", SPUtils.getInstance().getString("java_login_token", ""))
                .post(new FormBody.Builder().add("room_id", "302").add("user_truename", "李梅").build()).build()).execute().close();
        // Fetching the villages afterwards is what makes a village current; the wait ends when the
        // application's village id is no longer 0.
        VillageManager.getInstance().fetchVillages();
        waitFor(() -> ZJHApplication.getInstance().getVillageId() != 0);
    }

    /** The text of the message the screen opens next (DynamicDetailActivity). */
    private static String message(Activity from) throws Exception {
        Intent[] detail = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so each call reads
        // the start that follows the last one read.
        waitFor(() -> (detail[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(DynamicDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        // The started intent carries the message as a DynamicItemBean under dynamic_bean, and its
        // content is the text given with the flowers.
        return detail[0].<DynamicItemBean>getParcelableExtra("dynamic_bean").getContent();
    }

    /** The month-grouped list on a page of the flower-and-hammer screen. */
    private static ExpandableListView list(ViewPager pages, int page, int id) {
        View view = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
        // The page fragment's view holds the pull-to-refresh wrapper, which is unwrapped to the
        // ExpandableListView it contains.
        return ((PullToRefreshExpandableListView) view.findViewById(id)).getRefreshableView();
    }

    /** The title of the row at this place in the first month. */
    private static String title(ExpandableListView list, int row) {
        // Group 0 is the first month, and passing a null convertView builds the row afresh.
        View view = list.getExpandableListAdapter().getChildView(0, row, false, null, list);
        return ((TextView) view.findViewById(R.id.trade_title_tv)).getText().toString();
    }

    private static Dialog resultDialog() throws Exception {
        Dialog[] dialog = new Dialog[1];
        // Waits for a dialog that is showing and has the tv_dialog_cancel view, so a latest dialog
        // without that view is passed over until the result dialog appears.
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.tv_dialog_cancel) != null);
        return dialog[0];
    }
}
