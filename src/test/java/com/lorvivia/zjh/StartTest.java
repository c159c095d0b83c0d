/*
 * Runs the first launch the way Android starts the app, against an in-process local server:
 * launcher intent, GuideActivity with its privacy dialog, FirstBootGuideActivity, the web login
 * page in NoTitleBrowserActivity, then MainActivity. next polls the previous screen for the intent
 * it started while the main looper runs and the server answers, and start builds that screen. Each
 * screen and the privacy dialog go through show, which numbers the PNGs with the screens counter,
 * so the files sort in the order they were visited.
 */
package com.lorvivia.zjh;

import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static com.lorvivia.zjh.AppTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.FirstBootGuideActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.user.GuideActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.view.ViewJobs;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as Android runs it, against the local server: the launcher from the manifest,
 * the privacy dialog, the intro pages, the web login page and its jump_home_page call, MainActivity.
 * Each screen's class and visible texts are printed and a PNG of it is saved under
 * app/target/screens/ (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Counts the screenshots saved so far; it is incremented before use, so the first file is
     * numbered 01.
     */
    private int screens;

    @Test
    public void privacyIntroLoginPageThenMainActivity() throws Exception {
        LocalServer server = LocalServer.startInProcess();
        // The package manager resolves the manifest's launcher activity; the assertion expects it
        // to be GuideActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = start(launch);
        assertTrue(guide instanceof GuideActivity);

        // The newest dialog right after GuideActivity is set up is expected to be the privacy
        // dialog.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy dialog", privacy.getWindow().getDecorView());
        // Agreeing must both save agree_protocol as true and leave the HXSDKHelper instance in
        // place, as the two assertions check.
        privacy.findViewById(R.id.tv_agree).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("agree_protocol", false));
        assertNotNull(com.easemob.applib.controller.HXSDKHelper.getInstance());

        Activity intro = next(guide);
        assertTrue(intro instanceof FirstBootGuideActivity);
        ((ViewPager) intro.findViewById(R.id.guide_gallery)).setCurrentItem(3, false);
        idle();
        show("intro last page", intro.getWindow().getDecorView());
        intro.findViewById(R.id.tv_start).performClick();

        Activity login = next(intro);
        assertTrue(login instanceof NoTitleBrowserActivity);
        WebView webView = find(login.getWindow().getDecorView(), WebView.class);
        // The login page is loaded from the CDN base URL with the "/#/login" route.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(AppConstants.ApiUrls.cdnBaseUrl + "/#/login"));

        // What the login page's script does: log in with an SMS code at the gateway, then hand the
        // token and account to the app through its zjh:// bridge.
        String mobile = "13800000001";
        // Asks the gateway to send a code, then logs in with the code the local server reports via
        // sentCode; the token is read from the reply's data object.
        post(server.url() + "/message/sms-code/send", "mobile", mobile);
        String token = new JSONObject(post(server.url() + "/auth/login/sms-code", "mobile", mobile,
                "smsCode", server.sentCode(mobile))).getJSONObject("data").getString("token");
        // Calls the WebViewClient as the page's navigation would; the bridge must store the token
        // as java_login_token, which the next line checks.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "zjh://?action=jump_home_page&token=" + token + "&account=" + mobile);
        assertEquals(token, SPUtils.getInstance().getString("java_login_token", null));

        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        assertEquals(mobile, ZJHApplication.getInstance().getLoginInfo().getAccount());
        ViewPager pages = main.findViewById(R.id.vp_main_pager);
        // The main pager holds four pages; tapping ll_wode is expected to switch it to index 3.
        assertEquals(4, pages.getAdapter().getCount());
        main.findViewById(R.id.ll_wode).performClick();
        idle();
        assertEquals(3, pages.getCurrentItem());
        show("MainActivity my page", main.getWindow().getDecorView());
    }

    /**
     * asSubclass fails with a ClassCastException if the intent names a class that is not an
     * Activity; setup creates, starts and resumes it, and show runs after idle so the screen is
     * laid out.
     */
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        show(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** The activity the given one starts, waiting for replies from the server on the way. */
    private Activity next(Activity from) throws Exception {
        // Up to 200 rounds with a 50 ms sleep each, about ten seconds; the sleep gives the
        // server's replies time to arrive and post their callbacks to the main looper.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return start(started);
            }
            Thread.sleep(50);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen's texts and saves it as app/target/screens/NN-name.png. */
    private void show(String title, View root) throws Exception {
        System.out.println("screen " + title + ": " + ViewJobs.texts(root));
        // A view that was never laid out reports 0, and Bitmap.createBitmap rejects a zero size,
        // so 1080 by 1920 stands in.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the directory the tests run from.
        File dir = new File("target/screens");
        dir.mkdirs();
        // File name is the two-digit count then the title with spaces as underscores: the second
        // screen, the privacy dialog, becomes 02-privacy_dialog.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++screens, title.replace(' ', '_'))))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
