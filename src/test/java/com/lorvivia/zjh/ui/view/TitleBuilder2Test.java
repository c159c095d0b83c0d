package com.lorvivia.zjh.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBuilder2Test {

    private static Activity baseLayoutActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.layout_base_content);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fullBarSetsTextsAndActionsAndBackIsTheDefault() {
        Activity activity = baseLayoutActivity();
        TitleBuilder2 title = new TitleBuilder2(activity);
        final int[] rightClicks = {0};
        title.setTitleBar(0, null, null, "房屋列表", 0, 0, "删除", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClicks[0]++;
            }
        }, null);

        assertEquals("房屋列表", text(activity, R.id.title_center_text));
        assertEquals("删除", text(activity, R.id.title_right1));
        assertEquals(View.GONE, activity.findViewById(R.id.title_left).getVisibility());
        activity.findViewById(R.id.title_right1).performClick();
        assertEquals(1, rightClicks[0]);

        title.setViewText(R.id.title_right1, "确定");
        assertEquals("确定", text(activity, R.id.title_right1));

        activity.findViewById(R.id.title_ib_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void iconShapeSharesOneListenerAndTitleFromResource() {
        Activity activity = baseLayoutActivity();
        TitleBuilder2 title = new TitleBuilder2(activity);
        final int[] clicked = {0};
        title.setTitleBar(0, activity.getString(R.string.app_name), R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v.getId();
            }
        });
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.title_center_text));
        assertEquals(View.VISIBLE, title.findView(R.id.title_ib_right).getVisibility());

        activity.findViewById(R.id.title_ib_right).performClick();
        assertEquals(R.id.title_ib_right, clicked[0]);
        activity.findViewById(R.id.title_ib_left).performClick();
        assertEquals(R.id.title_ib_left, clicked[0]);
        assertFalse(activity.isFinishing());

        title.setTitleBarMode(View.GONE);
        assertEquals(View.GONE, title.getTitleView().getVisibility());
    }
}
