/*
 * Holds the activity, the internal shortcut name and the display label. Its run method, called on
 * the timer thread by ShortcutHelper's wrapper task, posts ShortcutRunnable to the activity's UI
 * thread.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.app.Activity;

import java.util.TimerTask;

class ShortcutTimerTask extends TimerTask {

    final Activity activity;
    final String shortcutName;
    final String label;

    ShortcutTimerTask(Activity activity, String shortcutName, String label) {
        this.activity = activity;
        this.shortcutName = shortcutName;
        this.label = label;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ShortcutRunnable(this));
    }
}
