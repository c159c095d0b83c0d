package com.lorvivia.zjh;

import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.utils.SPUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the data layer's job tests share: a resident of the seed estate, the screens an activity
 * starts, the views of a screen.
 */
public final class DataJobs {

    private DataJobs() {
    }

    /**
     * A user logged in as the web login page does it and bound to room 301 of the seed estate as its
     * registered owner (what the binding screen sends), with the rooms kept as after login: the
     * estate is the current village.
     */
    public static LoginJsonBean resident(String mobile) throws Exception {
        LoginJsonBean login = AppTestSupport.logIn(mobile);
        FormBody form = new FormBody.Builder().add("room_id", "301").add("user_truename", "张三").build();
        new OkHttpClient().newCall(new Request.Builder().url(AppTestSupport.server().url() + "/v13/cottage/binding")
                .header("token", SPUtils.getInstance().getString("java_login_token", "")).post(form).build()).execute().close();
        VillageManager.getInstance().fetchVillages();
        waitFor(() -> ZJHApplication.getInstance().getVillageId() != 0);
        return login;
    }

    /** The next screen the activity starts (not created), waiting for the server's replies on the way. */
    public static Intent opened(Activity from, String what) throws Exception {
        final Intent[] started = new Intent[1];
        try {
            waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        } catch (AssertionError e) {
            throw new AssertionError(what + " opened nothing");
        }
        return started[0];
    }
}
