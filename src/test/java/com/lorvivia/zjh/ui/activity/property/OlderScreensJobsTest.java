package com.lorvivia.zjh.ui.activity.property;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.bindRoom;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.dialogText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.idle;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.screenText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.started;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.texts;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.ui.view.ViewJobs;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.ui.activity.property.identity.IdentityAuthenticationActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The screens of the area's older versions that nothing in the app opens any more, started as
 * their code expects: the two home tabs, the tabbed door password screen, the identity step,
 * the house picker for adding residents, the butler chat and the share page.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensJobsTest {

    /**
     * The two older home tabs in the main screen: the estate's name from its projects; the
     * property-fee cell opens the bills, the door cell carries the key, and the visitor cell
     * reads "有客来访" and opens the invitation page.
     */
    @Test
    public void homeTabsShowEstateAndTheirCellsOpenTheirJobs() throws Exception {
        logIn("13911110051");
        bindRoom(301, "张三");
        // The main screen as the host the tabs need; its own pages aren't shown (not made visible).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        idle();
        shadowOf(main).clearNextStartedActivities();

        HomeFragment home = new HomeFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        layOut(home.getView());
        waitFor(() -> "示例花园".equals(((TextView) home.getView().findViewById(R.id.first_fragment_top_textView)).getText().toString()));
        RecyclerView grid = home.getView().findViewById(R.id.rcv_main_service);
        waitFor(() -> layOut(grid) && grid.getChildCount() == 8);
        View door = cell(grid, "门禁通行");
        assertEquals(R.drawable.ic_key, shadowOf(((ImageView) door.findViewById(R.id.iv_main_service)).getDrawable()).getCreatedFromResId());
        cell(grid, "物业缴费").performClick();
        assertEquals(PropertyBillActivity.class.getName(), started(main).getComponent().getClassName());
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();

        MainFirstFragment first = new MainFirstFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        layOut(first.getView());
        RecyclerView services = first.getView().findViewById(R.id.rcv_main_service);
        waitFor(() -> layOut(services) && services.getChildCount() == 5);
        Thread.sleep(510); // past the double-tap guard, which counts real time
        cell(services, "有客来访").performClick();
        Intent visitor = started(main);
        assertEquals(NoTitleBrowserActivity.class.getName(), visitor.getComponent().getClassName());
        assertTrue(visitor.getStringExtra("extra_url").endsWith("/iot/invite-guest"));
        com.lorvivia.zjh.AppTestSupport.waitForReplies(); // the tabs' project and token look-ups, whose token would be stored as the next test's login
    }

    /**
     * The older tabbed door password screen's two pages in the password screen: one creates a
     * password for the user's intercom room and marks the records for reloading, the other lists
     * it.
     */
    @Test
    public void passwordPagesCreateAndListPassword() throws Exception {
        logIn("13911110052");
        bindRoom(301, "张三");
        TemporaryThroughPasswordActivity host = Robolectric.buildActivity(TemporaryThroughPasswordActivity.class).setup().get();
        CreatePasswordFragment create = new CreatePasswordFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, create).commitNow();
        View page = create.getView();
        waitFor(() -> texts(page).contains("1号楼101"));
        page.findViewById(R.id.create_password).performClick();
        TextView password = page.findViewById(R.id.create_password_textView);
        waitFor(() -> password.getText().toString().matches("\\d{6}"));
        assertTrue(host.isNeedRefreshRecords());
        page.findViewById(R.id.password_copy).performClick();
        assertEquals("通行密码\t" + password.getText() + "\t复制成功", ShadowToast.getTextOfLatestToast());

        CreatePasswordFragmentRecords records = new CreatePasswordFragmentRecords();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, records).commitNow();
        waitFor(() -> texts(records.getView()).contains(password.getText().toString()));
    }

    /**
     * The identity step opens the city picker or goes to the main screen's "my" tab; the house
     * picker offers "添加住户" on an owned room and opens the resident page; the butler chat sends
     * to the butler's account.
     */
    @Test
    public void identityStepHousePickerAndButlerChat() throws Exception {
        logIn("13911110053");
        bindRoom(301, "张三");
        IdentityAuthenticationActivity identity = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
        identity.findViewById(R.id.btn_identity_authenty).performClick();
        Intent city = started(identity);
        assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("IdentityAuthenticationActivity", city.getStringExtra("from_where"));
        identity.onBackPressed();
        assertTrue(!identity.isFinishing());
        identity.findViewById(R.id.tv_jump).performClick();
        Intent main = started(identity);
        assertEquals(4, main.getIntExtra("show_page_index", 0));
        assertTrue(identity.isFinishing());

        Intent fromMy = new Intent(RuntimeEnvironment.getApplication(), UserHouseActivity.class)
                .putExtra("property_bean", new ArrayList<>(properties()));
        UserHouseActivity houses = Robolectric.buildActivity(UserHouseActivity.class, fromMy).setup().get();
        ExpandableListView list = houses.findViewById(R.id.user_property_group_list);
        View room = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertTrue(texts(room).contains("添加住户"));
        room.findViewById(R.id.tv_property_status).performClick();
        assertTrue(started(houses).getStringExtra("extra_url").startsWith("https://service.example/#/resident-add?room_id=301&address=北京市示例花园"));

        EMChatManager.getInstance().login(AppUtils.encodeUserId(ZJHApplication.getInstance().getLoginUserId()), "secret", new com.easemob.EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class).setup().get();
        // The estate's welcome words come first, as the user sees them before typing.
        EMConversation butler = EMChatManager.getInstance().getConversation("zanjiahao-guanjia1");
        waitFor(() -> butler.getLastMessage() != null
                && "welcome_words".equals(butler.getLastMessage().getStringAttribute("message_source", "")));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("请问物业费怎么交");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("请问物业费怎么交", ((com.easemob.chat.TextMessageBody) EMChatManager.getInstance()
                .getConversation("zanjiahao-guanjia1").getLastMessage().getBody()).getMessage());
    }

    /**
     * The share page: the share shows the page's own share data from its script; a bill link
     * opens the bill; a special payment by WeChat goes to the payment screen, which answers
     * unpaid, and the page says it was cancelled.
     */
    @Test
    public void sharePageSharesOpensBillAndPaysUnpaid() throws Exception {
        logIn("13911110054");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebWeiXinShareActivity.class)
                .putExtra("extra_url", "https://webapp.propertyapp.example/wuye/special/index");
        WebWeiXinShareActivity share = Robolectric.buildActivity(WebWeiXinShareActivity.class, page).setup().get();
        share.showShare("{\"body\":{\"title\":\"专项缴费\",\"desc\":\"电梯维修\",\"link\":\"https://webapp.propertyapp.example/s?opentype=app\"}}");
        share.findViewById(R.id.title_ib_right).performClick();
        assertTrue(dialogText(), dialogText().length() > 0);

        WebView web = ViewJobs.find(share.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zanjiahao://jiaofei/402");
        Intent bill = started(share);
        assertEquals("https://webapp.propertyapp.example/wuye/fee/newdetail/402", bill.getStringExtra("extra_url"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zanjiahao://special/pay/wx/1/901/12.00/1");
        Intent charge = started(share);
        assertTrue(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"channel\""));
        Activity payment = Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, charge).setup().get();
        PropertyJobs.returnResult(share, payment);
        assertEquals(share.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
    }

    /** Measures and lays the view out on a phone-sized screen. */
    private static boolean layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return true;
    }

    private static View cell(RecyclerView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(label)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + label);
    }

    private static List<PropertyBean> properties() throws Exception {
        final List<PropertyBean> properties = new ArrayList<>();
        final boolean[] done = new boolean[1];
        BusinessApi.getInstance().getPropertyList(new ResponseCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> result) {
                properties.addAll(result);
                done[0] = true;
            }

            @Override
            public void onError(Request request, ResponseException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        waitFor(() -> done[0]);
        return properties;
    }
}
