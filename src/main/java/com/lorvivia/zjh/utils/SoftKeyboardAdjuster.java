/*
 * Resizes an activity's root content view when the soft keyboard shows or hides. A global layout
 * listener compares the visible window height with the content view's height; when they differ by
 * enough, it sets the view's layout height to the visible space, and otherwise restores the height
 * recorded at the first layout.
 */
package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决ADJUST_RESIZE+android:fitSystemWindows="true" 导致底部布局跟随键盘上移的问题
 * 如果使用ADJUST_RESIZE 的话 如果界面自定义了StatusBar 界面会自动留出空白 设置
 * android:fitSystemWindows="true" 自定义的statusbar到顶了但是界面底部和键盘的间距过大变成了 键盘和statusbar
 * 高度的距离了。
 * 解决方案 留空白：statusBar固定+底部不缩放只上移+上移距离等于键盘高度
 */
public class SoftKeyboardAdjuster {

    private Activity activity;
    public static final String TAG = "a";
    private View contentView;
    /**
     * Root view height captured on the first layout pass and restored when the keyboard is judged
     * hidden.
     */
    private int contentHeight;
    private boolean firstLayout = true;
    private int statusBarHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass always runs the resize check.
     */
    private int previousUsableHeight;

    /**
     * Looks up the system status bar dimen by name; the first child of android.R.id.content is the
     * activity's own root view.
     */
    private SoftKeyboardAdjuster(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = layout.getChildAt(0);
        // The listener is never removed, so the adjuster stays active for as long as that view
        // tree exists.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    contentHeight = contentView.getHeight();
                    ZjhLogger.info(TAG, ZjhLogger.getCallerThreadInfo() + " contentHeight = " + contentHeight);
                    firstLayout = false;
                }
                possiblyResizeChildOfContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        ZjhLogger.info(TAG, ZjhLogger.getCallerThreadInfo() + " construct");
    }

    /**
     * 功能：辅助Activity的调整
     *
     * @param activity 输入参数
     */
    public static void assistActivity(Activity activity) {
        // No reference is kept; the registered listener keeps the new instance reachable.
        new SoftKeyboardAdjuster(activity);
    }

    /**
     * The visible display frame excludes the area covered by the keyboard, so its height shrinks
     * while the keyboard is open.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // requestLayout below triggers another layout pass, and this check stops that pass from
        // resizing again while the visible height is unchanged.
        if (usableHeight != previousUsableHeight) {
            //获取contentview的高度
            int currentContentViewHeight = contentView.getHeight();
            //获取usableHeight与contentview高度的差值（差值大于contentview高度的1/4认为是有软键盘）
            int heightDiff = currentContentViewHeight - usableHeight;
            // A gap over a quarter of the view, or one of four fixed values, counts as the
            // keyboard being open; with a view 1920 tall and a visible height of 1100 the gap is
            // 820, which is more than 480.
            if (heightDiff > (currentContentViewHeight / 4)
                    || heightDiff == 146 || heightDiff == -46
                    || heightDiff == 180 || heightDiff == -36) {
                // keyboard probably just became visible得到可见化的键盘
                int offSet = 0;
                // On Samsung devices the status bar height from AppUtils is subtracted as well.
                if (Build.BRAND.equals("samsung")) {
                    offSet = AppUtils.getStatusBarHeight(activity);
                }
                // From API 19 the status bar height is added back; in the example with a 72-pixel
                // bar the new height is 1920 - 820 + 72 = 1172.
                if (Build.VERSION.SDK_INT >= 19) {
                    contentLayoutParams.height = currentContentViewHeight - heightDiff + statusBarHeight - offSet;
                } else {
                    contentLayoutParams.height = currentContentViewHeight - heightDiff - offSet;
                }
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = contentHeight;
            }
            // The same LayoutParams object was changed in place, so a relayout is enough to apply
            // the new height.
            contentView.requestLayout();//requestLayout请求重新布局
            previousUsableHeight = usableHeight;
        }
    }
}
