package com.lorvivia.zjh.module.jscall;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.WebTestSupport.homePage;
import static com.lorvivia.zjh.WebTestSupport.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.kuaiqian.fusedpay.sdk.FusedPayApiFactory;
import com.lorvivia.zjh.AreaJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.courtyard.CouponDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.MyCollectionActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShoppingMallActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionActivity;
import com.lorvivia.zjh.ui.activity.setting.SettingsActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.ui.view.scan.ScanCodeActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.buu.BuuActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CouponGoodsActivity;
import com.lorvivia.zjh.ui.activity.courtyard.MyOrderListActivity;
import com.lorvivia.zjh.ui.activity.courtyard.NewAddressActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShippingAddressActivity;
import com.lorvivia.zjh.ui.activity.expressage.ExpressListActivity;
import com.lorvivia.zjh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.activity.property.EvaluateServiceActivity;
import com.lorvivia.zjh.ui.activity.property.QrCodeForPosActivity;
import com.lorvivia.zjh.ui.activity.property.park.AddCarActivity2;
import com.lorvivia.zjh.ui.activity.property.park.ParkActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PaymentRecordActivity;
import com.lorvivia.zjh.ui.activity.property.visit.MyVisitorActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.SelectPayChannelActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.ui.activity.webview.GiftBoxWebActivity;
import com.lorvivia.zjh.ui.activity.webview.MyGiftListWebActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.activity.worksheet.MyWorkSheetNewActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.lorvivia.zjh.utils.AppConstants;

import com.lorvivia.zjh.bridge.CreateDynamicResponseBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;


/**
 * The JS bridge as a page uses it: its zjh://…?action=X link reaches the browser screen's
 * WebViewClient, and JsCallFactory's handler does what it says.
 */
@RunWith(RobolectricTestRunner.class)
public class JsCallFactoryTest {

    /**
     * The URL every test browser is started with, passed as its "extra_url" extra.
     */
    private static final String PAGE = "https://webapp.app.example/page";

    /** A browser screen showing a page, as the app opens one. */
    private static <T extends BaseBrowserActivity> T browser(Class<T> type) {
        // setup() takes the activity through create, start and resume, so its WebView and
        // WebViewClient exist before click() reads them.
        return Robolectric.buildActivity(type, new Intent().putExtra("extra_url", PAGE)).setup().get();
    }

    /** What the page does: it navigates to the link; the WebViewClient gets it. */
    private static void click(BaseBrowserActivity browser, String link) {
        WebView webView = browser.getWebView();
        // Calls the client directly instead of loading the link, so nothing reaches the network
        // and the result is only what the client's handler does.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        // Idling the main looper runs what the handler posted, such as starting activities,
        // showing toasts or finishing, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Browser shared by successive assertOpens calls; it is null before the first call and
     * replaced whenever a link has finished it.
     */
    private BaseBrowserActivity open;

    /**
     * The screen the link opens, with the extras it must carry, and whether the browser closes
     * (null: closing depends on the soft keyboard).
     */
    private void assertOpens(String link, Class<? extends Activity> screen, Boolean browserCloses, Object... extras) {
        // A finishing browser can't take the next link, so a new one is built; the first call also
        // lands here because open is still null.
        if (open == null || open.isFinishing()) {
            open = browser(WebBrowserActivity.class);
        }
        BaseBrowserActivity browser = open;
        click(browser, link);
        // getNextStartedActivity removes the intent from the shadow's queue, so each check sees
        // only what its own link started; a link that starts nothing fails with a
        // NullPointerException on getComponent below.
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(link, screen.getName(), started.getComponent().getClassName());
        // Extras come as key, value pairs: "payment_type", 1, "payment_amount", "50" checks two
        // extras, and an odd count throws at extras[i + 1]. assertEquals compares with equals, so
        // the boxed type matters: 601L passes only for a Long extra, never for the Integer 601.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(link + " " + extras[i], extras[i + 1], started.getExtras().get((String) extras[i]));
        }
        // Passing null skips the finish check, for actions whose closing depends on the soft
        // keyboard.
        if (browserCloses != null) {
            assertEquals(link, browserCloses, browser.isFinishing());
        }
    }

