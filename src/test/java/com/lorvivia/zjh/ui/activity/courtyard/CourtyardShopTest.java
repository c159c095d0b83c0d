/*
 * Robolectric tests that drive the shop's screens against the test server reached through
 * AppTestSupport and BusinessApi. Each test logs in with its own mobile number. It seeds server
 * state directly (addresses, orders, shipping, refunds), then opens activities and taps views. The
 * static helpers carry a common rhythm: open builds and idles an activity, next polls for the
 * activity it started, rows and tab wait until a list shows its server data, and pause spaces taps
 * out past the app's double-tap guard. Results passed between screens are relayed by hand with
 * receiveResult or newIntent, because Robolectric starts no second activity itself.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import static com.lorvivia.zjh.AppTestSupport.latestDialog;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.WebTestSupport.mainScreen;
import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static com.lorvivia.zjh.ui.view.ViewJobs.tap;
import static com.lorvivia.zjh.ui.view.ViewJobs.text;
import static com.lorvivia.zjh.ui.view.ViewJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.bridge.CommodityListBean;
import com.lorvivia.zjh.bridge.CouponsListBean;
import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.bridge.ShippingAddressBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.utils.SearchHistoryUtils;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The courtyard shop: its mall tab, search, goods lists, collections, addresses, orders and coupons. */
@RunWith(RobolectricTestRunner.class)
public class CourtyardShopTest {

    /**
     * setup() runs the activity through create, start, resume and visible. The idle after it runs
     * what those callbacks posted to the main looper, so views filled by posted work exist before
     * the caller asserts on them.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The main looper, with a frame's time so lists lay out their rows. */
    static void idle() {
        // idleFor moves the paused main looper's clock 20 ms ahead and runs every task due by
        // then. Work posted with a longer delay stays queued for a later idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls see consecutive
     * starts. A test that ignores one start must still consume it, as the search steps below do.
     */
    static Intent next(Activity from) throws Exception {
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The WebView shadow records the last URL passed to loadUrl, javascript: URLs included. So
     * after a page runs a script, this returns the script rather than the page address.
     */
    static String loaded(BaseBrowserActivity browser) {
        return shadowOf(browser.getWebView()).getLastLoadedUrl();
    }

    /** The rows a list shows once the server's reply is in. */
    static RecyclerView rows(Activity screen, int id, int count) throws Exception {
        // The list is looked up once; the condition idles on every poll before counting, so rows
        // the adapter posts after the reply get laid out. The >= test accepts lists that show more
        // rows than asked for.
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> {
            idle();
            return list.getChildCount() >= count;
        });
        return list;
    }

    @Test
    public void theMallTabSearchesAndOpensWhatItShows() throws Exception {
        // The user id is kept because the mall page's URL embeds it.
        long userId = logIn("13800000121").getUserID();
        MainActivity main = mainScreen();
        // ll_youxuan is the main screen's button for the mall tab; the idle lets the fragment
        // transaction commit.
        main.findViewById(R.id.ll_youxuan).performClick();
        idle();
        CourtyardMallFragment mall = null;
        // Keeps the last CourtyardMallFragment among the attached fragments; mall stays null if
        // none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            mall = fragment instanceof CourtyardMallFragment ? (CourtyardMallFragment) fragment : mall;
        }
        // Shown, the tab loads the estate's mall page (and asks it for the cart's count, as after
        // each load).
        WebView page = find(mall.getView(), WebView.class);
        // The fragment's extra_url argument is the page it loaded, with village_id 0 and the
        // logged-in user's id.
        assertEquals("https://webapp.service.example/yardadvertisement/advertisement/getyardalladvertisements?village_id=0&user_id=" + userId,
                mall.getArguments().getString("extra_url"));
        // The last load is already the cart-count script, not the page URL, so the page finished
        // loading during setup and the fragment followed it with this call.
        assertEquals("javascript:setCartNum()", shadowOf(page).getLastLoadedUrl());
        // Loading about:blank first means the next assertion can only pass if onPageFinished
        // itself issued setCartNum again.
        page.loadUrl("about:blank");
        shadowOf(page).getWebViewClient().onPageFinished(page, mall.getArguments().getString("extra_url"));
        assertEquals("javascript:setCartNum()", shadowOf(page).getLastLoadedUrl());
        // Pulled down, the page loads again.
        int reloads = shadowOf(page).getReloadInvocations();
        ((PullToRefreshBase<?>) mall.getView().findViewById(R.id.refresh_relative_layout)).setRefreshing();
        // setRefreshing fires the pull-to-refresh listener, which must reload the WebView exactly
        // once.
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
        // The page's links: the house pages, a goods list, anything else is a goods page.
        String[][] links = {
                {"https://cdn.community-app.example/fangguanjia/index", HouseHousekeeperActivity.class.getName()},
                {"https://webapp.service.example/yardadvertisement/advertisement/getyardgoodslist?type=1", CommoditySearchResultActivity.class.getName()},
                {"https://webapp.shop.example/wuye/store/storeInfo/601", CommodityDetailWebActivity.class.getName()}};
        // Each row pairs a link with the activity it must start; link[0] also serves as the
        // assertion message. The started intent carries the link unchanged as extra_url.
        for (String[] link : links) {
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link[0]);
            Intent opened = next(main);
            assertEquals(link[0], link[1], opened.getComponent().getClassName());
            assertEquals(link[0], opened.getStringExtra("extra_url"));
        }
        // The like icon opens a goods-list page whose query string is not checked; only its prefix
        // is.
        mall.getView().findViewById(R.id.iv_like).performClick();
        assertTrue(next(main).getStringExtra("extra_url").startsWith("https://webapp.service.example/yardadvertisement/advertisement/goodsList?"));
        mall.getView().findViewById(R.id.iv_buy_car).performClick();
        assertEquals("https://webapp.service.example/shopping/cart", next(main).getStringExtra("extra_url"));
        // The search box is a button here: a click starts the search screen instead of taking
        // input.
        mall.getView().findViewById(R.id.edit_search).performClick();
        assertEquals(CommoditySearchActivity.class.getName(), next(main).getComponent().getClassName());

