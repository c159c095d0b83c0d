/*
 * Checks that DebouncedClickListener drops a second click that comes right after an accepted one
 * and accepts one again after 1.1 seconds of real time.
 */
package com.lorvivia.zjh.view.click;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebouncedClickListenerTest {

    @Test
    public void secondClickWithinASecondIsDropped() throws Exception {
        // A one-element array lets the anonymous listener change the count.
        final int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        // Real sleep past the one-second window, with 100 ms to spare.
        Thread.sleep(1100);
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
