/*
 * A pull-to-refresh layout that stops intercepting once a gesture proves horizontal, so
 * horizontally scrolling children keep that gesture. ACTION_DOWN records the start point. Each
 * ACTION_MOVE compares its distance from that point with the touch slop, and a horizontal gesture
 * stays marked until the next down, up or cancel.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新控件
 */

public class CusRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;
    /**
     * These are boxed values set on each ACTION_DOWN, and ACTION_MOVE unboxes them, so a down
     * event must come first.
     */
    private Float downX;
    private Float downY;
    private boolean horizontalDrag;

    public CusRefreshLayout(Context context) {
        super(context);
        // The slop is in pixels and scaled for the device density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CusRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();

                horizontalDrag = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Once a gesture is marked horizontal, the rest of it is never intercepted, even
                // if it later turns vertical.
                if (horizontalDrag) {//如果已经发生了横向滑动，则不拦截
                    return false;
                }

                float moveY = ev.getY();
                float deltaX = Math.abs(ev.getX() - downX);
                float deltaY = Math.abs(moveY - downY);
                // With a slop of 16, a move of dx 20 and dy 5 counts as horizontal. dx 20 with dy
                // 30 does not, so it falls through to the normal pull handling.
                if (deltaX > touchSlop && deltaX > deltaY) {//识别为横向滑动,则不拦截了
                    horizontalDrag = true;
                    return false;
                }

                horizontalDrag = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                horizontalDrag = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                horizontalDrag = false;
                break;
            }
        }

        // For every case not returned above, the base layout decides whether a vertical pull
        // starts a refresh.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

}
