package com.lorvivia.zjh.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {

    private static void touch(SideBar bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsEachNewLetterOnceAndShowsItWhileTouched() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication(), null);
        // 27 entries (A-Z, #) at 10 px each.
        bar.layout(0, 0, 20, 270);
        TextView dialog = new TextView(RuntimeEnvironment.getApplication());
        dialog.setVisibility(View.INVISIBLE);
        bar.setTextView(dialog);
        final List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });

        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 8);
        touch(bar, MotionEvent.ACTION_MOVE, 25);
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("#", dialog.getText().toString());
        touch(bar, MotionEvent.ACTION_UP, 265);

        assertEquals("[A, C, #]", letters.toString());
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }
}
