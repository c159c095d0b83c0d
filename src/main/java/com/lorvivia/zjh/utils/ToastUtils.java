/*
 * Shows Android Toasts. All of the many overloads end in showTextToastWithDuration or
 * showResToastWithDuration. The ones without a duration use Toast.LENGTH_SHORT. Overloads are
 * chosen by argument type, so an int argument is always taken as a string resource id.
 */
package com.lorvivia.zjh.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示. The names are the ones the screens of several versions call; each shows one Toast.
 */
public class ToastUtils {

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. Toast.makeText needs a thread with a
     * Looper, usually the main thread.
     */
    public static void showTextToastWithDuration(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * resId must name a string resource, and the text is looked up through the context.
     */
    public static void showResToastWithDuration(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showTextToast(Context context, String text) {
        showTextToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResToast(Context context, int resId) {
        showResToastWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResToast(Context context, int resId, int duration) {
        showResToastWithDuration(context, resId, duration);
    }

    public static void show(Context context, String text) {
        showTextToast(context, text);
    }

    /**
     * An int always picks this resource overload, so to show a number as text, pass
     * String.valueOf(number) instead.
     */
    public static void show(Context context, int resId) {
        showResToast(context, resId);
    }

    public static void show(Context context, int resId, int duration) {
        showResToastWithDuration(context, resId, duration);
    }

    public static void showText(Context context, String text) {
        showTextToast(context, text);
    }

    public static void showTextRes(Context context, int resId) {
        showResToast(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showTextToast(context, text);
    }

    public static void showToast(Context context, String text) {
        showTextToast(context, text);
    }

    public static void showToast(Context context, String text, int duration) {
        showTextToastWithDuration(context, text, duration);
    }

    public static void showToast(Context context, int resId) {
        showResToast(context, resId);
    }

    public static void showToast(Context context, int resId, int duration) {
        showResToastWithDuration(context, resId, duration);
    }

    public static void showToastRes(Context context, int resId) {
        showResToast(context, resId);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        showTextToastWithDuration(context, text, duration);
    }
}
