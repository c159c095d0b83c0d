/*
 * Shows adapter items as a single row scrolled by offsetting the view with scrollTo. Each rebuild
 * creates one child per adapter position with no view reuse, so child index equals adapter
 * position. Layout places children with dividerWidth gaps, and every scroll goes through
 * scrollToX, which clamps to the content width. setSelection is stored and applied at the next
 * layout, because positions are only known after it. A GestureDetector turns drags into scrolling
 * and taps into item clicks.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List laid out left to right in one row, scrolled sideways with the finger. Each adapter item
 * is a child; items are separated by the divider width (pixels). A tap on an item goes to the
 * item-click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int dividerWidth;
    /**
     * Index used by getSelectedView, and only valid while it is within the child count.
     */
    private int selection;
    /**
     * A value of -1 means no scroll-to-item is waiting for the next layout.
     */
    private int pendingSelection = -1;
    private final GestureDetector gestureDetector;
    /**
     * Any adapter change, or invalidation, rebuilds every child.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for down lets the detector go on to report scrolls and taps for
                // the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which increases the scroll
                // offset and reveals items further right.
                scrollToX(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll offset because children are laid out in content coordinates
                // while the touch is in view coordinates.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index is passed as the adapter position, which holds because
                        // rebuild adds the children in adapter order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
    }

    /**
     * Scrolls so that the item at position is shown at the left edge, as far as the row allows.
     */
    @Override
    public void setSelection(int position) {
        selection = position;
        pendingSelection = position;
        requestLayout();
    }

    private void rebuild() {
        // The InLayout variants do not request a layout per child; the single requestLayout at the
        // end covers them all.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView means a fresh view is made for every item.
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without params default to their own width and this view's full height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with an unspecified width, so each takes its natural width. Their
        // height is limited by this view's height minus padding.
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The width is always the size from the spec; only the height is derived, from the tallest
        // child.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int selectedLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == pendingSelection) {
                // Stored relative to the left padding, so scrolling by this amount puts the item's
                // left edge at the padding.
                selectedLeft = x - getPaddingLeft();
            }
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // A divider follows every item. The last one adds nothing to the content width,
            // because contentWidth reads the last child's right edge.
            x += child.getMeasuredWidth() + dividerWidth;
        }
        // The pending selection is applied once and then cleared. Clamping in scrollToX means
        // items near the end can only scroll as far as the content allows.
        if (pendingSelection >= 0) {
            scrollToX(selectedLeft);
            pendingSelection = -1;
        } else {
            // Re-clamps the current offset in case the content became narrower.
            scrollToX(getScrollX());
        }
    }

    private int contentWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        // With three 100 px items, a 10 px divider and no padding, the right edges are 100, 210
        // and 320, so the content width is 320.
        return getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
    }

    private void scrollToX(int x) {
        // Continuing that example in a 200 px view, the maximum scroll is 120; content narrower
        // than the view gives 0.
        int max = Math.max(0, contentWidth() - getWidth());
        scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Takes over only on moves, so taps reach the children. The detector still sees the down
        // event beforehand, so scroll distances start correctly.
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
