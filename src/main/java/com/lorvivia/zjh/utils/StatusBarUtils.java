/*
 * Sets the activity's status bar to a colour resource on API 21 and above.
 */
package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    /** Colors the status bar (API 21 and up; older systems keep theirs). */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The colour set below is ignored while the window is translucent, and it only shows with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a resource id, resolved with the activity's theme and resources.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
