/*
 * Draws one dot per adapter page, centred as a row, with the selected page's dot opaque white and
 * the rest half-transparent. Nothing shows until setViewPager supplies a pager with an adapter.
 * After that, only onPageSelected updates the state, storing the position and redrawing. The other
 * two listener callbacks do nothing.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a ViewPager, the current page's dot filled. The owner registers it as the
 * pager's page-change listener.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPosition;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Reads the pager's current item so the right dot is filled before any page change
        // arrives.
        currentPosition = viewPager.getCurrentItem();
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager or no adapter there is no page count, so nothing is drawn.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float gap = 10 * density;
        // Total row width is every dot's diameter plus the gaps between dots. With 3 pages and
        // density 2 (radius 8, gap 20), that is 48 + 40 = 88 px. The row is centred, and x starts
        // at the first dot's centre, so it is offset by one radius.
        float width = count * 2 * radius + (count - 1) * gap;
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The alpha 0x80 is about half opacity, which dims the dots of pages that are not
            // selected.
            paint.setColor(i == currentPosition ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
