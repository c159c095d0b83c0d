package com.lorvivia.zjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.http.HttpClientManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.utils.SPUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the job tests share: the local server, a user logged in as the app's web login page does it,
 * and waiting for the server's replies and the screens the app opens.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    private static ZJHApplication started;

    public static LocalServer server() {
        LocalServer server = LocalServer.startInProcess();
        SPUtils.getInstance().putBoolean("agree_protocol", true);
        // ButterKnife's click listeners take no click until a runnable they post has run; a test
        // that ended before it ran would leave them shut for the next.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        if (started != ZJHApplication.getInstance()) {
            // As at a start after an earlier agreement: the SDKs that wait for it start.
            started = ZJHApplication.getInstance();
            started.init();
        }
        return server;
    }

    /**
     * Logs the mobile in at the gateway with an SMS code (a new mobile registers), then, as the
     * login page's jump_home_page call does, stores the token and runs BusinessApi.appLogin.
     */
    public static LoginJsonBean logIn(String mobile) throws Exception {
        LocalServer server = server();
        post(server.url() + "/message/sms-code/send", "mobile", mobile);
        String token = new JSONObject(post(server.url() + "/auth/login/sms-code", "mobile", mobile,
                "smsCode", server.sentCode(mobile))).getJSONObject("data").getString("token");
        SPUtils.getInstance().putString("java_login_token", token);
        final LoginJsonBean[] login = new LoginJsonBean[1];
        BusinessApi.getInstance().appLogin(mobile, new ResponseCallback<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean loginResult) {
                login[0] = loginResult;
            }

            @Override
            public void onError(Request request, ResponseException error) {
                throw new AssertionError("appLogin failed: " + error.getMessage());
            }
        });
        waitFor(() -> login[0] != null);
        ZJHApplication.getInstance().saveLoginInfo(login[0]);
        return login[0];
    }

    /** Runs the main looper until the condition holds (replies come back on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper until no request of the app is under way and its replies are handled. */
    public static void waitForReplies() throws Exception {
        Dispatcher dispatcher = HttpClientManager.getInstance().getClient().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog a screen shows last (its SimpleDialog once its content is in). */
    public static Dialog latestDialog() throws Exception {
        final Dialog[] dialog = new Dialog[1];
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.sdl__content) != null);
        return dialog[0];
    }

    /** The activity the given one starts next, created and resumed. */
    public static Activity next(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static String post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build())
                .execute().body().string();
    }
}