        // Searching: the typed key opens its results and joins the history, whose chips search
        // again; the history can be cleared.
        CommoditySearchActivity search = open(CommoditySearchActivity.class, new Intent());
        // CommoditySearchActivity is opened fresh with an empty intent, independent of the intent
        // the mall started.
        EditText box = search.findViewById(R.id.edit_search);
        box.setText(" 大米 ");
        // The IME search action runs the search. The surrounding spaces are trimmed, so search_key
        // is the bare key and the URL carries it percent-encoded as UTF-8 with village_id 0.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next(search);
        assertEquals("大米", results.getStringExtra("search_key"));
        assertEquals("https://webapp.shop.example/shopping/search?keyword=%E5%A4%A7%E7%B1%B3&village_id=0", results.getStringExtra("extra_url"));
        box.setText("鸡蛋");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The second search's intent is consumed so the chip's intent is the next one read.
        next(search);
        // The first key is now a history chip inside rcv_history; text returns the TextView
        // showing it.
        TextView chip = text(search.findViewById(R.id.rcv_history), "大米");
        // Emptying the box shows that the chip's click takes its key from the chip, not from the
        // box.
        box.setText("");
        chip.performClick();
        assertEquals("大米", next(search).getStringExtra("search_key"));
        // Both keys went into the stored history, which the clear below must empty.
        assertTrue(SearchHistoryUtils.getSearchHistory().contains("鸡蛋"));
        // Clearing asks for confirmation in a dialog; idles before and after let it appear and
        // then act.
        search.findViewById(R.id.iv_delete).performClick();
        idle();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        idle();
        // Either a null or an empty history counts as cleared. With it gone, the rl_kong view
        // becomes visible.
        assertTrue(SearchHistoryUtils.getSearchHistory() == null || SearchHistoryUtils.getSearchHistory().isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_kong).getVisibility());

        // The results page: a new key loads its results, a goods link opens the goods page, back
        // closes the search too.
        CommoditySearchResultActivity found = open(CommoditySearchResultActivity.class, results);
        EditText key = found.findViewById(R.id.edit_search);
        assertEquals("大米", key.getText().toString());
        // A key with an inner space and an ampersand is encoded as %20 and %26 rather than trimmed
        // or split. The results page then loads it on the shop-portal host, not the host in the
        // URL it was handed.
        key.setText("有机 鸡蛋&");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://webapp.shop-portal.example/shopping/search?keyword=%E6%9C%89%E6%9C%BA%20%E9%B8%A1%E8%9B%8B%26&village_id=0", loaded(found));
        // iv_clear empties the key box.
        found.findViewById(R.id.iv_clear).performClick();
        assertEquals("", key.getText().toString());
        // A goods link inside the results page opens the goods page, as it does from the mall tab.
        shadowOf(found.getWebView()).getWebViewClient().shouldOverrideUrlLoading(found.getWebView(), "https://webapp.shop.example/wuye/store/storeInfo/602");
        assertEquals(CommodityDetailWebActivity.class.getName(), next(found).getComponent().getClassName());
        // Back finishes the results page. Its result code, relayed to the search screen by hand,
        // must finish the search screen too.
        found.findViewById(R.id.iv_back).performClick();
        assertTrue(found.isFinishing());
        shadowOf(search).receiveResult(results, shadowOf(found).getResultCode(), null);
        assertTrue(search.isFinishing());
    }

    /** Back on a goods page: the page reports its leaving first (its answer comes back), then the app goes on. */
    static void back(CommodityDetailWebActivity page) {
        // onBackPressed on a goods page evaluates a script and waits for its callback. Answering
        // with the string null stands for the page's reply, and the idle runs what the app does
        // next.
        page.onBackPressed();
        shadowOf(page.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        idle();
    }

    @Test
    public void aGoodsPageGoesOnToItsAddressAndPaymentAndBackLeadsToTheOrders() throws Exception {
        // The wallet deposit of 100 funds the wallet payment (pay_yepay) later in this test.
        String mobile = "13800000127";
        logIn(mobile);
        server().deposit(mobile, 100);
        CommodityDetailWebActivity goods = open(CommodityDetailWebActivity.class,
                new Intent().putExtra("extra_url", "https://webapp.shop.example/wuye/store/storeInfo/601"));
        WebView page = goods.getWebView();
        // A goods page can be shared, in WeChat, which is not here.
        goods.findViewById(R.id.title_ib_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wx).performClick();
        assertEquals(goods.getString(R.string.not_install_wx_app), ShadowToast.getTextOfLatestToast());

        // The address step opens a page of its own, which hands the payment page back to this one.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://webapp.shop.example/shopping/address?goods_id=601&target=new");
        ShadowActivity.IntentForResult step = shadowOf(goods).getNextStartedActivityForResult();
        assertEquals(1000, step.requestCode);
        // The address step is another CommodityDetailWebActivity, opened with the intent the goods
        // page started.
        CommodityDetailWebActivity address = open(CommodityDetailWebActivity.class, step.intent);
        // onPageLoaded is called by hand with the URL the address page loaded, standing in for the
        // page finishing its load.
        address.onPageLoaded(address.getWebView(), loaded(address));
        String payPage = "https://webapp.shop.example/shopping/order/pay?order_id=1";
        // A pay-page link inside the address step finishes that step, handing the pay URL back in
        // its result intent.
        shadowOf(address.getWebView()).getWebViewClient().shouldOverrideUrlLoading(address.getWebView(), payPage);
        assertTrue(address.isFinishing());
        // The address step's result code and intent are relayed to the goods page. The goods page
        // then loads the pay URL with village_id=0&pd=android appended.
        shadowOf(goods).receiveResult(step.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertTrue(loaded(goods).startsWith(payPage + "&village_id=0&pd=android"));
        // Once the page has made the order, back asks the page's own dialog.
        goods.isCreateOrder("1");
        goods.onBackPressed();
        assertEquals("javascript:page.showDialog()", loaded(goods));

        // Paid from the wallet, a group buy's success page leads on to its notice, and that to the paid orders.
        String orderNo = order(601, 1).getString("order_no");
        // The pay_yepay action pays from the wallet and asks the page for order details by script.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "zjh://x?action=pay_yepay&order_no=" + orderNo);
        // evaluateJavascript hands back a JSON-encoded value, so the reply is a quoted string
        // holding escaped JSON. Its body names a bulk activity with ext_id 7 and goods_id 601.
        shadowOf(page).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"{\\\"body\\\":{\\\"activity_type\\\":\\\"bulk\\\",\\\"ext_id\\\":\\\"7\\\",\\\"goods_id\\\":\\\"601\\\"}}\"");
        // The success page load happens after the server reply, so it is polled for.
        waitFor(() -> loaded(goods).startsWith("https://webapp.shop.example/shopping/order/paysuccess"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Back on the success page finishes it and starts the group-buy notice, whose URL is built
        // from the ext_id and goods_id in the script's reply.
        back(goods);
        assertTrue(goods.isFinishing());
        CommodityDetailWebActivity notice = open(CommodityDetailWebActivity.class, next(goods));
        assertTrue(loaded(notice).startsWith("https://webapp.shop.example/villagetuan/Tuan/notice?ext_id=7&goods_id=601&"));
        back(notice);
        // Back on the notice starts the order list filtered by order_status 2; the one filtered by
        // 1 follows a cancelled payment.
        assertEquals("https://webapp.shop.example/shopping/order?order_status=2", next(notice).getStringExtra("extra_url"));
        assertTrue(notice.isFinishing());
        // A cancelled payment's page leads to the orders to pay; the order list itself closes.
        CommodityDetailWebActivity cancelled = open(CommodityDetailWebActivity.class,
                new Intent().putExtra("extra_url", "https://webapp.shop.example/shopping/order/payCancel"));
        // Back on the cancel page starts the orders page with order_status=1 and further
        // parameters after it.
        back(cancelled);
        CommodityDetailWebActivity orders = open(CommodityDetailWebActivity.class, next(cancelled));
        assertTrue(loaded(orders).startsWith("https://webapp.shop.example/shopping/order?order_status=1&"));
        back(orders);
        assertTrue(orders.isFinishing());
    }

    /** A user's pause between two taps (the app drops a tap within 500 ms of the one before). */
    static void pause() throws InterruptedException {
        // 510 ms clears the 500 ms window with 10 ms to spare.
        Thread.sleep(510);
    }

    @Test
    public void goodsAreListedByTypeAndCollected() throws Exception {
        logIn("13800000122");
        // Goods 601 is collected here, which the mall's count and the collection list below rely
        // on.
        CommodityDetailWebActivity goods = open(CommodityDetailWebActivity.class,
                new Intent().putExtra("extra_url", "https://webapp.shop.example/wuye/store/storeInfo/601"));
        // pause before collecting keeps the tap clear of the guard window after the activity
        // opened.
        pause();
        goods.findViewById(R.id.collection_layout).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // The shop's goods by type, with the user's collection count.
        ShoppingMallActivity mall = open(ShoppingMallActivity.class, new Intent());
        // The first list holds both seeded goods.
        RecyclerView list = rows(mall, R.id.recycler_view, 2);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("东北大米5kg", "有机鸡蛋30枚")));
        // The collection count reads 1 because of the collection made just above.
        assertEquals(mall.getString(R.string.my_collection_count, "1"), ((TextView) mall.findViewById(R.id.my_collection_tv)).getText().toString());
        TextView fresh = mall.findViewById(R.id.rb_type2);
        // The type tabs are labelled from the server, so the test waits for the label before
        // tapping it.
        waitFor(() -> "生鲜".equals(fresh.getText().toString()));
        fresh.performClick();
        // After the filter only the 30-egg goods stay; the rice goods must leave the list.
        waitFor(() -> {
            idle();
            return !texts(list).contains("东北大米5kg") && texts(list).contains("有机鸡蛋30枚");
        });
        // Row 0 is now goods 602, so its image starts that goods page for a result with request
        // code 152.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commodity_img).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals("https://webapp.shop.example/wuye/store/storeInfo/602", detail.intent.getStringExtra("extra_url"));
        assertEquals(152, detail.requestCode);
        pause();
        // Each tap on the mall screen is preceded by pause, or the guard would drop it.
        mall.findViewById(R.id.my_order_layout).performClick();
        assertEquals(MyOrderListActivity.class.getName(), next(mall).getComponent().getClassName());
        pause();
        // The collection opens for a result with request code 151, apart from the goods page's
        // 152.
        mall.findViewById(R.id.my_collection_layout).performClick();
        ShadowActivity.IntentForResult collection = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals(151, collection.requestCode);

        // The collection: edited, the chosen goods are deleted at the server.
        MyCollectionActivity collected = open(MyCollectionActivity.class, collection.intent);
        // The collection holds the one goods collected above.
        RecyclerView mine = rows(collected, R.id.recycler_view, 1);
        assertEquals("东北大米5kg", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        pause();
        // This first delete tap comes before edit mode is turned on; title_right1 then turns it on
        // and delete_btn is visible.
        collected.findViewById(R.id.delete_btn).performClick();
        collected.findViewById(R.id.title_right1).performClick();
        assertEquals(View.VISIBLE, collected.findViewById(R.id.delete_btn).getVisibility());
        pause();
        // Deleting with nothing chosen only toasts and leaves the list as it is.
        collected.findViewById(R.id.delete_btn).performClick();
        assertEquals("您未选择要删除的商品", ShadowToast.getTextOfLatestToast());
        idle();
        // Tapping the row chooses it for deletion.
        tap(mine.getChildAt(0));
        pause();
        collected.findViewById(R.id.delete_btn).performClick();
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The collection screen returns RESULT_OK once something was deleted.
        assertEquals(Activity.RESULT_OK, shadowOf(collected).getResultCode());
        Reply<CommodityListBean> left = new Reply<CommodityListBean>() {
        };
        // A list fetched straight from the server through BusinessApi comes back with no rows
        // after the deletion.
        BusinessApi.getInstance().getCommodityList(0, 1, 0, 10, left);
        assertTrue(left.await().getRows().isEmpty());
    }

    /** An address the user saved before, as the address form saves one. */
    static long saveAddress(long customer, String name, String address, int isDefault) throws Exception {
        // The keys match the ones the address form sends. Province, city and district ids are the
        // ones whose region the form below shows as its city text.
        Map<String, Object> form = new HashMap<>();
        form.put("customer_id", customer);
        form.put("receiver_name", name);
        form.put("receiver_mobile", "13800000000");
        form.put("province_id", 11);
        form.put("city_id", 1101);
        form.put("district_id", 110105);
        form.put("receipt_address", address);
        form.put("is_default", isDefault);
        Reply<String> saved = new Reply<String>() {
        };
        BusinessApi.getInstance().addReceiptAdress(form, saved);
        // The server's reply is JSON text; only its receipt_address_id is kept, which later tests
        // compare with what screens pass on.
        return new JSONObject(saved.await()).getLong("receipt_address_id");
    }

    static List<ShippingAddressBean> addresses(long customer) throws Exception {
        Reply<List<ShippingAddressBean>> list = new Reply<List<ShippingAddressBean>>() {
        };
        // The second argument is 0 here; the list is whatever the server returns for the customer.
        BusinessApi.getInstance().getAddressList(customer, 0, list);
        return list.await();
    }

    /** The row of a list that shows the text. */
    static View rowOf(RecyclerView list, String shown) {
        // Only rows that are laid out are searched, so a text in a row scrolled off screen is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), shown) != null) {
                return list.getChildAt(i);
            }
        }
        // Throwing an AssertionError fails the test with the missing text in its message, rather
        // than with a NullPointerException at the caller.
        throw new AssertionError("no row shows " + shown);
    }

    @Test
    public void addressesAreListedChosenEditedAndDeleted() throws Exception {
        long me = logIn("13800000123").getUserID();
        // The home address is saved as the default (1), the office one as not default (0).
        long home = saveAddress(me, "王五", "示例花园1号楼101", 1);
        long office = saveAddress(me, "赵六", "示例花园2号楼202", 0);
        // The payment page's changeAddress call opens the list with the order's address ticked.
        ActivityController<OrderPayWebActivity> payment = Robolectric.buildActivity(OrderPayWebActivity.class,
                new Intent().putExtra("extra_url", "https://webapp.shop.example/shopping/order/getpayorderinfos/77/0")).setup();
        OrderPayWebActivity pay = payment.get();
        // changeAddress carries the order's current address id, the office's, which the list marks
        // as chosen.
        shadowOf(pay.getWebView()).getWebViewClient().shouldOverrideUrlLoading(pay.getWebView(),
                "zjh://x?action=changeAddress&receipt_address_id=" + office + "&goods_id=601");
        ShippingAddressActivity list = open(ShippingAddressActivity.class, next(pay));
        RecyclerView rows = rows(list, R.id.rv_address_list_view, 2);
        // Only the office row shows the select icon; the home row shows the default tag instead.
        assertEquals(View.VISIBLE, rowOf(rows, "赵六").findViewById(R.id.iv_address_select_icon).getVisibility());
        assertEquals(View.GONE, rowOf(rows, "王五").findViewById(R.id.iv_address_select_icon).getVisibility());
        assertEquals(View.VISIBLE, rowOf(rows, "王五").findViewById(R.id.tv_shipping_default_address).getVisibility());
        // Chosen, an address goes back to the payment page, which loads the order with it.
        rowOf(rows, "王五").performClick();
        Intent chosen = next(list);
        assertEquals(home, chosen.getLongExtra("address_id", 0));
        assertTrue((chosen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Delivered through newIntent, the chosen id replaces the trailing 0 in the payment page's
        // path, so the page loads with the home address.
        payment.newIntent(chosen);
        assertEquals("https://webapp.shop.example/shopping/order/getpayorderinfos/77/" + home, loaded(pay));

        // Edited: the form shows the address and checks what is changed before saving it.
        rowOf(rows, "赵六").findViewById(R.id.iv_shipping_address_indicator).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, edit.intent.getIntExtra("add_address_type", -1));
        NewAddressActivity form = open(NewAddressActivity.class, edit.intent);
        EditText name = form.findViewById(R.id.et_shipping_address_name);
        EditText phone = form.findViewById(R.id.et_shipping_address_phone);
        EditText street = form.findViewById(R.id.et_shipping_address_detail);
        assertEquals("赵六", name.getText().toString());
        TextView region = form.findViewById(R.id.tv_shipping_address_city);
        // The region text is filled after the form resolves the saved ids, so it is polled for.
        waitFor(() -> {
            idle();
            return "北京市 北京市 朝阳区".equals(region.getText().toString());
        });
        // Each row is name, phone, street and the toast the save must show. They cover a blank
        // name, a one-character name (too short for 2 to 16), an empty phone and a blank street;
        // whitespace-only fields count as empty.
        String[][] mistakes = {{" ", "13800000000", "x", form.getString(R.string.please_input_name)},
                {"赵", "13800000000", "x", form.getString(R.string.name_length_should_be_2_16_characters)},
                {"赵六六", "", "x", form.getString(R.string.please_input_receiver_phone)},
                {"赵六六", "13800000000", " ", form.getString(R.string.please_input_receiver_address)}};
        for (String[] mistake : mistakes) {
            name.setText(mistake[0]);
            phone.setText(mistake[1]);
            street.setText(mistake[2]);
            form.findViewById(R.id.title_right1).performClick();
            assertEquals(mistake[3], ShadowToast.getTextOfLatestToast());
        }
        // The name left by the last row, 赵六六, is valid, so with a real street the save goes
        // through and the form finishes with RESULT_OK.
        street.setText("示例花园3号楼303");
        form.findViewById(R.id.title_right1).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's result is relayed to the list by hand, which makes it reload from the server.
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor(() -> {
            idle();
            return text(rows, "赵六六") != null;
        });
        // text matches on part of a row's text here: the row holding the new name has a TextView
        // starting with the estate name, and its full text is the new street.
        assertEquals("示例花园3号楼303", text(rowOf(rows, "赵六六"), "示例花园").getText().toString());

        // The default address, edited (the form hides its toggle), stays the default.
        rowOf(rows, "王五").findViewById(R.id.iv_shipping_address_indicator).performClick();
        ShadowActivity.IntentForResult editHome = shadowOf(list).getNextStartedActivityForResult();
        NewAddressActivity homeForm = open(NewAddressActivity.class, editHome.intent);
        // The form opened for the default address hides the set-default toggle.
        assertEquals(View.GONE, homeForm.findViewById(R.id.tv_set_default_address).getVisibility());
        TextView homeRegion = homeForm.findViewById(R.id.tv_shipping_address_city);
        // The save is only tapped after the region text is filled in.
        waitFor(() -> {
            idle();
            return "北京市 北京市 朝阳区".equals(homeRegion.getText().toString());
        });
        ((EditText) homeForm.findViewById(R.id.et_shipping_address_detail)).setText("示例花园1号楼102");
        homeForm.findViewById(R.id.title_right1).performClick();
        waitFor(homeForm::isFinishing);
        shadowOf(list).receiveResult(editHome.intent, Activity.RESULT_OK, null);
        waitFor(() -> {
            idle();
            return text(rows, "示例花园1号楼102") != null;
        });
        // The edited home address keeps its default tag after the list reloads.
        assertEquals("the edited default address stays the default", View.VISIBLE, rowOf(rows, "王五").findViewById(R.id.tv_shipping_default_address).getVisibility());

        // Deleted after the user confirms; adding one more opens the form for a further address.
        rowOf(rows, "赵六六").performLongClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        waitFor(() -> {
            idle();
            return text(rows, "赵六六") == null;
        });
        // The server keeps one address, the home one.
        assertEquals(1, addresses(me).size());
        list.findViewById(R.id.tv_add_shipping_address).performClick();
        assertEquals(2, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("add_address_type", -1));
    }

    /** An order the user placed from a goods page (its buy dialog); the server's order. */
    static JSONObject order(int goodsId, int sizeId) throws Exception {
        Reply<String> placed = new Reply<String>() {
        };
        // The order is placed directly at the server for the given goods and size. Its JSON reply
        // supplies order_id and order_no, which screens and later calls use.
        BusinessApi.getInstance().addOrder(1, goodsId, sizeId, 1, 49.9f, placed);
        return new JSONObject(placed.await());
    }

    /** The list of the order tab at this position, once its rows are in. */
    static RecyclerView tab(MyOrderListActivity orders, int position, int count) throws Exception {
        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            idle();
            Fragment page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
            list[0] = page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recycler_view);
            // The list counts as ready once some row text is shown and the adapter holds exactly
            // count items, so a stale list with a different count keeps the wait going.
            return list[0] != null && texts(list[0]).size() > 0 && rowCount(list[0]) == count;
        });
        return list[0];
    }

    private static int rowCount(RecyclerView list) {
        // The adapter's data count covers every item, not just the laid-out children getChildCount
        // sees.
        return ((AbstractRecyclerViewAdapter<?>) list.getAdapter()).getDataCount();
    }

    @Test
    public void ordersAreListedByTabWithWhatEachCanDo() throws Exception {
        long me = logIn("13800000124").getUserID();
        saveAddress(me, "王五", "示例花园1号楼101", 1);
        // Three orders: one stays unpaid, one is shipped at the server, and one is changed by the
        // status update below into the cancelled one the all tab shows.
        JSONObject unpaid = order(601, 1);
        JSONObject shipped = order(602, 2);
        JSONObject cancelled = order(601, 1);
        server().shipOrder(shipped.getString("order_no"), "SF", "SF1000001");
        Reply<String> cancel = new Reply<String>() {
        };
        BusinessApi.getInstance().updateOrderStatus(cancelled.getInt("order_id"), 1, "", "", "", cancel);
        cancel.await();

        MyOrderListActivity orders = open(MyOrderListActivity.class, new Intent());
        // Tab 0 lists all three orders.
        assertEquals(3, rowCount(tab(orders, 0, 3)));
        // To pay: the order's payment page opens, from the row or its button.
        RecyclerView toPay = tab(orders, 1, 1);
        assertEquals("待付款", ((TextView) toPay.getChildAt(0).findViewById(R.id.pay_status_tv)).getText().toString());
        pause();
        // The row's summary opens the payment page for a result, with request code 45 and the
        // order id in the path followed by /0.
        toPay.getChildAt(0).findViewById(R.id.commodity_summary_layout).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(OrderPayWebActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals("https://webapp.shop.example/shopping/order/getpayorderinfos/" + unpaid.getInt("order_id") + "/0",
                payment.intent.getStringExtra("extra_url"));
        assertEquals(45, payment.requestCode);

        // To receive: the order's detail opens, the parcel is tracked, then its receipt confirmed,
        // and it moves to the done tab.
        RecyclerView toReceive = tab(orders, 3, 1);
        pause();
        toReceive.getChildAt(0).findViewById(R.id.commodity_summary_layout).performClick();
        Intent detail = next(orders);
        // The detail intent carries the row's own order object as a parcelable under order_detail.
        assertEquals(shipped.getString("order_no"), ((MyOrderListBean.RowsBean) detail.getParcelableExtra("order_detail")).getOrder_no());
        pause();
        // The left button tracks the parcel, opening the logistics screen that shows two trace
        // rows.
        toReceive.getChildAt(0).findViewById(R.id.left_btn).performClick();
        LogisticsDetailsActivity parcel = open(LogisticsDetailsActivity.class, next(orders));
        RecyclerView traces = rows(parcel, R.id.list, 2);
        // Oldest first: the last row, the parcel's arrival, is the current step.
        TextView now = traces.getChildAt(1).findViewById(R.id.tv_item_progress);
        assertEquals("快件已到达示例花园驿站", now.getText().toString());
        // The current step is coloured blue. The company line formats the carrier's name for the
        // shipper code the order was shipped with.
        assertEquals(parcel.getResources().getColor(R.color.blue), now.getCurrentTextColor());
        assertEquals(parcel.getString(R.string.delivery_company, "顺丰速运"), ((TextView) parcel.findViewById(R.id.company_tv)).getText().toString());
        pause();
        Button receive = toReceive.getChildAt(0).findViewById(R.id.right_btn);
        assertEquals("确认收货", receive.getText().toString());
        // Confirming receipt asks first, and only the dialog's positive button completes it.
        receive.performClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        // The order moves to tab 4, where its right button turns into buy-again and opens goods
        // 602 for a result.
        RecyclerView done = tab(orders, 4, 1);
        Button again = done.getChildAt(0).findViewById(R.id.right_btn);
        assertEquals("再次购买", again.getText().toString());
        again.performClick();
        assertEquals("https://webapp.shop.example/wuye/store/storeInfo/602", shadowOf(orders).getNextStartedActivityForResult().intent.getStringExtra("extra_url"));

        // A cancelled order is deleted at the server.
        RecyclerView all = tab(orders, 0, 3);
        // The cancelled row is found by its status text; its left button deletes it without a
        // dialog.
        View cancelledRow = rowOf(all, "已取消");
        cancelledRow.findViewById(R.id.left_btn).performClick();
        waitFor(() -> {
            idle();
            return text(all, "已取消") == null;
        });
        Reply<MyOrderListBean> left = new Reply<MyOrderListBean>() {
        };
        BusinessApi.getInstance().getMyOrderList(me, 1, 0, 10, left);
        // The server's total drops from three orders to two.
        assertEquals(2, left.await().getTotal());
    }

    @Test
    public void aCancelledOrderIsOrderedAgainFromItsGoodsPage() throws Exception {
        long me = logIn("13800000128").getUserID();
        saveAddress(me, "王五", "示例花园1号楼101", 1);
        JSONObject cancelled = order(602, 2);
        Reply<String> cancel = new Reply<String>() {
        };
        BusinessApi.getInstance().updateOrderStatus(cancelled.getInt("order_id"), 1, "", "", "", cancel);
        cancel.await();
        MyOrderListActivity orders = open(MyOrderListActivity.class, new Intent());
        // The only order is the cancelled one; its right button reads reorder.
        RecyclerView all = tab(orders, 0, 1);
        pause();
        Button again = all.getChildAt(0).findViewById(R.id.right_btn);
        assertEquals("重新下单", again.getText().toString());
        again.performClick();
        // peekNextStartedActivityForResult leaves the intent in place, so the get that follows
        // still returns it.
        waitFor(() -> shadowOf(orders).peekNextStartedActivityForResult() != null);
        assertEquals("https://webapp.shop.example/wuye/store/storeInfo/602", shadowOf(orders).getNextStartedActivityForResult().intent.getStringExtra("extra_url"));
        // Reordering removes the cancelled order both from the list and from the server.
        assertEquals(0, rowCount(all));
        Reply<MyOrderListBean> left = new Reply<MyOrderListBean>() {
        };
        BusinessApi.getInstance().getMyOrderList(me, 1, 0, 10, left);
        assertEquals(0, left.await().getTotal());
    }

    @Test
    public void anOrdersPaymentPageShowsWhatThePaymentAppAnswered() throws Exception {
        long me = logIn("13800000129").getUserID();
        saveAddress(me, "王五", "示例花园1号楼101", 1);
        JSONObject unpaid = order(601, 1);
        // The path tail is the order id and /0, the same tail the pay result pages must carry.
        String order = unpaid.getInt("order_id") + "/0";
        OrderPayWebActivity pay = open(OrderPayWebActivity.class,
                new Intent().putExtra("extra_url", "https://webapp.shop.example/shopping/order/getpayorderinfos/" + order));
        try {
            // Each pair is the answer the payment library gives and the result page the payment
            // screen must then load for this order.
            for (String[] answer : new String[][]{{"fail", "payCancel"}, {"success", "paySuccess"}}) {
                // setAnswerForTest sets what the payment library reports for the next payment.
                Pingpp.setAnswerForTest(answer[0]);
                shadowOf(pay.getWebView()).getWebViewClient().shouldOverrideUrlLoading(pay.getWebView(),
                        "zjh://x?action=pay_wx&order_no=" + unpaid.getString("order_no"));
                waitFor(() -> loaded(pay).startsWith("https://webapp.shop.example/shopping/order/" + answer[1] + "/" + order + "?"));
            }
        } finally {
            // finally restores the cancel answer even when an assertion above fails.
            Pingpp.setAnswerForTest("cancel");
        }
        // Back on the payment page finishes it.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aRefundIsConfirmedFromTheOrderListAndFromTheOrdersDetail() throws Exception {
        long me = logIn("13800000130").getUserID();
        saveAddress(me, "王五", "示例花园1号楼101", 1);
        JSONObject listed = order(601, 1);
        JSONObject detailed = order(602, 2);
        // Both orders are refunded at the server: one is confirmed from the list, the other from
        // the detail.
        server().refundOrder(listed.getString("order_no"));
        server().refundOrder(detailed.getString("order_no"));
        MyOrderListActivity orders = open(MyOrderListActivity.class, new Intent());
        RecyclerView all = tab(orders, 0, 2);
        pause();
        // The rice goods' row is the order confirmed from the list; it shows refunded and offers
        // to confirm the refund.
        View row = rowOf(all, "东北大米5kg");
        assertEquals("已退款", ((TextView) row.findViewById(R.id.pay_status_tv)).getText().toString());
        Button received = row.findViewById(R.id.right_btn);
        assertEquals("收到退款", received.getText().toString());
        received.performClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        // The list is built again with the server's orders.
        waitFor(() -> "退款完成".contentEquals(((TextView) rowOf(tab(orders, 0, 2), "东北大米5kg").findViewById(R.id.pay_status_tv)).getText()));

        // The detail opens from the order id alone.
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("order_id", detailed.getInt("order_id")));
        Button confirm = detail.findViewById(R.id.confirm_goods);
        // The button's text is set once the detail arrives; after confirming, the bottom bar hides
        // and the status reads refund done.
        waitFor(() -> "确认收到退款".equals(confirm.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_bar_layout).getVisibility());
        confirm.performClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        waitFor(() -> detail.findViewById(R.id.bottom_bar_layout).getVisibility() == View.GONE);
        assertEquals("退款完成", ((TextView) detail.findViewById(R.id.order_status)).getText().toString());
    }

    @Test
    public void anOrdersDetailShowsItWithWhatItCanDo() throws Exception {
        long me = logIn("13800000125").getUserID();
        saveAddress(me, "王五", "示例花园1号楼101", 1);
        JSONObject shipped = order(602, 2);
        server().shipOrder(shipped.getString("order_no"), "SF", "SF1000001");
        // Opened by the order's id (a wallet record, a notice).
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("order_id", shipped.getInt("order_id")));
        TextView number = detail.findViewById(R.id.order_number);
        waitFor(() -> ("订单号：" + shipped.getString("order_no")).equals(number.getText().toString()));
        TextView status = detail.findViewById(R.id.order_status);
        assertEquals("待收货", status.getText().toString());
        assertEquals("王五", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        // The address line ends with the street; the region text before it is not checked.
        assertTrue(((TextView) detail.findViewById(R.id.address)).getText().toString().endsWith("示例花园1号楼101"));
        assertEquals("顺丰速运", ((TextView) detail.findViewById(R.id.company_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_bar_layout).getVisibility());

        // The logistics intent carries the shipper and tracking codes the order was shipped with.
        detail.findViewById(R.id.search_logistics).performClick();
        Intent parcel = next(detail);
        assertEquals(LogisticsDetailsActivity.class.getName(), parcel.getComponent().getClassName());
        assertEquals("SF", parcel.getStringExtra("shipper_code"));
        assertEquals("SF1000001", parcel.getStringExtra("logistic_code"));
        // The goods block opens goods 602's page; customer service opens a service page with
        // goods_id 602.
        detail.findViewById(R.id.commodity_info_layout).performClick();
        assertEquals("https://webapp.shop.example/wuye/store/storeInfo/602", next(detail).getStringExtra("extra_url"));
        detail.findViewById(R.id.customer_service).performClick();
        assertEquals("https://webapp.shop.example/wuye/store/storeService/?goods_id=602", next(detail).getStringExtra("extra_url"));

        // Receipt confirmed: the server's order is received, and the button buys it again.
        Button confirm = detail.findViewById(R.id.confirm_goods);
        assertEquals("确认收货", confirm.getText().toString());
        // After confirming receipt the same button reads buy again, the status reads received and
        // the tracking button is gone.
        confirm.performClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        waitFor(() -> "再次购买".equals(confirm.getText().toString()));
        assertEquals("已收货", status.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.search_logistics).getVisibility());
        // Tapped in its new role, the button opens the goods page again.
        confirm.performClick();
        assertEquals("https://webapp.shop.example/wuye/store/storeInfo/602", next(detail).getStringExtra("extra_url"));
    }

    @Test
    public void couponsAreChosenForAPaymentAndShowTheirGoods() throws Exception {
        logIn("13800000126");
        // The payment screen hands the ids of the coupons its amount may use.
        UseCouponActivity use = open(UseCouponActivity.class, new Intent().putExtra("couponsIds", "651"));
        TabLayout tabs = use.findViewById(R.id.tab_layout);
        // The tabs are added once the coupon list arrives, titled with their counts: one usable,
        // none unusable.
        waitFor(() -> {
            idle();
            return tabs.getTabCount() == 2;
        });
        assertEquals("可用优惠券(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("不可用优惠券(0)", tabs.getTabAt(1).getText().toString());
        RecyclerView usable = rows(use, R.id.recycler_view, 1);
        assertEquals("满50减5", ((TextView) usable.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Tapping the coupon chooses it. Confirm finishes with RESULT_OK and the chosen coupon as
        // a parcelable under ableUseInfoBean.
        tap(usable.getChildAt(0));
        use.findViewById(R.id.confirm_btn).performClick();
        assertTrue(use.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(use).getResultCode());
        assertEquals(651, ((CouponsListBean.AbleUseInfoBean) shadowOf(use).getResultIntent().getParcelableExtra("ableUseInfoBean")).getCoupon_id());

        // The goods a coupon is good for (its page's gotoGoodsList call), each opening its page.
        CouponGoodsActivity goods = open(CouponGoodsActivity.class, new Intent().putExtra("coupon_id", 651).putExtra("goods_id", "1"));
        RecyclerView grid = rows(goods, R.id.recycler_view, 2);
        // The tip line formats the coupon's scope into the coupon_tips string.
        assertEquals(goods.getString(R.string.coupon_tips, "全场通用"), ((TextView) goods.findViewById(R.id.coupon_tips)).getText().toString());
        // Goods 602's image opens its page on the shop-portal host for a result, with the same
        // request code 152 the mall screen uses.
        rowOf(grid, "有机鸡蛋30枚").findViewById(R.id.commodity_img).performClick();
        ShadowActivity.IntentForResult page = shadowOf(goods).getNextStartedActivityForResult();
        assertEquals("https://webapp.shop-portal.example/wuye/store/storeInfo/602", page.intent.getStringExtra("extra_url"));
        assertEquals(152, page.requestCode);
    }
}
