package com.lorvivia.zjh.ui.activity;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.user.GuideActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Links from outside the app (zanjiahao://…, as a browser or another app hands them over) open
 * their screens, which lead back to the main screen; and a later start of the app goes straight to
 * the main screen or to the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinksActivityTest {

    @Test
    public void linksOpenTheirScreensWhichReturnToTheMainScreen() throws Exception {
        // All links below are opened with this user logged in.
        logIn("13900000801");
        Intent wallet = open("zanjiahao://wallet");
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertTrue(wallet.getBooleanExtra("JUMP_TO_PAY_PAGE", false));
        MyWalletActivity walletScreen = Robolectric.buildActivity(MyWalletActivity.class, wallet).setup().get();
        // The title's back button starts MainActivity instead of only closing, so a link opened
        // from outside still ends on the main screen.
        walletScreen.findViewById(R.id.title_left).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(walletScreen).getNextStartedActivity().getComponent().getClassName());

        Intent topic = open("zanjiahao://topic");
        assertEquals(MainActivity.class.getName(), topic.getComponent().getClassName());
        // show_page_index is a request code, not a pager position: MainActivityTest shows code 3
        // selecting pager item 2.
        assertEquals(3, topic.getIntExtra("show_page_index", 0));
        // The mall link shows the mall tab, which loads its page once the pager has attached it.
        MainActivity mall = Robolectric.buildActivity(MainActivity.class, open("zanjiahao://goods/list")).setup().get();
        ViewPager pages = mall.findViewById(R.id.vp_main_pager);
        assertEquals(1, pages.getCurrentItem());
        // Pager item 1 is the mall tab. Its fragment's extra_url argument is checked only by
        // prefix, because a query string follows the advertisement listing address.
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getArguments().getString("extra_url")
                .startsWith("https://webapp.service.example/yardadvertisement/advertisement/getyardalladvertisements?"));
        Intent goods = open("zanjiahao://goods/detail?goods_id=601");
        assertEquals(CommodityDetailWebActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("601", goods.getStringExtra("goods_id"));
        // A link with an unknown path falls back to the start screen.
        assertEquals(GuideActivity.class.getName(), open("zanjiahao://unknown").getComponent().getClassName());
    }

    @Test
    public void laterStartGoesToTheMainScreenOrTheLoginPage() throws Exception {
        server();
        // The stored version name decides whether the intro pages are shown: 1.0.0 skips them
        // here, while 0.9.0 below brings them back.
        SPUtils.getInstance().putString("opened_app_version_name", "1.0.0");
        SPUtils.getInstance().putString("java_login_token", "a-token");
        // The launcher's own intent is reused unchanged for every run below, so only the stored
        // preferences differ between runs.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // With the token emptied, the same launch goes to the login web page, whose address is
        // cdnBaseUrl followed by /#/login.
        SPUtils.getInstance().putString("java_login_token", "");
        Activity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        Intent login = shadowOf(again).getNextStartedActivity();
        assertEquals(NoTitleBrowserActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", login.getStringExtra("extra_url"));

        // After an update the intro pages come first; skipping them leads to the login page too.
        SPUtils.getInstance().putString("opened_app_version_name", "0.9.0");
        // Only the version name changes here. The token is still empty from the step above, which
        // is why skipping the intro also ends on the login page.
        Activity updated = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        Intent introIntent = shadowOf(updated).getNextStartedActivity();
        assertEquals(FirstBootGuideActivity.class.getName(), introIntent.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(FirstBootGuideActivity.class, introIntent).setup().get();
        // exit_guide is the intro's skip button.
        intro.findViewById(R.id.exit_guide).performClick();
        assertEquals(NoTitleBrowserActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** The screen a zanjiahao:// link opens, handed over as Android hands a VIEW intent. */
    private static Intent open(String link) {
        // VIEW with CATEGORY_BROWSABLE is how a browser hands a link over. Resolving it through
        // the package manager first checks that the manifest's intent filter routes it to
        // ExternalLinksActivity, before the screen is built.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        String handler = view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName();
        assertEquals(ExternalLinksActivity.class.getName(), handler);
        Activity links = Robolectric.buildActivity(ExternalLinksActivity.class, view).setup().get();
        // Advances the main looper by 500 ms so that work the screen posted, delayed or not, runs
        // before the check. The screen must have finished by then and started the screen returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(links.isFinishing());
        return shadowOf(links).getNextStartedActivity();
    }
}
