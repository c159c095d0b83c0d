/*
 * Tests under Robolectric that GuideActivity, started with the launcher's intent, shows a privacy
 * dialog. The dialog's only link is the policy title and opens WebBrowserActivity on the privacy
 * terms page. Its cancel button closes the dialog, stores a refusal and finishes the activity.
 */
package com.lorvivia.zjh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.user.GuideActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy dialog of the first start (StartTest agrees to it): its link opens the privacy
 * terms, and refusing leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Test
    public void theTermsOpenFromTheDialogAndARefusalLeavesTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity gets the same intent the launcher would send, so it starts as it does on a
        // real first launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // This is the dialog shown during setup; if none was shown it is null and the next line
        // fails.
        Dialog privacy = ShadowDialog.getLatestDialog();

        TextView terms = privacy.findViewById(R.id.tv_1);
        Spanned text = (Spanned) terms.getText();
        // Index 0 is the first ClickableSpan; the next line checks that it covers exactly the
        // book-title-marked policy name.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calling onClick directly skips touch handling; the shadow records the start instead of
        // launching the page.
        link.onClick(terms);
        Intent page = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.app.example/protocol/privacy.htm", page.getStringExtra("extra_url"));

        privacy.findViewById(R.id.tv_cancel).performClick();
        assertFalse(privacy.isShowing());
        // The default is true, so this passes only if false was really stored under
        // agree_protocol.
        assertFalse(SPUtils.getInstance().getBoolean("agree_protocol", true));
        assertTrue(guide.isFinishing());
    }
}
