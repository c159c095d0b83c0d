package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the community banner; its owner advances the pages on a timer, but not while a finger
 * is on the banner.
 */
public class BannerViewPager extends ViewPager {

    private boolean touching;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Whether the owner's timer may turn the page now.
     */
    public boolean canAutoScroll() {
        return !touching;
    }
}
