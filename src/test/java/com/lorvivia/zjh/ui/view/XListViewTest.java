package com.lorvivia.zjh.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

    @Test
    public void loadMoreRunsOnceUntilStoppedAndNotWhenDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        XListView list = new XListView(app, null);
        list.setPullRefreshEnable(false);
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        final int[] loads = {0};
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The footer is the last row: header + 3 items + footer.
        View footer = list.getChildAt(list.getChildCount() - 1);

        footer.performClick();
        footer.performClick();
        assertEquals(1, loads[0]);

        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads[0]);

        list.stopLoadMore();
        list.setPullLoadEnable(false);
        footer.performClick();
        assertEquals(2, loads[0]);
    }
}
