/*
 * Checks jump links in chat messages end to end under Robolectric. A user is logged in to the chat
 * manager, and ChatActivity opens on the butler. A butler message with jump-tag xml in its
 * message_body attribute is delivered, and the rendered row must hold one link after the plain
 * body whose click starts the bill screen. Then each target in a table is parsed alone with
 * RichTextParser and clicked. The started intent is compared with the expected activity and, where
 * given, one extra, or with a call action.
 */
package com.lorvivia.zjh.utils.richtext;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.DataJobs.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.Reply;
import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.OrderDetailActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShoppingMallActivity;
import com.lorvivia.zjh.ui.activity.expressage.ExpressListActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsPassApplyActivity;
import com.lorvivia.zjh.ui.activity.property.VisitorsApplyActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionListsActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.lorvivia.zjh.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/**
 * The links in the butler's chat messages: the message's xml marks text with jump tags, the chat row
 * shows it as links, and each link target opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpTagHandlerTest {

    /**
     * Fails unless the whole text holds exactly one ClickableSpan, naming the text in the message
     * so a failing target shows; text that is not Spanned throws ClassCastException.
     */
    private static ClickableSpan link(CharSequence text) {
        ClickableSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(text.toString(), 1, spans.length);
        return spans[0];
    }

    @Test
    public void aLinkInAChatMessageOpensItsScreen() throws Exception {
        LoginJsonBean me = logIn("13900000301");
        String butler = AppUtils.encodeUserId(9L);
        // The callbacks are empty, so the login's outcome is not checked here itself.
        EMChatManager.getInstance().login(AppUtils.encodeUserId(me.getUserID()), me.getHxpassword(), new EMCallBack() {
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
        // The userId extra is the butler's encoded id (9), so the chat is with the sender of the
        // message delivered below.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", butler)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(butler);
        message.addBody(new TextMessageBody("您的账单已出，"));
        // The attribute is a JSON string whose xml key holds one jump tag with target and label.
        message.setAttribute("message_body", new JSONObject().put("xml", "<jump target=\"zanjiahao://jiaofei/list\">去缴费</jump>").toString());
        EMChatManager.getInstance().deliverMessage(message);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = chat.getRecyclerView();
        // A RecyclerView only lays out its rows after measure and layout; without them
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView content = list.getChildAt(0).findViewById(R.id.tv_chatcontent);
        assertEquals("您的账单已出，去缴费", content.getText().toString());
        Spanned text = (Spanned) content.getText();
        ClickableSpan link = link(text);
        // The body 您的账单已出， has 7 characters, so the link starts at index 7 and covers 去缴费.
        assertEquals(7, text.getSpanStart(link));
        link.onClick(content);
        assertEquals(PropertyBillActivity.class.getName(), opened(chat, "去缴费").getComponent().getClassName());

        // A work order link reads the order first: one not finished opens its details.
        Map<String, Object> order = new HashMap<>();
        order.put("description", "厨房漏水");
        Reply<String> createdReply = new Reply<String>() {};
        BusinessApi.getInstance().complainFill(order, new ArrayList<>(), createdReply);
        String created = createdReply.await();
        // The new order's id comes from the create reply and is used in the work-order row's
        // target and its expected extra.
        long orderId = new JSONObject(created).getLong("order_id");

        // Each row holds the target, the expected activity (null for a phone call), the extra's
        // key (or the expected call data), and the extra's value. For example, order/detail/12
        // must open OrderDetailActivity with order_id 12.
        Object[][] targets = {
                {"zanjiahao://weixiu/new", CreateRepairActivity.class, null, null},
                {"zanjiahao://visitor/new", VisitorsApplyActivity.class, null, null},
                {"zanjiahao://out/new", ThingsPassApplyActivity.class, null, null},
                {"zanjiahao://suggestions/new", SuggestionListsActivity.class, null, null},
                {"zanjiahao://workorder/" + orderId, WorkOrderDetailActivity.class, "order_id", String.valueOf(orderId)},
                {"tel:400-000-0000", null, "tel:400-000-0000", null},
                {"zanjiahao://order/detail/12", OrderDetailActivity.class, "order_id", "12"},
                {"zanjiahao://goods/detail/8", CommodityDetailWebActivity.class, "extra_url", "https://webapp.community-app.example/wuye/store/storeInfo/8"},
                {"zanjiahao://express", ExpressListActivity.class, null, null},
                {"zanjiahao://mall/list", ShoppingMallActivity.class, null, null},
                {"zanjiahao://coupon/myCoupon", WebBrowserActivity.class, "extra_url", "https://webapp.community-app.example/wechat/coupon/mycoupon/"},
        };
        for (Object[] target : targets) {
            // Each target is wrapped in its own jump tag with the chat as context, so only one
            // link is present when it is clicked.
            CharSequence parsed = new RichTextParser(chat, "<jump target=\"" + target[0] + "\">打开</jump>").parse();
            link(parsed).onClick(content);
            Intent intent = opened(chat, (String) target[0]);
            // A row with no activity expects ACTION_CALL with the tel URI as its data.
            if (target[1] == null) {
                assertEquals(Intent.ACTION_CALL, intent.getAction());
                assertEquals(target[2], intent.getDataString());
            } else {
                assertEquals((String) target[0], ((Class<?>) target[1]).getName(), intent.getComponent().getClassName());
                if (target[2] != null) {
                    // String.valueOf lets a numeric extra compare with the expected string, e.g.
                    // an order_id of 12 compares with "12".
                    assertEquals((String) target[0], target[3], String.valueOf(intent.getExtras().get((String) target[2])));
                }
            }
        }
    }
}
