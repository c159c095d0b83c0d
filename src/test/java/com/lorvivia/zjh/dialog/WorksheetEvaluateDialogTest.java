/*
 * Drives WorksheetEvaluateDialog through each way it closes and records the action string each
 * close reports. Setup files a complaint with BusinessApi.complainFill, has it taken over with
 * convertWorkOrder and loads its detail, which every dialog is built from. Each case shows a fresh
 * dialog through show(), which points the listener at the shared actions list. It then clicks or
 * presses back, advances the main looper and expects exactly one action. The last case presses
 * back while the complaint request is in flight and expects the back action first, then the late
 * reply's action.
 */
package com.lorvivia.zjh.dialog;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.lorvivia.zjh.CommunityJobs.Reply;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The work order's evaluate dialog reports one action for each way it closes: the complaint sent
 * (GO_ON), the complaint evaluation cancelled (EVALUATE), the evaluation confirmed (PAY_FOR) and a
 * back press (an empty action).
 */
@RunWith(RobolectricTestRunner.class)
public class WorksheetEvaluateDialogTest {

    /**
     * Shared by every dialog through show(); it is cleared before each case, so each assertion
     * sees only that case's actions.
     */
    private final List<String> actions = new ArrayList<>();

    @Test
    public void eachCloseReportsOnlyItsOwnAction() throws Exception {
        logIn("13800002301");
        Map<String, Object> params = new HashMap<>();
        params.put("village_id", 101L);
        params.put("description", "门口路灯不亮");
        Reply<String> created = new Reply<String>() {
        };
        BusinessApi.getInstance().complainFill(params, new ArrayList<File>(), created);
        // The complaint reply is a JSON string; its order_id is read as a long and used for the
        // takeover and the detail.
        long orderId = JsonParser.parseString(created.get()).getAsJsonObject().get("order_id").getAsLong();
        // A staff member takes the order over (the estate office's side).
        Reply<String> taken = new Reply<String>() {
        };
        BusinessApi.getInstance().convertWorkOrder(orderId, 702L, taken);
        // The result is only read so that the takeover has completed before the detail is loaded.
        taken.get();
        Reply<WorkSheetNewBean.RowsBean> order = new Reply<WorkSheetNewBean.RowsBean>() {
        };
        BusinessApi.getInstance().getWorkOrderDetail(orderId, order);
        // setup() takes the activity to the resumed state, so its fragment manager can show the
        // dialogs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The complaint: its underlined link, then confirm, which the server takes.
        WorksheetEvaluateDialog complaint = show(host, WorksheetEvaluateDialog.newInstance(order.get(), false));
        // Clicking the complaint link first turns confirm into sending the complaint; without it,
        // confirm reports PAY_FOR, as the third case shows.
        complaint.getView().findViewById(R.id.ll_worksheet_dialog_btn_complaint).performClick();
        complaint.getView().findViewById(R.id.btn_worksheet_confirm).performClick();
        // The complaint goes to the server, so its action arrives later; each poll advances the
        // main looper by 200 ms so that work posted from the reply runs.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !actions.isEmpty();
        });
        // A further second of looper time before the assertion shows that no second action follows
        // GO_ON.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("GO_ON"), actions);

        actions.clear();
        // Opened with true, the dialog is the complaint evaluation, and its cancel button reports
        // EVALUATE.
        WorksheetEvaluateDialog evaluation = show(host, WorksheetEvaluateDialog.newInstance(order.get(), true));
        evaluation.getView().findViewById(R.id.btn_worksheet_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("EVALUATE"), actions);

        actions.clear();
        WorksheetEvaluateDialog confirm = show(host, WorksheetEvaluateDialog.newInstance(order.get(), false));
        // Confirm without the complaint link reports PAY_FOR once the looper has run for a second.
        confirm.getView().findViewById(R.id.btn_worksheet_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("PAY_FOR"), actions);
        // Dismissed by the test before the next dialog is shown under the same tag.
        confirm.dismiss();

        actions.clear();
        WorksheetEvaluateDialog back = show(host, WorksheetEvaluateDialog.newInstance(order.get(), false));
        // Back on the dialog itself reports an empty string.
        back.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(""), actions);

        // Back while the complaint is being sent: the dialog is gone when the reply comes.
        actions.clear();
        WorksheetEvaluateDialog leaving = show(host, WorksheetEvaluateDialog.newInstance(order.get(), false));
        leaving.getView().findViewById(R.id.ll_worksheet_dialog_btn_complaint).performClick();
        leaving.getView().findViewById(R.id.btn_worksheet_confirm).performClick();
        // Back comes right after confirm, before the server answers: "" is reported first, and
        // GO_ON still arrives after the dialog is gone.
        leaving.getDialog().onBackPressed();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return actions.size() == 2;
        });
        assertEquals(List.of("", "GO_ON"), actions);
    }

    /**
     * Sets the listener before showing, then idles the looper so the fragment's view exists and
     * getView() returns it.
     */
    private WorksheetEvaluateDialog show(FragmentActivity host, WorksheetEvaluateDialog dialog) {
        dialog.setListener(actions::add);
        dialog.show(host.getSupportFragmentManager(), "evaluate");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
