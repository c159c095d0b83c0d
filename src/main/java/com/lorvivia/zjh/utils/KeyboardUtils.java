package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 软键盘: show and hide it, and keep an input above it by scrolling its ScrollView.
 */
public class KeyboardUtils {

    /** The layout listeners set up per activity, removed again by releaseKeyboard. */
    private static final Map<Activity, List<ViewTreeObserver.OnGlobalLayoutListener>> LISTENERS = new WeakHashMap<>();

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    /**
     * While the keyboard covers part of the window (the visible frame is more than a quarter
     * shorter than the root view) and the input has focus, the scroll view is scrolled so the
     * input's bottom sits just above the keyboard.
     */
    public static void adjustForKeyboard(Activity activity, final View input, final ScrollView scrollView) {
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getHeight() - visible.bottom;
                if (covered <= root.getHeight() / 4 || !input.hasFocus()) {
                    return;
                }
                int[] location = new int[2];
                input.getLocationInWindow(location);
                int overlap = location[1] + input.getHeight() - visible.bottom;
                if (overlap > 0) {
                    scrollView.smoothScrollBy(0, overlap);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        List<ViewTreeObserver.OnGlobalLayoutListener> list = LISTENERS.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            LISTENERS.put(activity, list);
        }
        list.add(listener);
    }

    public static void adjustScrollForKeyboard(Activity activity, View input, ScrollView scrollView) {
        adjustForKeyboard(activity, input, scrollView);
    }

    public static void adjustScrollOnKeyboard(Activity activity, View input, ScrollView scrollView) {
        adjustForKeyboard(activity, input, scrollView);
    }

    public static void attachScrollView(Activity activity, View input, ScrollView scrollView) {
        adjustForKeyboard(activity, input, scrollView);
    }

    /** Removes the activity's keyboard adjustments. */
    public static void releaseKeyboard(Activity activity) {
        List<ViewTreeObserver.OnGlobalLayoutListener> list = LISTENERS.remove(activity);
        if (list == null) {
            return;
        }
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        for (ViewTreeObserver.OnGlobalLayoutListener listener : list) {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }
}