    @Test
    public void actionsOpenTheirScreensWithWhatThePageSends() throws Exception {
        // The logged-in user's id is kept because the reward link below must carry it as
        // "sender_id".
        long userId = logIn("13800000101").getUserID();
        // On the first call open is still null, so a browser is built; this link is expected to
        // finish it, so the next call builds another.
        assertOpens("zjh://x?action=fangpublish", HouseHousekeeperActivity.class, true, "extra_url", AppConstants.ApiUrls.houseManageUrl);
        assertOpens("zjh://x?action=fangmanage", HouseHousekeeperActivity.class, true, "extra_url", AppConstants.ApiUrls.houseManageUrl);
        assertOpens("zjh://x?action=giftbox_homepage", GiftBoxWebActivity.class, null);
        assertOpens("zjh://x?action=couponlist", GiftBoxWebActivity.class, null);
        assertOpens("zjh://x?action=jump_to_parking_list", ParkActivity.class, true, "hasActive", true);
        assertOpens("zjh://x?action=jump_to_my_apply", MyVisitorActivity.class, false);
        // The link sends no room id, yet the extra must be the Integer 0.
        assertOpens("zjh://x?action=rightNavBarButton&rightTitle=payRecord", PaymentRecordActivity.class, false, "room_id", 0);
        assertOpens("zjh://x?action=rightNavBarButton&rightTitle=addCar", AddCarActivity2.class, false);
        assertOpens("zjh://x?action=shoporder", MyOrderListActivity.class, false);
        assertOpens("zjh://x?action=shopmanage", MyCollectionActivity.class, false);
        assertOpens("zjh://x?action=yardstore", ShoppingMallActivity.class, false);
        // The goods_id from the link becomes the last path segment of the expected page URL.
        assertOpens("zjh://x?action=yardstoredetails&goods_id=601", CommodityDetailWebActivity.class, false,
                "extra_url", "https://webapp.portal.example/wuye/store/storeInfo/601");
        // use_type=1 expects the onLineDetails URL with couponID and ucid; the main-screen test
        // shows use_type=2 leading to the detail URL instead.
        assertOpens("zjh://x?action=coupondetails&use_type=1&coupon_id=651&ucid=9", CouponDetailWebActivity.class, false,
                "extra_url", "https://webapp.estate-app.example/wechat/coupon/onLineDetails?couponID=651&ucid=9");
        assertOpens("zjh://x?action=jumpUrl&url=https://webapp.app.example/buu", BuuActivity.class, false,
                "extra_url", "https://webapp.app.example/buu");
        assertOpens("zjh://x?action=gotoOrder", MyOrderListActivity.class, false);
        assertOpens("zjh://x?action=payRecharge&money=50", SelectPayChannelActivity.class, false,
                "payment_type", 1, "payment_amount", "50");
        assertOpens("zjh://x?action=gotoStoreList", MainActivity.class, true, "show_page_index", 0x99);
        // The extras here differ in type: coupon_id is the Integer 651 and goods_id the String
        // "601", whereas addAddress and changeAddress below expect Long ids.
        assertOpens("zjh://x?action=gotoStoreDetail&coupon_id=651&shopping_id=601", CommodityDetailWebActivity.class, false,
                "extra_url", "https://webapp.estate-app.example/wuye/store/storeInfo/601", "coupon_id", 651, "goods_id", "601");
        assertOpens("zjh://x?action=goToXiaoyuan", MainActivity.class, true, "show_page_index", 0x99);
        assertOpens("zjh://x?action=orderCancel", MainActivity.class, true, "show_page_index", 0x99);
        assertOpens("zjh://x?action=gotoGoodsList&coupon_id=651&shopping_id=1", CouponGoodsActivity.class, false,
                "coupon_id", 651, "goods_id", "1");
        assertOpens("zjh://x?action=addAddress&goods_id=601", NewAddressActivity.class, false,
                "add_address_type", 0, "goods_id", 601L);
        assertOpens("zjh://x?action=changeAddress&receipt_address_id=5&goods_id=601", ShippingAddressActivity.class, false,
                "address_id", 5L, "goods_id", 601L);
        assertOpens("zjh://x?action=jumpToMyOrder", MyWorkSheetNewActivity.class, false);
        assertOpens("zjh://x?action=jump", MyGiftListWebActivity.class, null, "extra_url", "https://webapp.portal.example/fensimofang");
        assertOpens("zjh://x?action=putao_appraise&order_id=9", EvaluateServiceActivity.class, false, "order_id", "9");
        // The text parameter is percent-encoded UTF-8 and must arrive decoded as the "reason"
        // extra; "sender_id" is the long id of the user logged in above.
        assertOpens("zjh://x?action=reward&money=5&text=%E8%B0%A2%E8%B0%A2&village_id=101&to_id=7", SelectPayChannelActivity.class, false,
                "payment_type", 2, "amount", "5", "reason", "谢谢", "village_id", "101", "to_id", "7", "sender_id", userId);
        assertOpens("zjh://x?action=work_order_detail&repairID=12", WorkOrderDetailActivity.class, false, "order_id", 12L);
        assertOpens("zjh://x?action=info_detail&userId=3", EmployeeInfoDetailActivity.class, false, "userId2Employee", "3");
        // The whole inner URL is encoded, so its own ? and = stay inside the url parameter, and
        // the expected extra also carries the link's separate b=2 after the decoded a=1.
        assertOpens("zjh://x?action=new_page&url=https%3A%2F%2Fwebapp.app.example%2Fnext%3Fa%3D1&b=2", NoTitleBrowserActivity.class, false,
                "extra_url", "https://webapp.app.example/next?a=1&b=2");
        assertOpens("zjh://x?action=new_page_need_title&url=https%3A%2F%2Fwebapp.app.example%2Fnext", WebBrowserActivity.class, false,
                "extra_url", "https://webapp.app.example/next");
        // The same jumpAction leaves the browser open with index 152 for goToGuanjia but closes it
        // with index 153 for goToXiaoyuan.
        assertOpens("zjh://x?action=jumpAction&url=goToGuanjia", MainActivity.class, false, "show_page_index", 152);
        assertOpens("zjh://x?action=jumpAction&url=goToXiaoyuan", MainActivity.class, true, "show_page_index", 153);
        assertOpens("zjh://x?action=goToGuanjia", MainActivity.class, false, "show_page_index", 152);
        assertOpens("zjh://x?action=jumpService&service_url_type=61", MainActivity.class, true, "show_page_index", 153);
        assertOpens("zjh://x?action=jumpService&service_logogram=ChargeOrder", CreateRepairActivity.class, false);
        assertOpens("zjh://x?action=jumpService&service_logogram=ParcelDelivery", ExpressListActivity.class, false);
        // The service_id from the link is appended to BuuActivity.BUU_URL as the serviceid query
        // parameter, giving "?serviceid=4".
        assertOpens("zjh://x?action=jumpService&service_logogram=LeakagDredging&service_id=4", BuuActivity.class, false,
                "extra_url", BuuActivity.BUU_URL + "?serviceid=4");
        assertOpens("zjh://x?action=pospay&order_no=8601&money=12.5", QrCodeForPosActivity.class, false,
                "order_no", "8601", "order_money", "12.5");

        // sms_qrcode is checked here rather than through assertOpens, because its intent names an
        // action and not a component, and assertOpens reads getComponent().
        BaseBrowserActivity browser = browser(WebBrowserActivity.class);
        click(browser, "zjh://x?action=sms_qrcode&qrcode=AB12");
        Intent sms = shadowOf(browser).getNextStartedActivity();
        // An ACTION_SENDTO intent to a bare "smsto:" address with no recipient, carrying the
        // qrcode value as the message body.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("AB12", sms.getStringExtra("sms_body"));
    }

