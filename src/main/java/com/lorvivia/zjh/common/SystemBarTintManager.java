/*
 * The constructor decides once which tint views exist, from the window flags at that moment. The
 * setters then only show, hide or color the views that were created. Each setter skips a null
 * view, so calls for a bar without its flag do nothing. New views start GONE, so the caller
 * enables a tint and sets its color, in either order.
 */
package com.lorvivia.zjh.common;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colors the area behind a translucent status bar (and navigation bar): a plain view of the bar's
 * height is laid over the top (bottom) edge of the window's decor view. Without the window's
 * FLAG_TRANSLUCENT_STATUS (_NAVIGATION) the system draws that bar itself and its view is not
 * added.
 */
public class SystemBarTintManager {

    private final View statusBarTintView;
    private final View navigationBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int flags = activity.getWindow().getAttributes().flags;
        Resources resources = activity.getResources();
        // The flags are read only here, so the translucent flags must be set on the window before
        // this manager is built. Setting them later adds no view.
        statusBarTintView = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                ? addTintView(activity, decorView, barHeight(resources, "status_bar_height"), Gravity.TOP) : null;
        navigationBarTintView = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0
                ? addTintView(activity, decorView, barHeight(resources, "navigation_bar_height"), Gravity.BOTTOM) : null;
    }

    private static int barHeight(Resources resources, String name) {
        // Looks up the platform's own dimen by name. getIdentifier returns 0 when no such dimen
        // exists, and the height then falls back to 0, giving a view with no height.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static View addTintView(Activity activity, ViewGroup decorView, int height, int gravity) {
        View view = new View(activity);
        // The decor view is a FrameLayout, so these params, and the gravity that pins the view to
        // the top or bottom edge, take effect.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        // Stays hidden until setStatusBarTintEnabled or setNavigationBarTintEnabled turns it on.
        view.setVisibility(View.GONE);
        // Added after the decor view's current children, so it draws above the content already
        // there.
        decorView.addView(view);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navigationBarTintView != null) {
            navigationBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundResource(colorRes);
        }
    }

    public void setNavigationBarTintResource(int colorRes) {
        if (navigationBarTintView != null) {
            navigationBarTintView.setBackgroundResource(colorRes);
        }
    }
}
