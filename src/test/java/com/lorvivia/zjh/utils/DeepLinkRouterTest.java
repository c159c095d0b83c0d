package com.lorvivia.zjh.utils;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static com.lorvivia.zjh.DataJobs.resident;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.easemob.chatui.activity.ContactlistActivity;
import com.easemob.chatui.activity.MsgActivity;
import com.easemob.chatui.activity.VillagePersonsActivity;
import com.google.gson.Gson;
import com.lorvivia.zjh.AppTestSupport;
import com.lorvivia.zjh.DataJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ApplyPassResult;
import com.lorvivia.zjh.bridge.PassBean;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.bridge.UserHouseBean;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.CarHouseKeeperActivity;
import com.lorvivia.zjh.ui.activity.community.TopicDetailsActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShoppingMallActivity;
import com.lorvivia.zjh.ui.activity.datacommunity.DataCommunityMainActivity;
import com.lorvivia.zjh.ui.activity.expressage.ExpressListActivity;
import com.lorvivia.zjh.ui.activity.opendoors.DMVFaceCollectActivity;
import com.lorvivia.zjh.ui.activity.property.BindPropertyActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.property.EvaluateServiceActivity;
import com.lorvivia.zjh.ui.activity.property.HouseKeeperActivity;
import com.lorvivia.zjh.ui.activity.property.IntercomActivity;
import com.lorvivia.zjh.ui.activity.property.MoreServiceActivity;
import com.lorvivia.zjh.ui.activity.property.OwnerSurveyActivity;
import com.lorvivia.zjh.ui.activity.property.SwitchPropertyActivity;
import com.lorvivia.zjh.ui.activity.property.TemporaryThroughPasswordActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsOrderSuccessActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsPassApplyActivity;
import com.lorvivia.zjh.ui.activity.property.VisitorApplicationActivity;
import com.lorvivia.zjh.ui.activity.property.park.CarParkingPaymentActivity;
import com.lorvivia.zjh.ui.activity.property.park.ParkActivity;
import com.lorvivia.zjh.ui.activity.property.park.SubscribeSuccessActivity;
import com.lorvivia.zjh.ui.activity.property.payment.BillDetailWebActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionListsActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicActivity;
import com.lorvivia.zjh.ui.activity.setting.InviteShareActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.WalletNewActivity;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.ui.activity.webview.GiftBoxWebActivity;
import com.lorvivia.zjh.ui.activity.webview.GoBackBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.ThirdPlatBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.activity.worksheet.MyWorkSheetNewActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's links as MainActivity's web page hands them over: a zanjiahao:// link goes to
 * DeepLinkRouter.dispatchUrl, an ad's link (its yardfocuspicture call) to DeepLinkHandler, and the
 * page's jump_bill call to DeepLinkRouter.route, which checks the user's houses at the local server
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    /**
     * Set by openMainActivity and used by click, opened and clickForDialog, so every test must
     * call openMainActivity first.
     */
    private MainActivity main;
    /**
     * The WebView inside main's decor view, whose WebViewClient receives the custom-scheme links.
     */
    private WebView page;

    private void openMainActivity(String mobile) throws Exception {
        resident(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = find(main.getWindow().getDecorView(), WebView.class);
        // Drains every intent the activity started while being set up. Without this, opened could
        // return a leftover intent instead of the one a click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what MainActivity opened on its own
        }
    }

    /** The page's script: its links and calls; a card or banner hands the router any other link. */
    private void click(String link) {
        // The two custom schemes go through the WebViewClient, as a navigation of the page would;
        // an http link goes straight to openUrl.
        if (link.startsWith("zanjiahao://") || link.startsWith("zjh://")) {
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        } else {
            DeepLinkRouter.getInstance().openUrl(main, link);
        }
        // Idling runs whatever the handlers posted, so a started intent or a tab change is already
        // visible when click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened(String link) throws Exception {
        return DataJobs.opened(main, link);
    }

    /**
     * Each row holds a link and the expected activity class, optionally followed by an extra's key
     * and its expected value. With asAd each link is wrapped in a yardfocuspicture call, so the
     * same table format checks the ad path instead of the router.
     */
    private void assertOpens(Object[][] links, boolean asAd) throws Exception {
        for (Object[] link : links) {
            String url = (String) link[0];
            click(asAd ? "zjh://?action=yardfocuspicture&ad_puttype=4&ad_linkurl=" + URLEncoder.encode(url, "UTF-8") : url);
            Intent intent = opened(url);
            // The link is the assertion message, so a failing row names itself.
            assertEquals(url, ((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            // Rows have either two or four entries. Comparing through String.valueOf lets int and
            // long extras match strings such as "12".
            if (link.length > 2) {
                assertEquals(url, link[3], String.valueOf(intent.getExtras().get((String) link[2])));
            }
        }
    }

    @Test
    public void eachLinkAndAdOfThePageOpensItsScreen() throws Exception {
        openMainActivity("13900000101");
        // The id is read after login because the notice and early-news links append it. For
        // example, community/notice/7 is expected to open web + village/Notice/detail/7?userID=
        // followed by this id.
        long userId = ZJHApplication.getInstance().getLoginUserId();
        String service = "https://service.community-app.example/#/";
        String web = "https://web.community-app.example/";
        // Near-identical links sit side by side: workorder/5/comment opens EvaluateServiceActivity
        // while workorder/5 opens WorkOrderDetailActivity, and throughpassword without a number
        // passes type 0.
        assertOpens(new Object[][]{
                {"zanjiahao://opendoor/failed/12", SuggestionActivity.class, "open_failed_id", "12"},
                {"zanjiahao://community/koubei", DynamicActivity.class},
                {"zanjiahao://moreService", MoreServiceActivity.class},
                {"zanjiahao://parklot", NoTitleBrowserActivity.class, "extra_url", service + "iot/car"},
                {"zanjiahao://buildingtalkback", IntercomActivity.class},
                {"zanjiahao://throughpassword", TemporaryThroughPasswordActivity.class, "type", "0"},
                {"zanjiahao://throughpassword/2", TemporaryThroughPasswordActivity.class, "type", "2"},
                {"zanjiahao://community/data", DataCommunityMainActivity.class},
                {"zanjiahao://sirenguanjia", HouseKeeperActivity.class},
                {"zanjiahao://community/notice/7", WebBrowserActivity.class, "extra_url", web + "village/Notice/detail/7?userID=" + userId},
                {"zanjiahao://zaobao/8", WebBrowserActivity.class, "extra_url", web + "village/Notice/detail/8?userID=" + userId},
                {"zanjiahao://jiaofei/list", PropertyBillActivity.class},
                {"zanjiahao://jiaofei/401", BillDetailWebActivity.class, "extra_url", service + "bill-index?role=owner&htid=401"},
                {"zanjiahao://questionnaire/3", OwnerSurveyActivity.class, OwnerSurveyActivity.EXTRA_SURVEY_QU_ID, "3"},
                {"zanjiahao://coupon/list", GiftBoxWebActivity.class},
                {"zanjiahao://coupon/9", WebBrowserActivity.class, "extra_url", web + "wechat/coupon/detail?coupon_id=9"},
                {"zanjiahao://feedback/list", SuggestionListsActivity.class},
                {"zanjiahao://feedback/new", SuggestionActivity.class},
                {"zanjiahao://wupinfangxing/new", ThingsPassApplyActivity.class},
                {"zanjiahao://visitor/new", NoTitleBrowserActivity.class, "extra_url", service + "iot/invite-guest"},
                {"zanjiahao://visitor/new/2", SubscribeSuccessActivity.class, "type", "2"},
                {"zanjiahao://visitor/15", SubscribeSuccessActivity.class, SubscribeSuccessActivity.EXTRA_VISITOR_ID, "15"},
                {"zanjiahao://goods/order/5", CommodityDetailWebActivity.class, "extra_url", web + "shopping/order/info?order_id=5"},
                {"zanjiahao://goods/6", CommodityDetailWebActivity.class, "extra_url", web + "wuye/store/storeInfo/6"},
                {"zanjiahao://workorder/5/comment", EvaluateServiceActivity.class, "order_id", "5"},
                {"zanjiahao://workorder/5", WorkOrderDetailActivity.class, "order_id", "5"},
                {"zanjiahao://express", ExpressListActivity.class},
                {"zanjiahao://park/3", CarParkingPaymentActivity.class, "Park_user_id", "3"},
                {"zanjiahao://topic/12", TopicDetailsActivity.class, "topic_id", "12"},
                {web + "share/article?article_id=4", CommunityDetailWebviewActivity.class, "extra_url", web + "share/article?article_id=4"},
                {"zanjiahao://convenienttool", GoBackBrowserActivity.class, "extra_url", web + "staff/credit/lists?village_id=101"},
                {"zanjiahao://link/5", ThirdPlatBrowserActivity.class, "extra_url", web + "link?id=5"},
                {"zanjiahao://titlelinkhttps://a.example/b", ThirdPlatBrowserActivity.class, "extra_url", "https://a.example/b"},
                {"zanjiahao://notitlelink/https://a.example/c", NoTitleBrowserActivity.class, "extra_url", "https://a.example/c"},
                {"zanjiahao://credit", WebBrowserActivity.class, "extra_url", web + "staff/credit/index?village_id=101"},
                {"zanjiahao://newMyFragmentfuwudingdan", MyWorkSheetNewActivity.class},
                {"zanjiahao://DataCommunityMainActivity", DataCommunityMainActivity.class},
                {"zanjiahao://oefacediff/1", DMVFaceCollectActivity.class, "type", "1"},
                {"zanjiahao://managesign/https://a.example/sign", WebBrowserActivity.class, "extra_url", "https://a.example/sign?village_id=ORG-101"},
                {"zanjiahao://meter", NoTitleBrowserActivity.class, "extra_url", service + "meter-read"},
                {"zanjiahao://notification", MsgActivity.class},
        }, false);
        // An ad category shows in the courtyard tab.
        click("zanjiahao://typegoods/5");
        // typegoods switches main to tab 1 without starting an activity, which the null next
        // intent confirms.
        assertEquals(1, main.getCurrentTabIndex());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        click("zanjiahao://article/0/5");
        // article/0/5 selects tab 3 in the same way.
        assertEquals(3, main.getCurrentTabIndex());
        // On the services screen (opened for its result) an ad category goes back to the courtyard tab.
        click("zanjiahao://moreService");
        // The services screen is built from the very intent main started, so its result can be
        // handed back to main below.
        Intent more = opened("zanjiahao://moreService");
        MoreServiceActivity services = Robolectric.buildActivity(MoreServiceActivity.class, more).setup().get();
        // An article link there does nothing: the article tab is on the main screen.
        DeepLinkRouter.getInstance().routeChecked(services, "zanjiahao://article/0/6");
        // route on typegoods makes the services screen finish with a result. The test waits for
        // that finish, then receiveResult delivers the result code and intent to main as its
        // activity result.
        DeepLinkRouter.getInstance().route(services, "zanjiahao://typegoods/7");
        waitFor(services::isFinishing);
        shadowOf(main).receiveResult(more, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());
        assertEquals(1, main.getCurrentTabIndex());
        click("zanjiahao://oefacediff/3");
        // oefacediff is a known link, but its type 3 is refused with this toast, while type 1
        // opened DMVFaceCollectActivity in the table above.
        assertEquals("该版本不支持此功能，请升级到最新版再使用", ShadowToast.getTextOfLatestToast());
        click("zanjiahao://nosuchlink");
        // An unknown host gets a different, generic upgrade message.
        assertEquals("您的版本不支持此功能，请升级", ShadowToast.getTextOfLatestToast());

        // The ad path maps some links differently from the router. For example, visitor/new opens
        // VisitorApplicationActivity here but NoTitleBrowserActivity in the first table, and
        // goods/detail/8 uses another web host than goods/6.
        assertOpens(new Object[][]{
                {"zanjiahao://public/contacts/list", ContactlistActivity.class},
                {"zanjiahao://public/contacts/new", VillagePersonsActivity.class},
                {"zanjiahao://public/share", InviteShareActivity.class},
                {"zanjiahao://mall/list", ShoppingMallActivity.class},
                {"zanjiahao://jiaofei/list", PropertyBillActivity.class},
                {"zanjiahao://weixiu/new", CreateRepairActivity.class},
                {"zanjiahao://visitor/new", VisitorApplicationActivity.class},
                {"zanjiahao://out/new", ThingsPassApplyActivity.class},
                {"zanjiahao://workorder/42", WorkOrderDetailActivity.class, "order_id", "42"},
                {"zanjiahao://suggestions/new", SuggestionListsActivity.class},
                {"zanjiahao://order/detail/7", CommodityDetailWebActivity.class, "extra_url", web + "shopping/order/info?order_id=7"},
                {"zanjiahao://goods/detail/8", CommodityDetailWebActivity.class, "extra_url", "https://webapp.community.example/wuye/store/storeInfo/8"},
                {"zanjiahao://shangfa/list", DynamicActivity.class},
                {"zanjiahao://coupon/list", GiftBoxWebActivity.class, "extra_url", "https://webapp.community.example/wechat/coupon/index/?village_id=101"},
                {"zanjiahao://coupon/myCoupon", WebBrowserActivity.class, "extra_url", "https://webapp.community.example/wechat/coupon/mycoupon/"},
                {"zanjiahao://housekeepOrder/list", CreateRepairActivity.class},
                {"zanjiahao://park/pay", ParkActivity.class},
                {"zanjiahao://liandong/userinfo", ParkActivity.class},
                {"zanjiahao://housekeepCar/user_car/cottage_id", CarHouseKeeperActivity.class},
                {"zanjiahao://village/village_data", DataCommunityMainActivity.class},
                {"zanjiahao://village/notice", CommunityNoticeActivity.class},
                {"zanjiahao://cottage/list", SwitchPropertyActivity.class},
                {"zanjiahao://help/new", SuggestionActivity.class},
                {"zanjiahao://user/myWallet", MyWalletActivity.class},
                {"zanjiahao://user/myFlower", WalletNewActivity.class},
                // Any other link goes to the router.
                {"zanjiahao://express", ExpressListActivity.class},
        }, true);
        // As ads, topic/list, topic/create and goods/list start no activity; they move the main
        // ViewPager to items 2, 3 and 1.
        ViewPager pages = main.findViewById(R.id.vp_main_pager);
        for (Object[] tab : new Object[][]{{"zanjiahao://topic/list", 2}, {"zanjiahao://topic/create", 3}, {"zanjiahao://goods/list", 1}}) {
            click("zjh://?action=yardfocuspicture&ad_puttype=4&ad_linkurl=" + URLEncoder.encode((String) tab[0], "UTF-8"));
            assertEquals((String) tab[0], tab[1], pages.getCurrentItem());
        }
        click("zjh://?action=yardfocuspicture&ad_puttype=4&ad_linkurl=" + URLEncoder.encode("zanjiahao://questionnaire/question", "UTF-8"));
        // The questionnaire picker, a DialogFragment tagged list, appears after the click has
        // returned, so the test waits for the fragment to exist.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("list") != null);
        Dialog picker = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("list")).getDialog();
        ListView questionnaires = find(picker.getWindow().getDecorView(), ListView.class);
        // Clicking row 0 of the picker's ListView opens the survey screen for that questionnaire.
        questionnaires.performItemClick(questionnaires.getChildAt(0), 0, 0);
        assertEquals(OwnerSurveyActivity.class.getName(), opened("the questionnaire picked").getComponent().getClassName());
    }

    /**
     * The home page's jump_bill call routes its link through the house check: a user with no house
     * waiting to be bound goes on at once; one whose mobile the estate office registered for a room
     * is offered its binding first (the dialog's other button, "不再提醒", lets the link through now
     * and from then on).
     */
    @Test
    public void aRoutedLinkChecksTheUsersHousesFirst() throws Exception {
        openMainActivity("13900000102");
        // The resident from openMainActivity has no house waiting, so jump_bill opens the bill
        // list without a dialog.
        click("zjh://?action=jump_bill");
        assertEquals(PropertyBillActivity.class.getName(), opened("jump_bill").getComponent().getClassName());

        // The session switches to a user with a registered room while the same main stays open.
        logIn("13800000002");
        // The dialog appears only after the house check replies, so clickForDialog waits for it.
        Dialog houses = clickForDialog("zjh://?action=jump_bill");
        houses.findViewById(R.id.tv_confirm).performClick();
        Intent bind = opened("bind the house");
        assertEquals(BindPropertyActivity.class.getName(), bind.getComponent().getClassName());
        // The offered houses travel as a serializable list, and the room 302 record comes first.
        List<?> offered = (List<?>) bind.getSerializableExtra("user_house_bean");
        assertEquals(302L, ((UserHouseBean) offered.get(0)).getRoom_id());

        Thread.sleep(500); // the dialog takes no second tap within 500 ms
        // The second dialog's cancel button reads 不再提醒. After it is clicked, both this jump_bill
        // and the later one go on to the bill list.
        TextView notAgain = clickForDialog("zjh://?action=jump_bill").findViewById(R.id.tv_cancel);
        assertEquals("不再提醒", notAgain.getText().toString());
        notAgain.performClick();
        click("zjh://?action=jump_bill");
        assertEquals(PropertyBillActivity.class.getName(), opened("jump_bill after 不再提醒").getComponent().getClassName());
    }

    /**
     * Links a message carries: a things pass opens its page, and its share link (as a visitor's
     * pass's) hands the pass to WeChat, missing here; the upgrade link offers the kept upgrade; the
     * door shortcut link asks first.
     */
    @Test
    public void aPassAndTheSharesTheUpgradeAndTheDoorShortcutFromTheirLinks() throws Exception {
        openMainActivity("13900000105");
        Map<String, Object> things = new HashMap<>();
        things.put("villageID", 101);
        things.put("cottageID", 301);
        things.put("passTime", "2026-12-20");
        things.put("things", "旧书两箱");
        // The anonymous subclass keeps ApplyPassResult as its superclass's type argument at
        // runtime.
        Reply<ApplyPassResult> applied = new Reply<ApplyPassResult>() {};
        BusinessApi.getInstance().applyPass(things, new HashMap<>(), applied);
        // await blocks until the server has replied, and the new pass's id is then used in the
        // links below.
        long passId = applied.await().getPassID();
        click("zanjiahao://wupinfangxing/" + passId);
        Intent pass = opened("zanjiahao://wupinfangxing/" + passId);
        assertEquals(ThingsOrderSuccessActivity.class.getName(), pass.getComponent().getClassName());
        // The pass in the extra carries the goods text sent in applyPass, so the page received the
        // created record.
        assertEquals("旧书两箱", ((PassBean) pass.getSerializableExtra("passbean")).things);
        for (String share : new String[]{"zanjiahao://wupinfangxing/" + passId + "/share", "zanjiahao://visitor/" + invite() + "/share"}) {
            // Both share links end with the same toast text. Resetting before each one makes the
            // wait see the second link's toast rather than the first's.
            ShadowToast.reset();
            click(share);
            waitFor(() -> main.getString(R.string.not_install_wx_app).equals(ShadowToast.getTextOfLatestToast()));
        }

        // This record has no url, only the description that the offer shows.
        ZJHApplication.getInstance().saveUpdateInfo(new Gson().fromJson(
                "{\"version\":\"1.1.0\",\"versionCode\":2,\"upgrade\":1,\"description\":\"修复已知问题\"}", UpdateJsonBean.class));
        click("zanjiahao://upgrade");
        assertEquals("修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips)).getText().toString());
        // The same link on a page of the app's browser, as a service tile opens it.
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent().putExtra("extra_url", "https://service.community-app.example/#/more")).setup().get();
        WebView browserPage = find(browser.getWindow().getDecorView(), WebView.class);
        // Capturing main's dialog first lets assertNotSame prove that the browser's own client
        // showed a new dialog.
        Dialog shownOnMain = ShadowDialog.getLatestDialog();
        shadowOf(browserPage).getWebViewClient().shouldOverrideUrlLoading(browserPage, "zanjiahao://upgrade");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shownOnMain, ShadowDialog.getLatestDialog());
        assertEquals("修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips)).getText().toString());
        click("zanjiahao://shortcut/opendoor");
        // The shortcut link only asks first; its question is read from the dialog's sdl__message
        // view.
        assertEquals("是否添加桌面快捷开门方式", ((TextView) AppTestSupport.latestDialog().findViewById(R.id.sdl__message)).getText().toString());
    }

    /** A visitor invited by the user (as the visitor page's invitation sends it): its id. */
    private static long invite() throws Exception {
        // The invitation carries only a cottage and a date; the returned invite_id goes into the
        // visitor share link.
        Map<String, Object> visitor = new HashMap<>();
        visitor.put("cottage_id", 301);
        visitor.put("invite_date", "2026-12-20");
        Reply<VisitorRecordBean.RowsBean> invited = new Reply<VisitorRecordBean.RowsBean>() {};
        BusinessApi.getInstance().applyInviteCar(visitor, invited);
        return invited.await().getInvite_id();
    }

    /** Taps the link and waits for the dialog that it shows (the reply may come while the tap is handled). */
    private Dialog clickForDialog(String link) throws Exception {
        // previous is read before the click.
        Dialog previous = ShadowDialog.getLatestDialog();
        click(link);
        final Dialog[] dialog = new Dialog[1];
        // The wait ends only on a dialog that is a different object and is showing, so a dialog
        // left from an earlier call, such as the first house dialog, doesn't count.
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != previous && dialog[0].isShowing());
        return dialog[0];
    }
}
