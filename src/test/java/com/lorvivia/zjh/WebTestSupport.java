package com.lorvivia.zjh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.lorvivia.zjh.dialog.WebPageFragment;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.view.ViewJobs;

import org.robolectric.Robolectric;

/** What the tests of the web pages share: the main screen and its web page tab. */
public final class WebTestSupport {

    private WebTestSupport() {
    }

    /** The main screen, as the logged-in user sees it after the start. */
    public static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opens
        }
        return main;
    }

    /** The WebView of the main screen's home tab, a web page. */
    public static WebView homePage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebPageFragment && fragment.getView() != null) {
                return ViewJobs.find(fragment.getView(), WebView.class);
            }
        }
        throw new AssertionError("no web page tab");
    }
}
