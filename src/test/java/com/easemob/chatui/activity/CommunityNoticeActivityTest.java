/*
 * Checks, under Robolectric, that the notice list opened for the "zanjiahao-gonggao" source by a
 * user with no bound house shows a dialog with the not_bind_cottage text and requests no rows. The
 * test logs in through AppTestSupport.logIn and builds the activity with that extra. It then
 * drains the main looper so posted work and the dialog appear, and searches the dialog's view tree
 * with texts.
 */
package com.easemob.chatui.activity;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvivia.zjh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunityNoticeActivityTest {

    @Test
    public void withoutABoundHouseTheNoticesAskForOneAndLoadNothing() throws Exception {
        logIn("13700000141");
        // As the home page's "notification" call opens it.
        CommunityNoticeActivity notices = Robolectric.buildActivity(CommunityNoticeActivity.class,
                new Intent().putExtra("im_from_where", "zanjiahao-gonggao")).setup().get();
        // Idling the main looper runs the work the activity posted during setup, so the checks
        // below see the state after it ran.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(notices.getString(R.string.not_bind_cottage)));
        // Only the pull header: nothing was asked for.
        assertEquals(1, notices.<PullToRefreshListView>findViewById(R.id.listview).getRefreshableView().getCount());
    }

    /**
     * Depth-first walk that collects each TextView's text, one per line; other leaf views add
     * nothing, so a contains check matches a TextView at any depth under the given view.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
