package com.lorvivia.zjh.module.floatbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * Round floating button. Attached to a list it slides out of sight while the list scrolls on to
 * later rows and comes back when it scrolls back. As a menu button its icon turns while the menu
 * is open; close() turns it back.
 */
public class FloatingActionButton extends ImageButton {
    private boolean visible = true;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#14C9CC"));
            setBackground(circle);
        }
    }

    /**
     * Turns the icon back to its closed position.
     */
    public void close(boolean animate) {
        if (animate) {
            animate().rotation(0).setDuration(200).start();
        } else {
            setRotation(0);
        }
    }

    /**
     * Watches the list's scrolling: moving on to later rows hides the button and tells the
     * listener onScrollUp, going back shows it and tells onScrollDown. Every scroll event is also
     * passed on to onScrollListener.
     */
    public void attachToListView(AbsListView listView, final ScrollDirectionListener listener,
                                 final AbsListView.OnScrollListener onScrollListener) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisible;
            private int lastTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                View first = view.getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                if (firstVisibleItem > lastFirstVisible || (firstVisibleItem == lastFirstVisible && top < lastTop)) {
                    setShown(false);
                    if (listener != null) {
                        listener.onScrollUp();
                    }
                } else if (firstVisibleItem < lastFirstVisible || top > lastTop) {
                    setShown(true);
                    if (listener != null) {
                        listener.onScrollDown();
                    }
                }
                lastFirstVisible = firstVisibleItem;
                lastTop = top;
            }
        });
    }

    private void setShown(boolean show) {
        if (visible == show) {
            return;
        }
        visible = show;
        // Twice its height takes it below the bottom edge it floats over.
        int offset = show ? 0 : getHeight() * 2;
        animate().translationY(offset).setDuration(200).start();
    }
}
