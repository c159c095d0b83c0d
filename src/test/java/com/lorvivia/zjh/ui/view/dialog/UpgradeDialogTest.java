/*
 * Drives MainActivity under Robolectric against a local MockWebServer that serves the apk. Each
 * test stores a version record through saveUpdateInfo, starts an activity and reads the offer back
 * through ShadowDialog.getLatestDialog. The server's reply must be queued before the download is
 * triggered, and stopHost shuts the server down after every test. The first test follows an
 * upgrade that can be ignored through download, installer intent and the ignore button; the second
 * follows a forced one whose download gets a 404; the third reaches the offer from a chat link.
 */
package com.lorvivia.zjh.ui.view.dialog;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.ui.view.ViewJobs.idle;
import static com.lorvivia.zjh.ui.view.ViewJobs.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.user.BootNavigator;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.richtext.RichTextParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The upgrade offer MainActivity shows when the version check (kept by the start's UpdateChecker)
 * names a newer version: upgrading downloads the apk with a progress dialog and opens the
 * installer; an ignored version isn't offered again; a forced one can't be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    /** The apk's host (the version record names its address). */
    private final MockWebServer apkHost = new MockWebServer();

    /**
     * Runs after every test, failed ones included. JUnit creates a new instance for each test
     * method, so each test has its own apkHost to shut down.
     */
    @After
    public void stopHost() throws Exception {
        apkHost.shutdown();
    }

    /**
     * The record is parsed from JSON with Gson, and only the upgrade field varies. The tests pass
     * 1 for an offer that can be closed or ignored, and 2 for one whose close and ignore buttons
     * are hidden. The versionCode of 2 is the value the ignore button later stores.
     */
    private void offer(int upgrade) {
        // The url points at this test's host path /zjh.apk, so the download request reaches the
        // queued MockResponse.
        ZJHApplication.getInstance().saveUpdateInfo(new Gson().fromJson("{\"version\":\"1.1.0\",\"versionCode\":2,\"upgrade\":" + upgrade
                + ",\"url\":\"" + apkHost.url("/zjh.apk") + "\",\"description\":\"修复已知问题\"}", UpdateJsonBean.class));
    }

    /** A start of MainActivity, with the offer it shows. */
    private static MainActivity start() {
        // setup brings the activity through create, start and resume, after which the offer is
        // expected as the newest dialog. The assertions require an UpgradeDialog whose tips text
        // is the record's description.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tips)).getText().toString());
        return main;
    }

    @Test
    public void upgradingDownloadsTheApkAndOpensTheInstallerIgnoringHidesTheOffer() throws Exception {
        // The reply is queued before the click so the download's request gets this body. The body
        // is later compared with the saved apk file's contents.
        apkHost.enqueue(new MockResponse().setBody("new version's apk"));
        // The device's storage is the one AppConstants read when the process first used it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.FilePaths.rootDir, "../../../.."));
        logIn("13800000303");
        offer(1);

        MainActivity main = start();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The click starts the download. idle is called so that the work the click started has run
        // before the dialogs, the intent and the file are checked.
        offer.findViewById(R.id.upgrade).performClick();
        idle();
        assertFalse(offer.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.soft_updating), ((TextView) progress.findViewById(R.id.sdl__title)).getText().toString());
        // With upgrade 1 the progress dialog has a negative button, unlike the forced case below,
        // where it is null.
        assertNotNull(progress.findViewById(R.id.sdl__negative_button));
        // started returns the intent main launched. ACTION_VIEW with the apk MIME type is the
        // request to install the downloaded file.
        Intent installer = started(main);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("new version's apk", new String(Files.readAllBytes(new File(AppConstants.FilePaths.apkFile).toPath()), "UTF-8"));
        // The progress dialog is closed once the download has finished.
        assertFalse(progress.isShowing());

        // A second start shows the same offer again, because nothing has been ignored yet.
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ignore).performClick();
        // Ignoring stores the record's versionCode, 2, in SPUtils under version_code_ignore.
        assertEquals(2, SPUtils.getInstance().getInt("version_code_ignore", 0));
        // reset clears the shadow's dialog list, so a null result below proves that the third
        // start showed no dialog at all.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedUpgradeCannotBeClosedAndAFailedDownloadSaysWhy() throws Exception {
        // The 404 reply's reason phrase, Not Found, is the text the toast is expected to show.
        apkHost.enqueue(new MockResponse().setResponseCode(404).setStatus("HTTP/1.1 404 Not Found"));
        logIn("13800000304");
        offer(2);

        start();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, offer.findViewById(R.id.close).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.btn_ignore).getVisibility());
        // With upgrade 2, back is not handled as a close, so the offer keeps showing.
        offer.onBackPressed();
        assertTrue(offer.isShowing());

        offer.findViewById(R.id.upgrade).performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The forced download's progress dialog has no negative button, so there is no way to
        // cancel it.
        assertNull(progress.findViewById(R.id.sdl__negative_button));
        // The failure arrives after the click has returned, so the test waits for the toast
        // instead of checking it at once.
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }

    /**
     * A link in a chat message that this version doesn't know offers the update (the crash
     * dialog), once this version has started before; cancel closes it, update downloads the apk.
     */
    @Test
    public void aLinkThisVersionDoesNotKnowOffersTheUpdate() throws Exception {
        apkHost.enqueue(new MockResponse().setBody("newer apk"));
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.FilePaths.rootDir, "../../../.."));
        logIn("13770000191");
        offer(1);
        // The browser activity only serves as the context for the parser and for the dialogs the
        // link shows.
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent().putExtra("extra_url", "https://webapp.app.example/")).setup().get();
        CharSequence text = new RichTextParser(page, "<jump target=\"zanjiahao://newfeature\">看看</jump>").parse();
        // The jump tag with its zanjiahao target becomes the text's first ClickableSpan.
        ClickableSpan link = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class)[0];
        // Dialogs shown so far are dropped, so the null check only sees what the click shows.
        ShadowDialog.reset();
        link.onClick(new TextView(page)); // the first start of a new version offers nothing
        assertNull(ShadowDialog.getLatestDialog());

        // Once this version is recorded as started, the same link shows UpdateDialog instead of
        // nothing.
        new BootNavigator(page).checkAndRecordVersion(); // as the start records it
        link.onClick(new TextView(page));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UpdateDialog);
        offer.findViewById(R.id.show_abnormal_dialog_layout_cancel).performClick();
        assertFalse(offer.isShowing());

        // A fresh click shows a new dialog, and its update button starts the download of the reply
        // queued above.
        link.onClick(new TextView(page));
        ShadowDialog.getLatestDialog().findViewById(R.id.show_abnormal_dialog_layout_update).performClick();
        idle();
        Intent installer = started(page);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("newer apk", new String(Files.readAllBytes(new File(AppConstants.FilePaths.apkFile).toPath()), "UTF-8"));
    }
}
