/*
 * Tests the two checks the start makes, on the local server. The version check's answer must end
 * up both in the application and in SPUtils under "updateinfo", and with no upgrade a previously
 * downloaded apk file is deleted. Offline web packages are published on the server, fetched and
 * unzipped under distDir by package id, and then used by the main screen's home tab and by
 * new_page links. A package is fetched again only when its page file is missing. waitForDownloads
 * covers both the check's reply and the download it may start.
 */
package com.lorvivia.zjh.api;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.AppTestSupport.waitForReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.ui.view.ViewJobs;
import com.lorvivia.zjh.DataJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.FileDownloader;
import com.lorvivia.zjh.utils.FileUtils;
import com.lorvivia.zjh.utils.H5OfflineUpdater;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The checks the start runs (BootNavigator): the version check, whose answer is kept for the
 * screens that offer an upgrade (UpgradeDialogTest downloads an offered one), and with no upgrade
 * an apk downloaded earlier is deleted; the offline web packages, fetched and unzipped for the
 * pages that load them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void theAnswerIsKeptAndWithoutAnUpgradeAnOldApkGoes() throws Exception {
        // Called only so the local server is running before checkUpdate; its return value is not
        // needed here.
        server();
        File apk = new File(AppConstants.FilePaths.apkFile);
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "old apk".getBytes(StandardCharsets.UTF_8));

        UpdateChecker.getInstance().checkUpdate();
        // checkUpdate answers asynchronously; the poll ends once the application holds the update
        // info, after which the kept copy, versionCode 1 and upgrade 0, is read back.
        waitFor(() -> ZJHApplication.getInstance().getUpdateInfo() != null);
        UpdateJsonBean kept = SPUtils.getInstance().getObject("updateinfo", UpdateJsonBean.class);
        assertEquals(1, kept.getVersionCode());
        assertEquals(0, kept.getUpgrade());
        assertFalse(apk.exists());
    }

    @Test
    public void offlineWebPackagesAreUnzippedForThePagesAndFetchedAgainOnlyWhenNeeded() throws Exception {
        LocalServer server = server();
        logIn("13900000901");
        // Package 1 at version "3" holds home.html and package 2 at version "5" holds index.html,
        // both zipped in memory.
        server.publishOfflinePackage(1, "3", zip("home.html", "<html>home</html>"));
        server.publishOfflinePackage(2, "5", zip("index.html", "<html>pages</html>"));
        // Unzipped files land at distDir plus the package id and the entry name, so package 1's
        // home.html is at distDir + "1/home.html".
        File home = new File(AppConstants.FilePaths.distDir + "1/home.html");
        try {
            H5OfflineUpdater.checkOfflinePackage(1);
            H5OfflineUpdater.checkOfflinePackage(2);
            // Each package sets its own h5_offline_unzip flag when unzipped, so both are waited
            // for.
            waitFor(() -> SPUtils.getInstance().getBoolean("h5_offline_unzip1", false)
                    && SPUtils.getInstance().getBoolean("h5_offline_unzip2", false));
            assertEquals("<html>home</html>", text(home));
            assertEquals("3", SPUtils.getInstance().getString("h5_package_version1", null));

            // The main screen's tabs load the offline home page, and a new page of the web app its index.html.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pages = main.findViewById(R.id.vp_main_pager);
            Fragment homeTab = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
            String offline = "file:///" + AppConstants.FilePaths.distDir;
            assertEquals(offline + "1/home.html#/home", homeTab.getArguments().getString("extra_url"));
            // Drains the screens MainActivity started itself, so DataJobs.opened below returns the
            // one the new_page call starts.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // what MainActivity opened on its own
            }
            WebView page = ViewJobs.find(homeTab.getView(), WebView.class);
            // A new_page call for the CDN's "/#/notice" route is expected to open package 2's
            // index.html with the same "#/notice" route.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                    "zjh://?action=new_page&url=" + Uri.encode(AppConstants.ApiUrls.cdnBaseUrl + "/#/notice"));
            assertEquals(offline + "2/index.html#/notice", DataJobs.opened(main, "new_page").getStringExtra("extra_url"));

            // The same version with its page in place is not fetched again; once the page is gone it is.
            server.publishOfflinePackage(1, "3", zip("home.html", "<html>home again</html>"));
            H5OfflineUpdater.checkOfflinePackage(1);
            waitForDownloads();
            assertEquals("<html>home</html>", text(home));
            // With the file deleted, the same version is fetched and unzipped again, bringing the
            // new text.
            assertTrue(home.delete());
            H5OfflineUpdater.checkOfflinePackage(1);
            waitForDownloads();
            assertEquals("<html>home again</html>", text(home));
        } finally {
            // Withdraws both packages and removes distDir even when an assertion fails, so later
            // tests find no offline pages.
            server.withdrawOfflinePackage(1);
            server.withdrawOfflinePackage(2);
            FileUtils.delete(new File(AppConstants.FilePaths.distDir));
        }
    }

    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray, since closing writes the rest of the
        // archive; try-with-resources does that.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The package check answered, then the download it started (unzipping as it ends) is done. */
    private static void waitForDownloads() throws Exception {
        waitForReplies();
        // Reads FileDownloader's private client field by reflection and polls its dispatcher until
        // no calls run or wait; when no download was started, both counts are already 0 and the
        // wait ends at once.
        OkHttpClient client = ReflectionHelpers.getField(FileDownloader.getInstance(), "client");
        Dispatcher downloads = client.dispatcher();
        waitFor(() -> downloads.runningCallsCount() == 0 && downloads.queuedCallsCount() == 0);
    }
}
