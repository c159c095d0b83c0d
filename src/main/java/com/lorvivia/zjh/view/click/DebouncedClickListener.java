/*
 * Drops clicks that come within a second of the last accepted one and passes the rest to
 * onDebouncedClick.
 */
package com.lorvivia.zjh.view.click;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The gap must be strictly over 1000 ms: after a click at 5000, 5800 is dropped and 6001
        // runs; dropped clicks leave lastClickTime as it was, and the starting 0 lets the first
        // click through.
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
