package com.lorvivia.zjh;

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
import android.widget.ListView;

import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the park, doors and services job tests share: a resident of the seed estate, the browser
 * page whose zjh:// links open the native screens, the screens started, dialogs and replies.
 */
public final class AreaJobs {

    private AreaJobs() {
    }

    /**
     * A resident of the seed estate 示例花园 (village 101): logged in as the web login page does it,
     * bound to room 301 as its registered owner 张三 (what the binding screen sends), with the
     * rooms cached as after login, and the estate chosen on the home page, whose script hands the
     * project to the app (project 1 has a door supplier; without it only the village is handed).
     */
    public static LoginJsonBean resident(String mobile, boolean withProject) throws Exception {
        LoginJsonBean login = AppTestSupport.logIn(mobile);
        SPUtils.getInstance().putString("last_input_mobile", mobile);
        FormBody form = new FormBody.Builder().add("room_id", "301").add("village_id", "101")
                .add("user_truename", "张三").add("user_identity", "1").build();
        new OkHttpClient().newCall(new Request.Builder().url(AppTestSupport.server().url() + "/v13/cottage/binding")
                .header("token", SPUtils.getInstance().getString("java_login_token", "")).post(form).build()).execute().close();
        VillageManager.getInstance().fetchVillages();
        waitFor(() -> !VillageManager.getInstance().getCottages().isEmpty());
        AppTestSupport.waitForReplies(); // each read of the empty cache fetched the rooms again: those replies land here, not in the next test
        new BaseWebFragment().getProjectId(withProject
                ? "{\"projectId\":\"1\",\"projectName\":\"示例花园\",\"villageName\":\"示例花园\",\"village_id\":\"101\"}"
                : "{\"villageName\":\"示例花园\",\"village_id\":\"101\"}");
        awaitEstate(withProject);
        return login;
    }

    /** What choosing an estate (a page's getProjectId) fetches has come: its home data and, with a project, its door keys. */
    public static void awaitEstate(boolean withProject) throws Exception {
        waitFor(() -> ZJHApplication.getInstance().getFirstMainData() != null
                && (!withProject || SPUtils.getInstance().getString("thimo_door_key", null) != null));
    }

    /** A browser page of the app (as the web tabs open them), to make its zjh:// calls. */
    public static WebBrowserActivity browser() {
        Intent intent = new Intent().putExtra("extra_url", "https://service.community-app.example/#/home");
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        idle();
        return page;
    }

    /** What the page's script does for a link: the zjh:// call through the browser's WebViewClient. */
    public static void jsCall(Activity page, String url) {
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
    }

    /** The screen the given one started next (created and resumed). */
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        return start(from, type).get();
    }

    /** The screen the given one started next, created and resumed, with its controller. */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) throws Exception {
        Intent intent = started(from);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The intent the activity started next, without starting it. */
    public static Intent started(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Hands what the finished screen set as its result back to the screen that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Runs the main looper (its clock a frame ahead each round) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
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
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Clicks a view of the newest dialog (a SimpleDialog's R.id.sdl__positive_button ...). */
    public static void clickInDialog(int viewId) {
        idle();
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        idle();
    }

    /** Picks a row of the newest dialog's list (list pickers, select dialogs). */
    public static void pickInDialog(int position) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Sets a date in the newest date picker dialog and confirms it (month counted from 0). */
    public static void pickDate(int year, int month, int day) {
        idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A finger's pull on a pull-to-refresh list: down from its top, or (up) from its bottom. */
    public static void pull(View list, boolean up) {
        float x = list.getWidth() / 2f;
        float from = up ? list.getHeight() - 10 : 10;
        float by = (up ? -1 : 1) * list.getResources().getDisplayMetrics().density * 100;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, from + by / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x, from + by, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, from + by, 0));
        idle();
    }
}
