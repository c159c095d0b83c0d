// Stand-in for this app's pull-to-refresh extra of the handmark library: a RecyclerView that
// refreshes on a pull, and whose own scrolling can be switched off (ScrollState.BAN_SLIDING), e.g.
// while an app bar above it takes the scroll.
package com.handmark.pulltorefresh.library.extras.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public enum ScrollState {
        /** The list scrolls by itself. */
        AUTONOMOUS,
        /** The list does not scroll by itself. */
        BAN_SLIDING
    }

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new SlidingRecyclerView(context);
    }

    public void setScrollState(ScrollState state) {
        ((SlidingRecyclerView) getRefreshableView()).slidingBanned = state == ScrollState.BAN_SLIDING;
    }

    /** A RecyclerView that leaves touches to its parents while its sliding is banned. */
    private static class SlidingRecyclerView extends RecyclerView {

        boolean slidingBanned;

        SlidingRecyclerView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return !slidingBanned && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return !slidingBanned && super.onTouchEvent(event);
        }
    }
}