    @Test
    public void linksThatCloseTheBrowserOrNameNoHandler() {
        // closedraw only has to finish the browser; closeBox and evaluate_success must also set
        // RESULT_OK for the screen that opened it.
        BaseBrowserActivity browser = browser(WebBrowserActivity.class);
        click(browser, "zjh://x?action=closedraw");
        assertTrue(browser.isFinishing());
        for (String action : new String[]{"closeBox", "workorder/evaluate_success"}) {
            browser = browser(WebBrowserActivity.class);
            click(browser, "zjh://x?action=" + action);
            assertTrue(action, browser.isFinishing());
            assertEquals(action, Activity.RESULT_OK, shadowOf(browser).getResultCode());
        }
        browser = browser(WebBrowserActivity.class);
        // A link with no action parameter at all, only the close host, must still finish the
        // browser.
        click(browser, "zjh://close");
        assertTrue(browser.isFinishing());
        browser = browser(WebBrowserActivity.class);
        click(browser, "zjh://x?action=goback");
        assertTrue(browser.isFinishing());

        browser = browser(WebBrowserActivity.class);
        // With a url, goback loads that page in the same browser instead of closing it; the loaded
        // URL gains pd=android and a vcode whose value isn't fixed here, hence the startsWith
        // check.
        click(browser, "zjh://x?action=goback&url=https://webapp.app.example/other");
        assertFalse(browser.isFinishing());
        assertTrue(shadowOf(browser.getWebView()).getLastLoadedUrl().startsWith("https://webapp.app.example/other?pd=android&vcode="));
        // An action this version has no handler for asks for an update; one whose handler only
        // reads the page's values does nothing.
        click(browser, "zjh://x?action=from_a_newer_page");
        assertEquals("请升级客户端", ShadowToast.getTextOfLatestToast());
        // Reset so that the null check below reflects only the emp_reward link and not the update
        // toast just shown.
        ShadowToast.reset();
        click(browser, "zjh://x?action=emp_reward&uid=1&truename=a&type=1");
        assertNull(ShadowToast.getTextOfLatestToast());
        // emp_reward starts no activity and leaves the browser open, as well as showing no toast.
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertFalse(browser.isFinishing());
    }

