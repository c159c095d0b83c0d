/*
 * Row taps and auto load-more are layered on RecyclerView, each reported through an optional
 * listener. An item touch listener feeds events to a GestureDetector that answers only single
 * taps, then maps the touch point to a child and its adapter position. It never intercepts, so
 * rows keep their own touches. Each time scrolling stops, onScrollStateChanged calls onLoadMore if
 * the last adapter position is visible; it keeps no busy flag, so the listener has to ignore
 * repeats while a page is loading.
 */
package com.lorvivia.zjh.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView with row taps reported by position, and auto load-more: while enabled, coming to
 * rest with the last row in view asks the load-more listener for the next page.
 */
public class CommonRecyclerView extends RecyclerView {
    private boolean enableAutoLoadMore;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true on the up event of a tap is the only signal the item touch
                // listener reads from the detector.
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (onItemClickListener != null && tapDetector.onTouchEvent(e)) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        int position = rv.getChildAdapterPosition(child);
                        // NO_POSITION comes back when the row's adapter position is not known, for
                        // example when the row is being removed.
                        if (position != NO_POSITION) {
                            onItemClickListener.onItemClick(position, child);
                        }
                    }
                }
                // Returning false never takes the touch stream, so scrolling and the rows' own
                // click handling go on.
                return false;
            }
        });
    }

    public void setEnableAutoLoadMore(boolean enableAutoLoadMore) {
        this.enableAutoLoadMore = enableAutoLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Adapter position of the last row in view, or NO_POSITION.
     */
    public int getLastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            // A staggered grid reports one last position per span, and the largest is taken.
            // Passing null lets the manager allocate the array.
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        // Any other layout manager gives NO_POSITION, so auto load-more fires only if the adapter
        // is empty.
        return NO_POSITION;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // For example, with 20 items a last visible position of 19 calls onLoadMore. With an empty
        // adapter both sides are -1, so it is called as well.
        if (state == SCROLL_STATE_IDLE && enableAutoLoadMore && onLoadMoreListener != null
                && getAdapter() != null && getLastVisiblePosition() == getAdapter().getItemCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
