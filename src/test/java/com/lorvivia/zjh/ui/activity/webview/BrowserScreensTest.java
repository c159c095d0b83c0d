/*
 * Runs the app's browser activities under Robolectric and checks which URL each one loads, what
 * its title bar, back key and link handling start, and how results, JS dialogs and bridge calls
 * come back to the page. open builds an activity from an intent, usually just an extra_url, and
 * idles the main looper; loaded reads the last URL the WebView shadow recorded. Most tests log in
 * first, and chooseEstate picks the sample estate through the main screen's home page so the
 * browsers add its fields to their URLs. click feeds a link straight to the WebViewClient, and
 * next pops the following started intent, so tests read the starts in the order they happened.
 */
package com.lorvivia.zjh.ui.activity.webview;

import static com.lorvivia.zjh.AppTestSupport.latestDialog;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvivia.zjh.AreaJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.FirstBootGuideActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.property.MoreServiceActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommoditySearchResultActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CouponDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CouponGoodsDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.OrderPayWebActivity;
import com.lorvivia.zjh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.lorvivia.zjh.ui.activity.property.SwitchPropertyActivity;
import com.lorvivia.zjh.ui.activity.report.CommonQuestionsActivity;
import com.lorvivia.zjh.module.business.share.ActivityShareToSinaWeibo;
import com.lorvivia.zjh.ui.activity.property.WebWeiXinShareActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.activity.message.ChatBrowserActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

