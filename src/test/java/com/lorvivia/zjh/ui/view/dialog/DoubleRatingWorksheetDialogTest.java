/*
 * Robolectric test of the rating dialog the butler chat shows for a handled work order.
 * handledOrder files a repair, has the server hand it to staff member 701, and finds the order's
 * id among the unfinished orders. openButlerChat opens the chat and waits until the rating dialog
 * is the latest one shown. The test first rates one order and checks its status on the server. It
 * then files a second order and uses its complaint link, which starts the complaint screen for the
 * handler.
 */
package com.lorvivia.zjh.ui.view.dialog;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.ui.view.ViewJobs.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.worksheet.PunishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * The butler chat offers the rating of a work order the office has handled: the stars and the
 * suggestion are sent and the order counts as rated (not offered again); the complaint link of
 * another one opens the complaint against the butler who handled it.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleRatingWorksheetDialogTest {

    /**
     * One number serves both to log in and to tell the server whose orders to hand over.
     */
    private static final String MOBILE = "13800000309";

    @Test
    public void aHandledOrderIsRatedInTheButlerChatOrComplainedAbout() throws Exception {
        logIn(MOBILE);
        long first = handledOrder("楼道灯不亮");

        openButlerChat();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("楼道灯不亮", ((TextView) rating.findViewById(R.id.tv_dialog_double_rating_worksheet_desc)).getText().toString());
        ((EditText) rating.findViewById(R.id.et_dialog_double_rating_worksheet_suggestion)).setText("修得很及时");
        // The counter shows the characters still free out of 100; the five-character suggestion
        // leaves 95.
        assertEquals("95/100", ((TextView) rating.findViewById(R.id.tv_dialog_double_rating_worksheet_words_counts)).getText().toString());
        rating.findViewById(R.id.btn_dialog_double_rating_worksheet_finish).performClick();
        TextView tips = rating.findViewById(R.id.tv_dialog_double_rating_worksheet_tips);
        waitFor(() -> "评价成功!".equals(tips.getText().toString()));
        // The tip stays up briefly; two seconds of clock time pass before the dialog is found
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(rating.isShowing());
        // On the server, the first order's evaluation status has become 1.
        assertEquals(1, (int) order(first).getOrder_evaluate_status());

        // With the first order rated, the next opening of the chat offers this new order instead.
        handledOrder("门禁刷不开");
        ChatActivity chat = openButlerChat();
        Dialog complaint = ShadowDialog.getLatestDialog();
        assertEquals("门禁刷不开", ((TextView) complaint.findViewById(R.id.tv_dialog_double_rating_worksheet_desc)).getText().toString());
        complaint.findViewById(R.id.ll_worksheet_dialog_btn_complaint).performClick();
        // The complaint link closes the dialog before starting the complaint screen, passing the
        // handler's true name.
        assertFalse(complaint.isShowing());
        Intent punish = started(chat);
        assertEquals(PunishActivity.class.getName(), punish.getComponent().getClassName());
        assertEquals("王敏", punish.getStringExtra("truename"));
    }

    /** The butler chat as the app opens it, once the rating it offers is shown. */
    private static ChatActivity openButlerChat() throws Exception {
        // Clears earlier dialogs, so getLatestDialog cannot return the dialog of a chat opened
        // before.
        ShadowDialog.reset();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("userId", "zanjiahao-guanjia1").putExtra("chatType", 1)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleRatingWorksheetDialog);
        return chat;
    }

    /** A repair the user reports, which the office's staff member 701 then handles. */
    private static long handledOrder(String description) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("description", description);
        // The repair is filed for village 101, in addition to its description.
        params.put("village_id", 101);
        Reply<String> sentReply = new Reply<String>() {};
        BusinessApi.getInstance().complainFill(params, new ArrayList<File>(), sentReply);
        String sent = sentReply.await();
        // Staff member 701 takes over the resident's orders, so the new one counts as handled when
        // the chat checks.
        server().handleWorkOrders(MOBILE, 701);
        // A one-slot array lets the anonymous callback store the rows where the waiting lambda can
        // see them.
        final List<WorkSheetNewBean.RowsBean>[] open = new List[1];
        BusinessApi.getInstance().getUnfinishedWorkOrders(new ResponseCallback<List<WorkSheetNewBean.RowsBean>>() {
            @Override
            public void onSuccess(List<WorkSheetNewBean.RowsBean> rows) {
                open[0] = rows;
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // An error reply fails the test from inside the callback.
                throw new AssertionError(e.getMessage());
            }
        });
        waitFor(() -> open[0] != null);
        // The order is found by its description among the unfinished orders; if none matches, the
        // test fails.
        for (WorkSheetNewBean.RowsBean row : open[0]) {
            if (description.equals(row.getOrder_description())) {
                return row.getOrder_id();
            }
        }
        throw new AssertionError("no order " + description);
    }

    private static WorkSheetNewBean.RowsBean order(long id) throws Exception {
        Reply<WorkSheetNewBean.RowsBean> order = new Reply<WorkSheetNewBean.RowsBean>() {
        };
        BusinessApi.getInstance().getWorkOrderDetail(id, order);
        return order.await();
    }
}
