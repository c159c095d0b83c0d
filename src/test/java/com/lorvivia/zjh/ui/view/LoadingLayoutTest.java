package com.lorvivia.zjh.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingLayoutTest {

    private static View onlyVisibleChild(LoadingLayout layout) {
        View visible = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals("more than one state shown", null, visible);
                visible = layout.getChildAt(i);
            }
        }
        return visible;
    }

    @Test
    public void showsExactlyOneStateAndErrorRetries() {
        LoadingLayout layout = new LoadingLayout(RuntimeEnvironment.getApplication(), null);
        View content = new View(RuntimeEnvironment.getApplication());
        layout.addView(content);

        layout.showLoading();
        View loading = onlyVisibleChild(layout);
        assertNotSame(content, loading);

        layout.showEmpty();
        View empty = onlyVisibleChild(layout);
        assertNotSame(content, empty);
        assertNotSame(loading, empty);

        final int[] retries = {0};
        layout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        View error = onlyVisibleChild(layout);
        assertNotSame(content, error);
        assertNotSame(empty, error);
        error.performClick();
        assertEquals(1, retries[0]);

        layout.showContent();
        assertSame(content, onlyVisibleChild(layout));
    }
}
