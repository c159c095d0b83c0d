/*
 * Drives MainActivity under Robolectric: clicks on its bottom tabs, show_page_index requests
 * delivered through newIntent, and a bridge URL handed straight to the my page's WebViewClient. It
 * also covers the back-press sequence that leaves the app. A launch intent carrying both a door
 * shortcut and a notice id is checked, collecting the two screens it starts in whatever order they
 * come. Upgrade dialogs are checked too, which appear from update info saved on the application
 * before each MainActivity is built. Each test logs in its own user first, so the screens open for
 * a logged-in user.
 */
package com.lorvivia.zjh.ui.activity;

import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lorvivia.zjh.AreaJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.dialog.WebPageFragment;
import com.lorvivia.zjh.ui.activity.setting.SettingsActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.UpgradeDialog;
import com.lorvivia.zjh.ui.view.scan.ScanCodeActivity;
import com.lorvivia.zjh.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's shell: its bottom tabs and pages, the pages other screens ask for
 * (show_page_index), the my page's bridge, the door shortcut and a notice from the launch intent,
 * and leaving with two back presses.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsAndRequestedPagesSwitchThePager() throws Exception {
        logIn("13900000701");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pages = main.findViewById(R.id.vp_main_pager);
        // The four bottom tabs select pager items 0 to 3 in the order ll_home, ll_youxuan,
        // ll_huati, ll_wode.
        main.findViewById(R.id.ll_youxuan).performClick();
        assertEquals(1, pages.getCurrentItem());
        main.findViewById(R.id.ll_huati).performClick();
        assertEquals(2, pages.getCurrentItem());
        main.findViewById(R.id.ll_wode).performClick();
        assertEquals(3, pages.getCurrentItem());
        main.findViewById(R.id.ll_home).performClick();
        assertEquals(0, pages.getCurrentItem());

        // Pairs of a show_page_index code and the pager item it must select. The codes are not
        // positions: 135 selects item 3, 153 selects item 1, and 3, 152 and 7 all select item 2.
        int[][] requested = {{3, 2}, {135, 3}, {153, 1}, {152, 2}, {7, 2}};
        for (int[] page : requested) {
            // newIntent delivers the extra to the activity already running, so each step checks
            // the switch on the same pager without rebuilding it.
            controller.newIntent(new Intent().putExtra("show_page_index", page[0]));
            assertEquals("show_page_index " + page[0], page[1], pages.getCurrentItem());
        }
        // Code 136 does not move the pager. Instead it starts the scanner with come_from_where set
        // to reward.
        controller.newIntent(new Intent().putExtra("show_page_index", 136));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("reward", scan.getStringExtra("come_from_where"));

        // The my page's settings entry, through its zjh:// bridge.
        WebView mine = find(((FragmentPagerAdapter) pages.getAdapter()).getItem(3).getView(), WebView.class);
        shadowOf(mine).getWebViewClient().shouldOverrideUrlLoading(mine, "zjh://?action=setting");
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesHomeFromTheDoorTabThenLeavesOnASecondPress() throws Exception {
        logIn("13900000702");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The door tab is tab index 2.
        main.findViewById(R.id.ll_sirenguanjia).performClick();
        assertEquals(2, main.getCurrentTabIndex());
        // From the door tab, the first back press only returns to the home tab and keeps the
        // activity open.
        main.onBackPressed();
        assertEquals(0, main.getCurrentTabIndex());
        assertFalse(main.isFinishing());
        // On home, the next press only shows the double_click_to_exit toast. The third press, with
        // no clock time passed between presses in this test, finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_click_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Leaving also empties the application's list of open activities.
        assertTrue(ZJHApplication.getInstance().getActivities().isEmpty());
    }

    @Test
    public void doorShortcutAndNoticeFromTheLaunchIntent() throws Exception {
        server();
        LoginJsonBean user = logIn("13900000703");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page's script names the user's project and estate; the estate's home data
        // (with its door settings) is then kept.
        ViewPager pages = home.findViewById(R.id.vp_main_pager);
        // Pager item 0 is the home page, a WebPageFragment. getProjectId is the method its script
        // calls with the user's project and estate as JSON.
        WebPageFragment homePage = (WebPageFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        homePage.getProjectId("{\"projectId\":\"1\",\"projectName\":\"示例花园\",\"village_id\":\"101\",\"villageName\":\"示例花园\"}");
        // Blocks until the estate data requested through getProjectId has been stored, since the
        // door shortcut below depends on it.
        AreaJobs.awaitEstate(true);

        // These permissions are granted up front so that permission requests do not hold back the
        // door path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // One launch intent carries both the shortcut name and notice id 501, so both actions
        // start from the same launch.
        Intent shortcut = new Intent().putExtra("android.intent.extra.shortcut.NAME", "lingling")
                .putExtra("from_notice_click", 501L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shortcut).setup();
        MainActivity main = controller.get();
        List<Intent> started = new ArrayList<>();
        // The two starts can come after background work, so started screens are collected until
        // there are two of them.
        waitFor(() -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.size() >= 2;
        });
        // The door opens over bluetooth, which is off here: the app asks to turn it on.
        Intent bluetooth = started.get(0).getComponent() == null ? started.get(0) : started.get(1);
        Intent notice = started.get(0).getComponent() == null ? started.get(1) : started.get(0);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bluetooth.getAction());
        assertEquals(WebBrowserActivity.class.getName(), notice.getComponent().getClassName());
        // The notice page address ends with notice id 501 and the logged-in user's id.
        assertEquals("https://webapp.example/village/Notice/detail/501?userID=" + user.getUserID(),
                notice.getStringExtra("extra_url"));

        // A vehicle-unlock link once nobody is logged in goes to the login page.
        ZJHApplication.getInstance().clearUserData();
        // A vehicle_unlock request with nobody logged in opens the login page and closes the main
        // screen.
        controller.newIntent(new Intent().putExtra("vehicle_unlock", true));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(NoTitleBrowserActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", login.getStringExtra("extra_url"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void offeredUpgradeShowsUntilIgnoredAndAForcedOneAlways() throws Exception {
        logIn("13900000704");
        // What the start's update check kept from the server.
        ZJHApplication.getInstance().saveUpdateInfo(update(1));
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UpgradeDialog && offer.isShowing());
        assertEquals("修复问题", ((TextView) offer.findViewById(R.id.tips)).getText().toString());
        // Ignoring hides the dialog. The next MainActivity shows no new one, because the latest
        // dialog is still this one.
        offer.findViewById(R.id.btn_ignore).performClick();
        assertFalse(offer.isShowing());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(offer, ShadowDialog.getLatestDialog());

        // Stored info with upgrade 2 gives the forced dialog, which has no ignore button, even
        // after the offer above was ignored.
        ZJHApplication.getInstance().saveUpdateInfo(update(2));
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced instanceof UpgradeDialog && forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(R.id.btn_ignore).getVisibility());
    }

    /**
     * Builds the server's update reply from JSON. upgrade picks the kind (1 offered, 2 forced, as
     * the tests use them), alongside version 1.1.0, versionCode 2 and the description the dialog
     * shows as its tips.
     */
    private static UpdateJsonBean update(int upgrade) {
        return new Gson().fromJson("{\"upgrade\":" + upgrade + ",\"versionCode\":2,\"version\":\"1.1.0\",\"description\":\"修复问题\"}",
                UpdateJsonBean.class);
    }
}
