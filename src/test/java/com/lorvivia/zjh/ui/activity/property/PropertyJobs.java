package com.lorvivia.zjh.ui.activity.property;

import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.ViewJobs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the property area's job tests share: a bound room, the started screen, taps and dialogs. */
final class PropertyJobs {

    static final String BINDING = "https://api.cottage-service.example/v13/cottage/binding";

    private PropertyJobs() {
    }

    /**
     * Binds the logged-in user to a room of the seed's estate 101 as the binding screen sends it
     * (the office knows the owner's name, so that binding is approved), then lets VillageManager
     * cache the user's rooms and picks the estate as the home page's village picker does.
     */
    static void bindRoom(long roomId, String truename) throws Exception {
        apply(roomId, truename, 1);
        VillageManager.getInstance().fetchVillages();
        waitFor(() -> !VillageManager.getInstance().getCottages().isEmpty());
        com.lorvivia.zjh.AppTestSupport.waitForReplies(); // each read of the empty cache fetched the rooms again: those replies (and the door keys) land here, not in the next test
        ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage("示例花园", 101L));
    }

    /** The logged-in user applies for a room (a name the office doesn't know waits for the owner). */
    static void apply(long roomId, String truename, int identity) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("village_id", 101L);
        params.put("user_id", ZJHApplication.getInstance().getLoginUserId());
        params.put("user_truename", truename);
        params.put("user_identity", identity);
        params.put("is_complaint", identity == 1 ? 0 : 1);
        Reply<String> done = new Reply<String>() {};
        BusinessApi.getInstance().postByUrl(params, BINDING, done);
        done.await();
    }

    /**
     * A web page of the app (as the web tabs open them) whose link the user taps: the page's
     * zanjiahao:// or zjh:// url through the browser's WebViewClient. Answers the page.
     */
    static Activity link(String url) {
        Intent intent = new Intent().putExtra("extra_url", "https://service.community-app.example/#/home");
        Activity page = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        idle();
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return page;
    }

    /** The newest of the user's work orders, as the work order list answers it. */
    static WorkSheetNewBean.RowsBean latestOrder() throws Exception {
        Reply<WorkSheetNewBean> ordersReply = new Reply<WorkSheetNewBean>() {};
        BusinessApi.getInstance().getWorkOrderList(0L, 10, ordersReply);
        WorkSheetNewBean orders = ordersReply.await();
        return orders.getRows().get(0);
    }

    /** A repair the user reported (as the repair form sends it); answers its order id. */
    static Long newWorkOrder(String description) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("contact_phone", ZJHApplication.getInstance().getLoginInfo().getAccount());
        params.put("description", description);
        params.put("imageNums", 0);
        Reply<String> done = new Reply<String>() {};
        BusinessApi.getInstance().complainFill(params, new ArrayList<>(), done);
        done.await();
        return latestOrder().getOrder_id();
    }

    /** The screen the given one started next (created and resumed), with its intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        idle();
        return activity;
    }

    /** The intent the activity started next, without starting it. */
    static Intent started(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Hands what the finished screen set as its result back to the screen that started it. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Runs the main looper (its clock a frame ahead each round) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper with its clock a frame ahead, so layouts and posted work happen. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A finger's tap on the view, through its parents' touch handling (list rows, recycler rows). */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        idle();
    }

    /** Clicks a button of the newest SimpleDialog (R.id.sdl__positive_button / sdl__negative_button). */
    static void answerDialog(int buttonId) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** The texts of the newest dialog, "" while none has shown. */
    static String dialogText() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }

    static void positive() {
        answerDialog(R.id.sdl__positive_button);
    }

    static void negative() {
        answerDialog(R.id.sdl__negative_button);
    }

    /** Every visible text under the view, in layout order. */
    static List<String> texts(View view) {
        return ViewJobs.texts(view);
    }

    /** A tap on the list's row at this adapter position (header rows counted). */
    static void clickRow(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The row of the list's adapter that shows this text (bound as the list binds it). */
    static View row(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Picks the row showing this text in the newest dialog's list (list pickers). */
    static void pickInDialog(String text) {
        idle();
        android.widget.ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Sets a date in the newest date picker dialog and confirms it (month counted from 0). */
    static void pickDate(int year, int month, int day) {
        idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String screenText(Activity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }
}
