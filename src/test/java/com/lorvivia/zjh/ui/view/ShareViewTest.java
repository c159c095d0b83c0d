/*
 * Robolectric test of a topic page's share panel: it logs in, opens topic 581 and waits for the
 * topic to load before pressing share. The panel is read from the application's latest popup
 * window. Tiles 2 to 4 must leave no toast at all. Tiles 0 and 1 must each toast that WeChat is
 * not installed, and the toast record is reset before each of these taps so each check sees only
 * that tap's toast.
 */
package com.lorvivia.zjh.ui.view;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.community.TopicDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The share panel of a topic page: its first two tiles send the topic's page to a WeChat chat or
 * the moments (WeChat isn't here, which the panel says); the other apps' tiles do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {

    @Test
    public void theWeChatTilesShareTheTopicTheOthersDoNothing() throws Exception {
        logIn("13800000308");
        TopicDetailsActivity topic = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topic_id", 581)).setup().get();
        // The topic loads in the background; sharing before the name is filled would share an
        // empty topic.
        waitFor(() -> ((TextView) topic.findViewById(R.id.tv_topic_name)).getText().length() > 0);
        topic.findViewById(R.id.iv_share).performClick();
        // The panel lives in a PopupWindow, outside the activity's view tree, so it is reached
        // through the latest popup.
        ShareView panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_view);
        GridView tiles = panel.findViewById(R.id.grid_view);
        assertEquals(5, tiles.getAdapter().getCount());
        for (int tile : new int[]{2, 3, 4}) {
            // The id argument is 0 for every tile; only the position is varied.
            tiles.performItemClick(null, tile, 0);
        }
        assertNull(ShadowToast.getLatestToast());
        for (int tile : new int[]{0, 1}) {
            ShadowToast.reset();
            tiles.performItemClick(null, tile, 0);
            assertEquals(topic.getString(R.string.not_install_wx_app), ShadowToast.getTextOfLatestToast());
        }
    }
}