/**
 * The browser screens: each loads the page its caller hands it, with the parameters the app adds,
 * and does what its own title bar and back key say.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreensTest {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; idling the main looper then runs whatever the
        // activity posted to the main thread while starting, before the caller inspects it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type, String url) {
        // Every browser reads the page to load from the extra_url extra.
        return open(type, new Intent().putExtra("extra_url", url));
    }

    static String loaded(BaseBrowserActivity browser) {
        return loaded(browser.getWebView());
    }

    static String loaded(WebView page) {
        // The shadow records every loadUrl call, javascript: URLs included, which is how the tests
        // see script calls such as comment() or page.refresh().
        return shadowOf(page).getLastLoadedUrl();
    }

    /**
     * The estate the user's web pages chose: the home tab's page hands it to the app through its
     * getProjectId call, as the page does once it has loaded.
     */
    static void chooseEstate() throws Exception {
        // Calls getProjectId directly on the home page's JS interface registered as android, then
        // waits for the app to take the estate, whose village_id 101 is what getVillageId returns
        // afterwards.
        WebView page = homePage(mainScreen());
        ((BaseWebFragment) shadowOf(page).getJavascriptInterface("android")).getProjectId(
                "{\"projectId\":\"1\",\"projectName\":\"示例花园\",\"village_id\":\"101\",\"villageName\":\"示例花园\",\"isOnline\":\"1\"}");
        AreaJobs.awaitEstate(true);
    }

    @Test
    public void eachBrowserLoadsTheUrlItIsGivenWithTheAppsParameters() throws Exception {
        // Not logged in, the credit list browser sends the user to the login page.
        GoBackBrowserActivity credit = open(GoBackBrowserActivity.class, "https://webapp.community.example/staff/credit/lists");
        assertTrue(credit.isFinishing());
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", shadowOf(credit).getNextStartedActivity().getStringExtra("extra_url"));

        logIn("13800000111");
        chooseEstate();
        assertEquals(101, ZJHApplication.getInstance().getVillageId());
        // The expected address is the page, then '?', then pd=android&vcode= with the app's
        // version code, then the five estate fields in the order getProjectId sent them.
        String app = "pd=android&vcode=" + AppUtils.getVersionCode(RuntimeEnvironment.getApplication());
        String estate = "&projectId=1&projectName=示例花园&village_id=101&villageName=示例花园&isOnline=1";
        String page = "https://webapp.app.example/page";
        // The raw Class array is filled with browser types, and each assertion carries the simple
        // name so a failure says which browser differs.
        for (Class<? extends BaseBrowserActivity> browser : new Class[]{WebBrowserActivity.class, NoTitleBrowserActivity.class,
                GoBackBrowserActivity.class, ThirdPlatBrowserActivity.class, CommentWebviewActivity.class, MyGiftListWebActivity.class,
                GuideWebActivity.class, RewardWebBrowserActivity.class, TransparentWebviewActivity.class, ChatBrowserActivity.class,
                HouseHousekeeperActivity.class, CouponDetailWebActivity.class, OrderPayWebActivity.class,
                CommoditySearchResultActivity.class, CommunityDetailWebviewActivity.class}) {
            assertEquals(browser.getSimpleName(), page + "?" + app + estate, loaded(open(browser, page)));
        }
        // When the page already has a query, the app's parameters follow it after '&' and no
        // second '?' is added.
        assertEquals(page + "?a=1&" + app + estate, loaded(open(WebBrowserActivity.class, page + "?a=1")));
        // Screens that find their own page when none is handed them.
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/vote?" + app + estate,
                loaded(open(VoteWebActivity.class, new Intent().putExtra("open_main_page", true))));
        // The gift box page puts village_id=101 first and drops it from the estate block, so it
        // appears only once.
        assertEquals("https://webapp.community.example/wechat/coupon/index/?village_id=101&" + app
                + estate.replace("&village_id=101", ""), loaded(open(GiftBoxWebActivity.class, new Intent())));
        // The shop's pages name the estate's village first.
        String goods = "https://webapp.shop.example/wuye/store/storeInfo/";
        // The shop's pages put the village first in the same way; the goods id is appended to the
        // store-info path.
        String shop = "?village_id=101&" + app + estate.replace("&village_id=101", "");
        assertEquals(goods + "601" + shop, loaded(open(CommodityDetailWebActivity.class, goods + "601")));
        // A goods_id extra alone yields the same address as the full URL, and a URL that already
        // ends with village_id=101 is not given it twice.
        assertEquals(goods + "602" + shop, loaded(open(CommodityDetailWebActivity.class, new Intent().putExtra("goods_id", "602"))));
        assertEquals(goods + "603" + shop, loaded(open(CouponGoodsDetailWebActivity.class,
                new Intent().putExtra("extra_url", goods + "603?village_id=101").putExtra("goods_id", "603"))));
        // The service agreement pages get the app's version only, and only on the app's own host.
        assertEquals("https://webapp.community.example/agreement?" + app,
                loaded(open(ServiceItemBrowserActivity.class, "https://webapp.community.example/agreement")));
        assertEquals("https://www.partner.example/terms", loaded(open(ServiceItemBrowserActivity.class, "https://www.partner.example/terms")));
        // A PDF is shown by the app's own viewer page.
        assertEquals("file:///android_asset/pdf.html?https://webapp.app.example/bill.pdf",
                loaded(open(PDFReaderBrowserActivity.class, new Intent().putExtra("url", "https://webapp.app.example/bill.pdf"))));
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles after the click so work the click posted to the main thread has run before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity screen) {
        // Pops the next started intent off the shadow's queue, so repeated calls walk through the
        // starts in order.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachBrowserDoesWhatItsTitleBarAndBackKeySay() throws Exception {
        // Leaving the splash-ad page: the intro pages after an update, else the login page or,
        // logged in, the main screen.
        GuideWebActivity guide = open(GuideWebActivity.class, "https://webapp.app.example/ad");
        guide.onBackPressed();
        assertEquals(FirstBootGuideActivity.class.getName(), next(guide).getComponent().getClassName());
        guide = open(GuideWebActivity.class, "https://webapp.app.example/ad");
        guide.onBackPressed();
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", next(guide).getStringExtra("extra_url"));
        logIn("13800000112");
        guide = open(GuideWebActivity.class, "https://webapp.app.example/ad");
        // Once logged in, the title bar's left button leads to the main screen.
        tap(guide, R.id.title_ib_left);
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());

        // The page's own title shows unless it is Latin text; back lets the page report first.
        WebBrowserActivity browser = open(WebBrowserActivity.class, "https://webapp.app.example/bill");
        TextView title = browser.findViewById(R.id.title_center_text);
        // The page's title reaches the title bar through the chrome client; onPageLoaded then sets
        // it to the nullString resource.
        shadowOf(browser.getWebView()).getWebChromeClient().onReceivedTitle(browser.getWebView(), "物业缴费");
        assertEquals("物业缴费", title.getText().toString());
        browser.onPageLoaded(browser.getWebView(), loaded(browser));
        assertEquals(browser.getString(R.string.nullString), title.getText().toString());
        // The back button does not finish at once: it evaluates pageMtaHide() and the activity
        // finishes only after the script's callback answers and the looper is idled.
        tap(browser, R.id.title_ib_left);
        assertEquals("javascript:pageMtaHide()", shadowOf(browser.getWebView()).getLastEvaluatedJavascript());
        shadowOf(browser.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());

        GiftBoxWebActivity giftBox = open(GiftBoxWebActivity.class, new Intent());
        // The gift box's right button opens the user's own coupon page.
        tap(giftBox, R.id.title_right1);
        assertEquals("https://webapp.community.example/wechat/coupon/mycoupon/", next(giftBox).getStringExtra("extra_url"));

        CommentWebviewActivity comment = open(CommentWebviewActivity.class, "https://webapp.app.example/wuye/star/comment?order_id=1");
        // The comment page's right button runs comment() in the page, sets RESULT_OK and finishes.
        tap(comment, R.id.title_right1);
        assertEquals("javascript:comment();", loaded(comment));
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertTrue(comment.isFinishing());

        MyGiftListWebActivity gifts = open(MyGiftListWebActivity.class, "https://webapp.portal.example/fensimofang");
        // The gift list's right button finishes it and starts a screen with show_page_index 135.
        tap(gifts, R.id.title_right1);
        assertTrue(gifts.isFinishing());
        assertEquals(135, next(gifts).getIntExtra("show_page_index", 0));

        ThirdPlatBrowserActivity partner = open(ThirdPlatBrowserActivity.class, "https://web.community-app.example/link?id=1");
        tap(partner, R.id.title_left);
        assertTrue(partner.isFinishing());

        CouponDetailWebActivity card = open(CouponDetailWebActivity.class,
                new Intent().putExtra("extra_url", "https://webapp.neighborhood.example/wechat/coupon/detail?coupon_id=651").putExtra("is_from_card", true));
        // With is_from_card the coupon page's right button just closes; without it the same button
        // opens the coupon index.
        tap(card, R.id.title_right1);
        assertTrue(card.isFinishing());
        CouponDetailWebActivity coupon = open(CouponDetailWebActivity.class, "https://webapp.estate-app.example/wechat/coupon/detail?coupon_id=651");
        tap(coupon, R.id.title_right1);
        assertEquals("https://webapp.shop-portal.example/wechat/coupon/index/", next(coupon).getStringExtra("extra_url"));

        RewardWebBrowserActivity reward = open(RewardWebBrowserActivity.class,
                new Intent().putExtra("extra_url", "https://webapp.app.example/reward").putExtra("title_color", true));
        // The title_color extra paints the title bar with the red_reward_bg color.
        assertEquals(reward.getResources().getColor(R.color.red_reward_bg),
                ((ColorDrawable) reward.findViewById(R.id.title_bar).getBackground()).getColor());
    }

    @Test
    public void creditPagesOfferTheirExplanationsAndRecordsAndThePagesDialogsAreAnswered() throws Exception {
        logIn("13800000117");
        // The credit index explains itself; the credit list explains its specials and opens its records.
        WebBrowserActivity index = open(WebBrowserActivity.class, "https://webapp.app.example/staff/credit/index?village_id=0");
        // The credit index's right button loads the explanation page in the same WebView, with the
        // app's parameters.
        tap(index, R.id.title_ib_right);
        assertTrue(loaded(index).startsWith("https://webapp.app.example/staff/credit/explain?pd=android"));
        GoBackBrowserActivity credit = open(GoBackBrowserActivity.class, "https://webapp.app.example/staff/credit/lists?village_id=0");
        tap(credit, R.id.title_ib_right);
        // The credit list's right button starts its records page for a result, with the same
        // village_id; any result that comes back, even RESULT_CANCELED, reloads the list once.
        ShadowActivity.IntentForResult records = shadowOf(credit).getNextStartedActivityForResult();
        assertEquals(GoBackBrowserActivity.class.getName(), records.intent.getComponent().getClassName());
        assertEquals("https://webapp.app.example/staff/credit/recode_lists?village_id=0", records.intent.getStringExtra("extra_url"));
        int reloads = shadowOf(credit.getWebView()).getReloadInvocations();
        shadowOf(credit).receiveResult(records.intent, Activity.RESULT_CANCELED, null);
        assertEquals(reloads + 1, shadowOf(credit.getWebView()).getReloadInvocations());
        tap(credit, R.id.title_right1);
        // Its second right button loads the special explanation page in the same WebView.
        assertTrue(loaded(credit).startsWith("https://webapp.app.example/staff/credit/especially_explain?pd=android"));

        // The page's alert, confirm and prompt show as the app's dialogs and give the page its answer;
        // the alert that says the user has no access offers to bind a house.
        WebBrowserActivity browser = open(WebBrowserActivity.class, "https://webapp.app.example/page");
        WebView page = browser.getWebView();
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // The JsResult built with a receiver that does nothing lets the test read the answer from
        // the result object itself.
        chrome.onJsAlert(page, loaded(page), browser.getString(R.string.no_access_permission), new JsResult(result -> {
        }));
        // The no-access alert shows as an alert dialog; its positive button leads to the app's own
        // dialog, whose positive button starts city selection for binding a house.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        assertEquals(SelectCityActivity.class.getName(), next(browser).getComponent().getClassName());
        JsResult confirm = new JsResult(result -> {
        });
        // Confirming the page's confirm dialog gives the page true.
        chrome.onJsConfirm(page, loaded(page), "删除这条记录？", confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.getResult());
        JsPromptResult prompt = new JsPromptResult(result -> {
        });
        // The prompt's field starts with the page's default value; the text typed over it is what
        // the positive button returns to the page.
        chrome.onJsPrompt(page, loaded(page), "车牌号", "京A", prompt);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(asked).getView()).setText("京A12345");
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("京A12345", prompt.getStringResult());
    }

    @Test
    public void aSharePagesWeiboTileOpensTheWeiboShareWhichEndsWithoutTheWeiboApp() throws Exception {
        logIn("13800000118");
        WebWeiXinShareActivity share = open(WebWeiXinShareActivity.class, "https://webapp.propertyapp.example/wuye/special/index");
        // showShare hands over the page's share data as JSON; the right title button then shows
        // the share grid.
        share.showShare("{\"body\":{\"title\":\"专项缴费\",\"desc\":\"电梯维修\",\"link\":\"https://webapp.propertyapp.example/s?opentype=app\"}}");
        tap(share, R.id.title_ib_right);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        Intent weibo = next(share);
        assertEquals(ActivityShareToSinaWeibo.class.getName(), weibo.getComponent().getClassName());
        assertEquals("专项缴费", weibo.getStringExtra(ActivityShareToSinaWeibo.TITLE_EXTRA));
        assertEquals("电梯维修", weibo.getStringExtra(ActivityShareToSinaWeibo.CONTENT_EXTRA));
        assertEquals("https://webapp.propertyapp.example/s", weibo.getStringExtra(ActivityShareToSinaWeibo.URL_EXTRA));
        // Started on its own under the test runner, the share activity finishes at once.
        assertTrue(open(ActivityShareToSinaWeibo.class, weibo).isFinishing());
    }

    private static void click(BaseBrowserActivity browser, String link) {
        WebView webView = browser.getWebView();
        // Calls the WebViewClient as a tapped link would, then idles so anything the browser
        // posted has run.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent opened(BaseBrowserActivity browser, String link, Class<? extends Activity> screen) {
        click(browser, link);
        Intent started = next(browser);
        // The link is the assertion message, so a failure names the link that went astray.
        assertEquals(link, screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void linksOfAPageGoWhereTheBrowserSendsThem() throws Exception {
        logIn("13800000113");
        WebBrowserActivity browser = open(WebBrowserActivity.class, "https://webapp.app.example/page");
        // A target=new link opens a new browser with that parameter cut but the '&' before it
        // left: id=1&target=new becomes id=1&.
        Intent news = opened(browser, "https://webapp.app.example/news?id=1&target=new", WebBrowserActivity.class);
        assertEquals("https://webapp.app.example/news?id=1&", news.getStringExtra("extra_url"));
        // Back from it with OK, the browser reloads its page.
        int reloads = shadowOf(browser.getWebView()).getReloadInvocations();
        // Coming back with RESULT_OK makes the original browser reload its page once.
        shadowOf(browser).receiveResult(news, Activity.RESULT_OK, null);
        assertEquals(reloads + 1, shadowOf(browser.getWebView()).getReloadInvocations());
        assertEquals("https://webapp.app.example/wuye/star/comment?order_id=3",
                opened(browser, "https://webapp.app.example/wuye/star/comment?order_id=3", CommentWebviewActivity.class).getStringExtra("extra_url"));
        assertEquals("https://webapp.app.example/staff/credit/lists?village_id=0",
                opened(browser, "https://webapp.app.example/staff/credit/lists?village_id=0", GoBackBrowserActivity.class).getStringExtra("extra_url"));
        // The app's own scheme links map to screens; the cottage link sets isfromxinyong and the
        // problem link sets gotoDetail.
        opened(browser, "zanjiahao://homepage", MainActivity.class);
        opened(browser, "zanjiahao://cottage/add", SelectCityActivity.class);
        assertTrue(opened(browser, "zanjiahao://cottage", SwitchPropertyActivity.class).getBooleanExtra("isfromxinyong", false));
        assertTrue(opened(browser, "zanjiahao://problem", CommonQuestionsActivity.class).getBooleanExtra("gotoDetail", false));
        // Links of other apps' schemes go out as ACTION_VIEW intents carrying the link as their
        // data.
        for (String app : new String[]{"alipays://platformapi/startApp?appId=1", "weixin://wap/pay?prepayid=1"}) {
            click(browser, app);
            Intent view = next(browser);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(app, view.getDataString());
        }
        // With CALL_PHONE granted, a tel: link starts ACTION_CALL directly and not a dialer view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(browser, "tel:4000000000");
        Intent call = next(browser);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        // A plain https link loads in the same WebView with the app's parameters added.
        click(browser, "https://webapp.app.example/other");
        assertTrue(loaded(browser).startsWith("https://webapp.app.example/other?pd=android&vcode="));
        // A red packet the server has no draw for is refused, and the browser says so to its caller.
        click(browser, "zanjiahao://redpacket/LT404");
        // The server is asked about the red packet, so the test waits; refused, the browser
        // finishes with result code -2.
        waitFor(browser::isFinishing);
        assertEquals(-2, shadowOf(browser).getResultCode());

        browser = open(WebBrowserActivity.class, "https://webapp.app.example/page");
        // With no active network, a link is refused with a toast and the WebView keeps its
        // previous page.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(browser, "https://webapp.app.example/other");
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(loaded(browser).startsWith("https://webapp.app.example/other"));
    }

    @Test
    public void answersThatComeBackToTheBrowser() throws Exception {
        String token = logIn("13800000114").getToken();
        // A bill paid by WeChat on the cost-bill page: the payment app's answer opens the result
        // page of the order the page named.
        NoTitleBrowserActivity bill = open(NoTitleBrowserActivity.class, "https://td-service.estate-app.example/#/cost-bill?bid=B301-06");
        // The bill page's pay link names the channel, amount, village and room; the order number
        // is appended for each run, so each result page can be matched to its order.
        String pay = "zjh://x?action=pay&channel=wx&bid=B301-06&money=180.5&village_id=101&room_name=101&order_no=";
        try {
            Pingpp.setAnswerForTest("success");
            // A paid answer starts the bill's result page for a result, with request code 8 and
            // the order number as orderno.
            click(bill, pay + "PF8");
            waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null);
            ShadowActivity.IntentForResult result = shadowOf(bill).getNextStartedActivityForResult();
            assertEquals("https://td-service.app.example/#/cost-bill/result?orderno=PF8", result.intent.getStringExtra("extra_url"));
            assertEquals(8, result.requestCode);
            // getNextStartedActivityForResult and getNextStartedActivity pop separate lists, so
            // this clears the plain list too and the wait below only passes on the next payment's
            // start.
            next(bill);
            Pingpp.setAnswerForTest("fail");
            // A failed answer opens the same result page with fail=true before the order number.
            click(bill, pay + "PF9");
            waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null);
            assertEquals("https://td-service.app.example/#/cost-bill/result?fail=true&orderno=PF9", next(bill).getStringExtra("extra_url"));
        } finally {
            // Resets the answer even when an assertion above fails, so success or fail cannot
            // reach the next test.
            Pingpp.setAnswerForTest("cancel");
        }
        // An OK result coming back to the bill page does not close it.
        shadowOf(bill).receiveResult(new Intent(bill, NoTitleBrowserActivity.class), Activity.RESULT_OK, null);
        assertFalse(bill.isFinishing());

        // A POS payment: once the QR code screen is done, a shop order (86…) shows the paid orders.
        WebBrowserActivity browser = open(WebBrowserActivity.class, "https://webapp.app.example/page");
        click(browser, "zjh://x?action=pospay&order_no=8601&money=1");
        // A POS payment first starts a QR code screen; when it returns OK, an order number
        // starting with 86 opens the paid orders (order_status=2) and the browser finishes.
        shadowOf(browser).receiveResult(next(browser), Activity.RESULT_OK, null);
        assertEquals("https://webapp.app.example/shopping/order?order_status=2", next(browser).getStringExtra("extra_url"));
        assertTrue(browser.isFinishing());
        // The same from the gift box page, whose call goes to the JS bridge's POS handler.
        GiftBoxWebActivity giftBox = open(GiftBoxWebActivity.class, new Intent());
        click(giftBox, "zjh://x?action=pospay&order_no=8602&money=1");
        shadowOf(giftBox).receiveResult(next(giftBox), Activity.RESULT_OK, null);
        assertEquals("https://webapp.app.example/shopping/order?order_status=2", next(giftBox).getStringExtra("extra_url"));

        // A page's file input: the picked picture goes back to the page. (The app's folders are
        // fixed at its first start, in this JVM maybe another test's storage: the storage is there.)
        String appDir = new File(AppConstants.FilePaths.rootDir).getParent();
        // Takes the external storage root from the app's root folder by cutting at /Android/data/,
        // so a root folder whose parent is /s/Android/data/app gives /s.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(appDir.substring(0, appDir.indexOf("/Android/data/"))));
        browser = open(WebBrowserActivity.class, "https://webapp.app.example/upload");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Uri[][] picked = new Uri[1][];
        // The chooser callback stores what it is given; after an OK result whose data is a picture
        // Uri, that Uri is the first entry handed to the page.
        shadowOf(browser.getWebView()).getWebChromeClient().onShowFileChooser(browser.getWebView(), uris -> picked[0] = uris, null);
        Intent chooser = next(browser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, picked[0][0]);
        // A download opens in the app that shows the file; the page reads the login token.
        shadowOf(browser.getWebView()).getDownloadListener().onDownloadStart("https://webapp.app.example/a.pdf", "", "", "application/pdf", 9);
        // A download starts an intent whose data is the file's URL, and the JS interface's
        // getToken returns the token login produced.
        assertEquals("https://webapp.app.example/a.pdf", next(browser).getDataString());
        assertEquals(token, ((BaseBrowserActivity) shadowOf(browser.getWebView()).getJavascriptInterface("android")).getToken());
    }

    @Test
    public void theArticlePageTakesCommentsSharesAndOpensItsLinks() throws Exception {
        logIn("13800000115");
        String address = "https://webapp.neighborhood.example/share/article?article_id=571";
        CommunityDetailWebviewActivity article = open(CommunityDetailWebviewActivity.class, address);
        WebView page = article.getWebView();
        // The article's own query is followed by '&' and the app's parameters.
        assertTrue(loaded(article).startsWith(address + "&pd=android"));
        // The page asks for a reply to someone: the input bar shows it.
        ((CommunityDetailWebviewActivity) shadowOf(page).getJavascriptInterface("android")).openKeyBoard("{\"body\":{\"nickname\":\"李梅\"}}");
        EditText input = article.findViewById(R.id.et_dynamic_send_message);
        waitFor(() -> "回复李梅：".equals(String.valueOf(input.getHint())));
        // The comment goes to the page; an empty one is refused.
        article.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The comment is trimmed before it reaches the page, so " 说得对 " is passed to
        // page.keyCallback as "说得对", and the input is emptied after sending.
        input.setText(" 说得对 ");
        article.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "javascript:page.keyCallback(\"说得对\")".equals(loaded(article)));
        assertEquals("", input.getText().toString());
        // Sharing shows the share panel.
        article.findViewById(R.id.iv_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.getContentView().findViewById(R.id.share_view).isShown());
        // The close icon on the share panel dismisses the popup.
        share.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(share.isShowing());

        // Its links: a coupon and goods of the neighbourhood, another site, a comment's page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "neighborhood://coupon/651");
        Intent coupon = next(article);
        assertEquals("https://webapp.neighborhood.example/wechat/coupon/detail?coupon_id=651", coupon.getStringExtra("extra_url"));
        assertTrue(coupon.getBooleanExtra("is_from_card", false));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "neighborhood://goods/601");
        assertEquals("https://webapp.neighborhood.example/wuye/store/storeInfo/601", next(article).getStringExtra("extra_url"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.partner.example/phone/index.html");
        assertEquals(WebBrowserActivity.class.getName(), next(article).getComponent().getClassName());
        String comment = "https://webapp.neighborhood.example/share/article/comment_detail?comment_id=9";
        // A comment link with target=new is opened for a result with request code 1001; back from
        // that comment page sets RESULT_OK, and the article then runs page.refresh().
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, comment + "&target=new");
        ShadowActivity.IntentForResult reply = shadowOf(article).getNextStartedActivityForResult();
        assertEquals(1001, reply.requestCode);
        CommunityDetailWebviewActivity comments = open(CommunityDetailWebviewActivity.class, reply.intent);
        comments.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
        shadowOf(article).receiveResult(reply.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:page.refresh()", loaded(article));
    }

    @Test
    public void theMainScreensWebPagesFollowTheEstateAndOpenTheirLinks() throws Exception {
        logIn("13800000116");
        MainActivity main = mainScreen();
        WebView page = homePage(main);
        // The home tab's fragment is itself the WebView's android interface, so its methods can be
        // called as the page would.
        BaseWebFragment tab = (BaseWebFragment) shadowOf(page).getJavascriptInterface("android");
        String home = loaded(page);
        // The page picks an estate: the app keeps it, and the tab, shown again, loads its page
        // for that estate and asks it to refresh.
        tab.getProjectId("{\"projectId\":\"1\",\"projectName\":\"示例花园\",\"village_id\":\"101\",\"villageName\":\"示例花园\",\"isOnline\":\"1\"}");
        // After the page picks an estate and the app takes it, the default village carries its
        // name.
        AreaJobs.awaitEstate(true);
        assertEquals("示例花园", ZJHApplication.getInstance().getDefaultVillage().getVillageName());
        page.loadUrl("about:blank");
        // Once the WebView has loaded another page, refresh() ends by running refreshPage() in it.
        tab.refresh();
        assertEquals("javascript:refreshPage()", loaded(page));
        // A new page opens in a browser, and the tab reloads when it comes back.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://webapp.app.example/news?id=2&target=new");
        // The main screen starts the new page's browser for a result; next(main) then clears the
        // same start from the plain list so the later reads of next(main) see the following links.
        ShadowActivity.IntentForResult news = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("https://webapp.app.example/news?id=2&", news.intent.getStringExtra("extra_url"));
        next(main);
        int reloads = shadowOf(page).getReloadInvocations();
        shadowOf(main).receiveResult(news.intent, Activity.RESULT_OK, null);
        // An OK result from that browser reloads the tab's page once.
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
        // The app's own links and phone numbers.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "zanjiahao://moreService");
        assertEquals(MoreServiceActivity.class.getName(), next(main).getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4000000000");
        assertEquals(Intent.ACTION_CALL, next(main).getAction());
        // A plain link loads in the tab itself with the app's parameters, so the page's URL is no
        // longer the home URL read at the start.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://webapp.app.example/more");
        assertTrue(loaded(page).startsWith("https://webapp.app.example/more?pd=android&vcode="));
        assertFalse(home.equals(loaded(page)));
    }
}