    /**
     * Polls until an activity has been started; the one-element array lets the lambda keep the
     * intent it took, because getNextStartedActivity removes it and a second call would not return
     * it again.
     */
    private static Intent nextScreen(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Returns as soon as any script has been evaluated, so the result reflects the link just
     * clicked only when the browser had evaluated none before.
     */
    private static String lastJavascript(BaseBrowserActivity browser) throws Exception {
        waitFor(() -> shadowOf(browser.getWebView()).getLastEvaluatedJavascript() != null);
        return shadowOf(browser.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void actionsThatCallTheServer() throws Exception {
        // A message is created on the server first so that sfl_detail has a real id whose details
        // can be fetched.
        long userId = logIn("13800000102").getUserID();
        Map<String, Object> message = new HashMap<>();
        message.put("content", "楼道灯修好了");
        message.put("village_id", 101);
        message.put("to_ids", "");
        Reply<CreateDynamicResponseBean> created = new Reply<CreateDynamicResponseBean>() {
        };
        BusinessApi.getInstance().createCommunityMessage(message, created);
        // await() blocks until the server replies; the new message's id goes into the link.
        long messageId = created.await().getMessage_id();
        BaseBrowserActivity browser = browser(WebBrowserActivity.class);
        click(browser, "zjh://x?action=sfl_detail&id=" + messageId);
        Intent detail = nextScreen(browser);
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen must receive the message fetched from the server, checked by its
        // content.
        assertEquals("楼道灯修好了", ((DynamicItemBean) detail.getParcelableExtra("dynamic_bean")).getContent());

        // Paying a bill from the wallet: the server finds the bill, the empty wallet can't pay it,
        // and the browser opens the failure page of the order.
        click(browser, "zjh://x?action=pay&channel=balance&bid=B301-06&order_no=PF1&money=180.5&village_id=101&room_name=101");
        assertEquals("https://td-service.estate-app.example/#/cost-bill/result?fail=true&orderno=PF1",
                nextScreen(browser).getStringExtra("extra_url"));
        // With the money in the wallet the bill is paid and the browser opens the order's result page.
        server().deposit("13800000102", 150);
        click(browser, "zjh://x?action=pay&channel=balance&bid=B302-06&order_no=PF3&money=150&village_id=101&room_name=102");
        assertEquals("https://td-service.estate-app.example/#/cost-bill/result?orderno=PF3",
                nextScreen(browser).getStringExtra("extra_url"));
        // By WeChat Pay: the server's charge goes to Ping++, whose answer the page gets.
        click(browser, "zjh://x?action=pay&channel=wx&bid=B301-06&order_no=PF2&money=180.5&village_id=101&room_name=101");
        assertEquals("javascript:handlePayResult('cancel')", lastJavascript(browser));

        // A temporary parking fee: from the empty wallet the vendor's answer is told; by WeChat Pay
        // its charge goes to Ping++.
        ShadowToast.reset();
        // A fresh browser, because lastJavascript returns at once once any script was evaluated
        // and the previous browser has already run one.
        browser = browser(WebBrowserActivity.class);
        // car_id is a percent-encoded plate number, and user_id is the logged-in user; the channel
        // is appended per attempt.
        String parking = "zjh://x?action=parkingPay&pay_money=5&car_id=%E4%BA%ACA12345&village_id=101&user_id=" + userId;
        click(browser, parking + "&channel=balance");
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A second new browser, so that lastJavascript sees only the script caused by the WeChat
        // parking payment.
        browser = browser(WebBrowserActivity.class);
        click(browser, parking + "&channel=wx");
        assertEquals("javascript:handlePayResult('cancel')", lastJavascript(browser));

        // A shop order paid on the goods pages: from the wallet it fails and the cancel page shows;
        // by WeChat the Ping++ answer is told.
        Reply<String> order = new Reply<String>() {
        };
        // A shop order is created on the server, and its order_no, read from the JSON reply,
        // drives the pay links on the goods page.
        BusinessApi.getInstance().addOrder(1, 601, 1, 1, 49.9f, order);
        String orderNo = new JSONObject(order.await()).getString("order_no");
        BaseBrowserActivity goods = browser(CommodityDetailWebActivity.class);
        click(goods, "zjh://x?action=pay_yepay&order_no=" + orderNo);
        // Paying from the empty wallet must end with the goods page loading the shop's payCancel
        // page.
        waitFor(() -> shadowOf(goods.getWebView()).getLastLoadedUrl().startsWith("https://webapp.shop.example/shopping/order/payCancel"));
        for (String channel : new String[]{"pay_wx", "pay_ali"}) {
            // Reset on each pass, since both channels expect the same toast text and the second
            // pass must not match the first pass's toast.
            ShadowToast.reset();
            click(goods, "zjh://x?action=" + channel + "&order_no=" + orderNo);
            waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        }

        // An expired login: the page says so, and the app leaves for the login page.
        click(goods, "zjh://x?action=token_overdue");
        // The toast is checked straight after click, while the login page is opened later and has
        // to be waited for.
        assertEquals("您的登录信息已失效，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", nextScreen(goods).getStringExtra("extra_url"));
    }

    @Test
    public void actionsForAppsThatAreNotHere() throws Exception {
        logIn("13800000103");
        Application app = RuntimeEnvironment.getApplication();
        // The message each WeChat share is expected to show, because WeChat is not installed under
        // Robolectric.
        String noWeChat = app.getString(R.string.not_install_wx_app);
        BaseBrowserActivity browser = browser(WebBrowserActivity.class);
        // WeChat is not installed: each share says so.
        click(browser, "zjh://x?action=shareToWechat&jump_url=https://webapp.app.example/a?b=1&title=%E5%A5%BD&description=d&imageUrl=");
        assertEquals(noWeChat, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(browser, "zjh://x?action=shareToWechatAndFriend&jump_url=https://webapp.app.example/a&title=t");
        // This action first shows a popup, and only tapping its friend entry tries WeChat.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_friend).performClick();
        assertEquals(noWeChat, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(browser, "zjh://x?action=share");
        Dialog shareDialog = ShadowDialog.getLatestDialog();
        GridView tiles = shareDialog.findViewById(R.id.grid_view);
        // Taps the tile at position 2 of the share dialog's grid; it must report the missing app
        // and dismiss the dialog.
        tiles.performItemClick(null, 2, 0);
        assertEquals(noWeChat, ShadowToast.getTextOfLatestToast());
        assertFalse(shareDialog.isShowing());

        // Kuaiqian pay asks for the WeChat or Alipay app it needs; another platform's answer
        // reaches the page.
        click(browser, "zjh://x?action=kuaiQianPay&platform=4&mpayInfo=p%3D1");
        assertEquals("您还没有微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(browser, "zjh://x?action=kuaiQianPay&platform=7&mpayInfo=p%3D1");
        assertEquals("您还没有支付宝，请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());
        try {
            // The answer the Kuaiqian SDK gives is set by hand: code "00" must reach the page as
            // 'success' and code "200" as 'fail'.
            FusedPayApiFactory.setAnswerForTest("00", "支付成功");
            click(browser, "zjh://x?action=kuaiQianPay&platform=26&mpayInfo=p%3D1");
            // Read without waiting, so the answer must reach the page within click()'s looper
            // idle.
            assertEquals("javascript:handlePayResult('success')", shadowOf(browser.getWebView()).getLastEvaluatedJavascript());
            FusedPayApiFactory.setAnswerForTest("200", "支付失败");
            click(browser, "zjh://x?action=kuaiQianPay&platform=26&mpayInfo=p%3D1");
            assertEquals("javascript:handlePayResult('fail')", shadowOf(browser.getWebView()).getLastEvaluatedJavascript());
        } finally {
            // Leaves the SDK answer at code "300" however the block exits, so it doesn't carry
            // into other links or tests.
            FusedPayApiFactory.setAnswerForTest("300", "支付已取消");
        }
        // A Ping++ charge the page made: the payment app's answer reaches the page.
        click(browser, "zjh://x?action=JavaPay&serialNo=S1&PingParam=" + Uri.encode("{\"id\":\"ch_1\",\"channel\":\"wx\"}"));
        assertEquals("javascript:handlePayResult('cancel')", shadowOf(browser.getWebView()).getLastEvaluatedJavascript());

        // A file to share in WeChat: without the storage permission the page is told no; with it
        // the file is downloaded into the app's files first.
        File pdf = File.createTempFile("bill", ".pdf");
        // A small file with a PDF header is uploaded first, so that the share link has a real
        // server URL to download.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        Reply<String> uploaded = new Reply<String>() {
        };
        BusinessApi.getInstance().uploadFile("bop-ioc", "default/", pdf, uploaded);
        String fileUrl = uploaded.await();
        String share = "zjh://x?action=down_file_and_share&title=%E8%B4%A6%E5%8D%95&downUrl=" + Uri.encode(fileUrl);
        click(browser, share);
        // The first attempt has no storage permission, so the page must be refused with a toast.
        assertEquals("您已拒绝存储权限！", ShadowToast.getTextOfLatestToast());
        // RECORD_AUDIO is granted here as well, for the voice-note recording further down.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        click(browser, share);
        // The download is expected in the app's files directory under the last path segment of the
        // uploaded file's URL.
        File downloaded = new File(AppConstants.FilePaths.filesDir, fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
        waitFor(downloaded::exists);

        // A work order's voice note: the microphone (a silent one here) records until "complete",
        // then the recording is uploaded and its address handed to the page.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                SystemClock.sleep(1);
                return 0;
            }
        });
        try {
            click(browser, "zjh://x?action=work_order_recording");
            PopupWindow recording = shadowOf(app).getLatestPopupWindow();
            assertTrue(recording.isShowing());
            // Tapping complete must stop the recording and close the popup, after which the upload
            // starts.
            recording.getContentView().findViewById(R.id.tv_complete).performClick();
            assertFalse(recording.isShowing());
            // String.valueOf turns null into "null", so the check keeps polling without throwing
            // until the page's script arrives.
            waitFor(() -> String.valueOf(shadowOf(browser.getWebView()).getLastEvaluatedJavascript()).startsWith("javascript:getOrderRecordPath("));
            // The address handed to the page must point under the test server's /files/ path.
            assertTrue(shadowOf(browser.getWebView()).getLastEvaluatedJavascript().contains(server().url() + "/files/"));
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void actionsForTheLauncherWeChatAndSigningOut() throws Exception {
        logIn("13800000105");
        Application app = RuntimeEnvironment.getApplication();
        // A QR code to share in WeChat: its picture is fetched for WeChat (which is not here).
        MockWebServer pictures = new MockWebServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        pictures.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        pictures.start();
        try {
            BaseBrowserActivity browser = browser(WebBrowserActivity.class);
            click(browser, "zjh://x?action=weixin_qrcode&qrcode=" + pictures.url("/qrcode.png"));
            // takeRequest waits up to 10 seconds and proves the app fetched the picture from the
            // link; it would return null and throw here if no request came.
            assertEquals("/qrcode.png", pictures.takeRequest(10, TimeUnit.SECONDS).getPath());
            // A mini program is asked of WeChat; the page stays.
            click(browser, "zjh://x?action=jumpWXWorkProgram&miniprogramType=0&username=gh_1&jump_url=pages/index");
            assertFalse(browser.isFinishing());
            // Signing out on a page leaves for the login page.
            click(browser, "zjh://x?action=signOut");
            assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", nextScreen(browser).getStringExtra("extra_url"));
            assertNull(ZJHApplication.getInstance().getLoginInfo());
        } finally {
            // The picture server is shut down whichever way the block exits.
            pictures.shutdown();
        }

        // The door shortcut from the my page: the launcher's permission is asked, then the shortcut pinned
        // (once the estate's main data is in).
        logIn("13800000106");
        MainActivity main = mainScreen();
        ((BaseWebFragment) shadowOf(homePage(main)).getJavascriptInterface("android")).getProjectId(
                "{\"projectId\":\"1\",\"projectName\":\"示例花园\",\"village_id\":\"101\",\"villageName\":\"示例花园\",\"isOnline\":\"1\"}");
        // Waits for the estate's main data, which the shortcut action needs before it can pin
        // anything.
        AreaJobs.awaitEstate(true);
        // Without INSTALL_SHORTCUT the first click only requests that permission; the second click
        // after the grant pins the shortcut.
        clickOnTab(main, "zjh://x?action=jump_shortcut");
        assertEquals(Manifest.permission.INSTALL_SHORTCUT, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.INSTALL_SHORTCUT);
        clickOnTab(main, "zjh://x?action=jump_shortcut");
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut must be pinned, named "lingling" in its intent's
        // EXTRA_SHORTCUT_NAME.
        assertEquals(1, pinned.size());
        assertEquals("lingling", pinned.get(0).getIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        clickOnTab(main, "zjh://x?action=jumpWXWorkProgram&miniprogramType=0&username=gh_1&jump_url=pages/index");
        assertFalse(main.isFinishing());
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", tabLeadsTo(main, "zjh://x?action=signOut").getStringExtra("extra_url"));
    }

    /**
     * Like click() but on the home page's WebView; it returns the intent started during the idle,
     * or null, and removes it from the queue.
     */
    private static Intent clickOnTab(MainActivity main, String link) {
        WebView page = homePage(main);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The screen a link on the tab opens, once the server's reply that opens it has arrived. */
    private static Intent tabLeadsTo(MainActivity main, String link) throws Exception {
        Intent started = clickOnTab(main, link);
        return started != null ? started : nextScreen(main);
    }

    /**
     * The main screen must stay open for every link checked here, unlike the browser, which some
     * of the same actions close.
     */
    private static void assertTabOpens(MainActivity main, String link, Class<? extends Activity> screen, Object... extras) {
        Intent started = clickOnTab(main, link);
        assertEquals(link, screen.getName(), started.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(link + " " + extras[i], extras[i + 1], started.getExtras().get((String) extras[i]));
        }
        assertFalse(link, main.isFinishing());
    }

    @Test
    public void actionsOfTheMainScreensWebPagesOpenTheirScreens() throws Exception {
        long userId = logIn("13800000104").getUserID();
        MainActivity main = mainScreen();
        // fangpush, rentlist and salelist each expect their own house page URL; fangmanage expects
        // the same URL as it does in the browser.
        assertTabOpens(main, "zjh://x?action=fangpush", HouseHousekeeperActivity.class, "extra_url", AppConstants.ApiUrls.selectPublishTypeUrl);
        assertTabOpens(main, "zjh://x?action=fangmanage", HouseHousekeeperActivity.class, "extra_url", AppConstants.ApiUrls.houseManageUrl);
        assertTabOpens(main, "zjh://x?action=rentlist", HouseHousekeeperActivity.class, "extra_url", AppConstants.ApiUrls.rentHouseListUrl);
        assertTabOpens(main, "zjh://x?action=salelist", HouseHousekeeperActivity.class, "extra_url", AppConstants.ApiUrls.saleHouseListUrl);
        assertTabOpens(main, "zjh://x?action=giftbox_homepage", GiftBoxWebActivity.class);
        assertTabOpens(main, "zjh://x?action=coupondetails&use_type=1&coupon_id=651&ucid=9", CouponDetailWebActivity.class,
                "extra_url", "https://webapp.estate-app.example/wechat/coupon/onLineDetails?couponID=651&ucid=9");
        // use_type=2 expects the detail URL with a coupon_id parameter instead of the
        // onLineDetails URL.
        assertTabOpens(main, "zjh://x?action=coupondetails&use_type=2&coupon_id=651&ucid=9", CouponDetailWebActivity.class,
                "extra_url", "https://webapp.estate-app.example/wechat/coupon/detail?coupon_id=651&ucid=9");
        assertTabOpens(main, "zjh://x?action=yardstore", ShoppingMallActivity.class);
        assertTabOpens(main, "zjh://x?action=yardstoredetails&goods_id=601", CommodityDetailWebActivity.class,
                "extra_url", "https://webapp.portal.example/wuye/store/storeInfo/601");
        // ad_puttype 2 opens the decoded ad_linkurl in a plain browser, while ad_puttype 5 below
        // opens it in the goods detail screen.
        assertTabOpens(main, "zjh://x?action=yardfocuspicture&ad_puttype=2&ad_linkurl=https%3A%2F%2Fwebapp.app.example%2Fad%3Fid%3D1",
                WebBrowserActivity.class, "extra_url", "https://webapp.app.example/ad?id=1");
        assertTabOpens(main, "zjh://x?action=yardfocuspicture&ad_puttype=5&ad_linkurl=https%3A%2F%2Fwebapp.shop.example%2Fwuye%2Fstore%2FstoreInfo%2F602",
                CommodityDetailWebActivity.class, "extra_url", "https://webapp.shop.example/wuye/store/storeInfo/602");
        assertTabOpens(main, "zjh://x?action=jump_to_parking_list", ParkActivity.class, "hasActive", true);
        assertTabOpens(main, "zjh://x?action=jumpUrl&url=https://webapp.app.example/buu", BuuActivity.class,
                "extra_url", "https://webapp.app.example/buu");
        // From a tab, gotoStoreList starts MainActivity with index 0x99 but, unlike in the
        // browser, the main screen must not finish.
        assertTabOpens(main, "zjh://x?action=gotoStoreList", MainActivity.class, "show_page_index", 0x99);
        assertTabOpens(main, "zjh://x?action=shopmanage", MyCollectionActivity.class);
        assertTabOpens(main, "zjh://x?action=shoporder", MyOrderListActivity.class);
        assertTabOpens(main, "zjh://x?action=new_page_need_title&url=https%3A%2F%2Fwebapp.app.example%2Fnext", WebBrowserActivity.class,
                "extra_url", "https://webapp.app.example/next");
        assertTabOpens(main, "zjh://x?action=setting", SettingsActivity.class);
        assertTabOpens(main, "zjh://x?action=notification", CommunityNoticeActivity.class, "im_from_where", "zanjiahao-gonggao");
        assertTabOpens(main, "zjh://x?action=jump_help_feedback", SuggestionActivity.class);
        assertTabOpens(main, "zjh://x?action=jump_wallet", MyWalletActivity.class);
        // The notice URL must be extended with the logged-in user's id as userID.
        assertTabOpens(main, "zjh://x?action=notice_details&url=https://webapp.example/village/Notice/detail/5", WebBrowserActivity.class,
                "extra_url", "https://webapp.example/village/Notice/detail/5?userID=" + userId);
        assertTabOpens(main, "zjh://x?action=article_details&web_url=https://webapp.neighborhood.example/article?article_id=3",
                CommunityDetailWebviewActivity.class, "extra_url", "https://webapp.neighborhood.example/article?article_id=3");
        // The camera permission is granted before scan_code, whose screen must be told it came
        // from "web".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTabOpens(main, "zjh://x?action=scan_code", ScanCodeActivity.class, "come_from_where", "web");

        // The ad that picks the butler tab switches the pager; one without a link tells so.
        clickOnTab(main, "zjh://x?action=yardfocuspicture&ad_puttype=3&ad_linkurl=butler");
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main_pager)).getCurrentItem());
        // jumpUrl without a url must start nothing and show a toast instead.
        assertNull(clickOnTab(main, "zjh://x?action=jumpUrl"));
        assertEquals("没有找到需要跳转的链接", ShadowToast.getTextOfLatestToast());
        // The invitation share needs WeChat.
        clickOnTab(main, "zjh://x?action=jump_Invited_share");
        // The invitation share shows a popup; its WeChat entry reports the missing app.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wx).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_install_wx_app), ShadowToast.getTextOfLatestToast());
        // A Ping++ charge from a tab goes to the payment app with the main screen.
        clickOnTab(main, "zjh://x?action=JavaPay&PingParam=" + Uri.encode("{\"id\":\"ch_2\"}"));
        // An expired login leaves for the login page.
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", tabLeadsTo(main, "zjh://x?action=token_overdue").getStringExtra("extra_url"));
        // An expired login must clear the stored login info, as signing out does.
        assertNull(ZJHApplication.getInstance().getLoginInfo());
    }
}
