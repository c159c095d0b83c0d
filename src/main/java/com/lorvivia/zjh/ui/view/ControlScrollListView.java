/*
 * A ListView that can be locked against dragging. While touchLocked is set, dispatchTouchEvent
 * swallows every ACTION_MOVE before the list sees it, so the list cannot scroll. Down and up
 * events still pass through, so taps on items keep working.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 自定义listview
 */
public class ControlScrollListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 是否上锁了，上锁了就禁止用户滑动/操作此listview
     */
    private boolean touchLocked = false;

    public ControlScrollListView(Context context) {
        super(context);
    }

    /**
     * Takes effect on the next move event, including in the middle of a gesture that has already
     * started.
     */
    public void setTouchLocked(boolean touchLocked) {
        this.touchLocked = touchLocked;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果是move事件，检测是否应该锁定
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true reports the move as handled, without passing it to the list or its
            // children.
            if (touchLocked) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ControlScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
