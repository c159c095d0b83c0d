/*
 * Converts dp and sp values to pixels and reads the screen size from the display metrics. Each
 * method is stateless and reads the metrics again on every call, so results follow the current
 * configuration.
 */
package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 像素转换像素单位工具类 </br>
 */
public class DensityUtils {

    /**
     * 功能：获得屏幕密度 </br>
     *
     * @param context
     * @return float
     */
    public static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * 功能：dp转pix </br>
     *
     * @param context
     * @param dp      值：dp值
     * @return int
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values; with dp 10 and
        // density 2.75, 27.5 + 0.5 gives 28.
        double px = dp * getDensity(context);
        return (int) (px + 0.5);
    }

    /**
     * 获取屏幕的宽度
     *
     * @param activity 传入已见创建的Activity
     * @return
     */
    public static final int getScreenWidth(final Activity activity) {
        // Uses the activity's own WindowManager; the Context overload below fetches it as a system
        // service instead.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // getSystemService returns Object here, so the cast to WindowManager is required.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     *
     * @param activity 传入已见创建的Activity
     * @return
     */
    public static final int getScreenHeight(final Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获得屏幕的高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 功能：sp转pix </br>
     *
     * @param context
     * @param sp      值：sp值
     * @return int
     */
    public static int spToPx(Context context, int sp) {
        // scaledDensity includes the user's font-size setting, so the result grows with it; sp 14
        // at 3.3 gives 46.2 + 0.5, truncated to 46.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
