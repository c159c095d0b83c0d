/*
 * scrollOffset is the one state the drawing, touch and animation paths share: onDraw lays out
 * items around it and a drag moves it directly. On release a fling is computed only to find where
 * it would stop, then replaced by a short scroll to the nearest item. computeScroll steps
 * scrollOffset during that scroll and, once it ends, settle turns the offset into a position and
 * selects it. The listener hears every offset change, the dragging, scrolling and idle states, and
 * each new selection.
 */
package com.lorvivia.zjh.module.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items (each shown as its toString()), the selected one in the middle. It is
 * dragged or flung with the finger and comes to rest on an item, which then becomes the selected
 * one. Setting data or a selected position also selects an item; each change of selection is
 * reported through onWheelSelected.
 */
public class WheelPicker extends View {
    public static final int ALIGN_CENTER = 0, ALIGN_LEFT = 1, ALIGN_RIGHT = 2;
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SCROLLING = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private List<?> data = new ArrayList<>();
    private OnWheelChangeListener listener;
    /**
     * Drawing flags: atmospheric fades items away from the middle, curved squashes them
     * vertically, cyclic wraps the list around both ends.
     */
    private boolean atmospheric, curved, cyclic;
    private int itemAlign = ALIGN_CENTER;
    private int visibleItemCount = 7;
    private int itemSpace = 20;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = 0xFF000000;
    private int selectedPosition;
    /**
     * Scroll offset in pixels: item i sits in the middle when it is i * itemHeight.
     */
    private int scrollOffset;
    private float lastY;
    private VelocityTracker velocityTracker;

    public WheelPicker(Context context) {
        super(context);
        scroller = new OverScroller(context);
        paint.setTextSize(40);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<>() : data;
        scroller.forceFinished(true);
        // The old selection is kept when it still fits, so selection 8 with a new list of 5 items
        // becomes 4; an empty list gives position 0.
        int position = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        scrollOffset = position * itemHeight();
        selectedPosition = position;
        requestLayout();
        invalidate();
        // Reported even when the position is unchanged, as this path does not go through select.
        if (!this.data.isEmpty() && listener != null) {
            listener.onWheelSelected(position);
        }
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        scrollOffset = position * itemHeight();
        invalidate();
        select(position);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemAlign(int itemAlign) {
        this.itemAlign = itemAlign;
        invalidate();
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        requestLayout();
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        requestLayout();
    }

    public void setItemTextColor(int color) {
        this.itemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        scroller.forceFinished(true);
        // Item height depends on text size, so the offset is recomputed to keep the selected item
        // in the middle.
        scrollOffset = selectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        this.selectedItemTextColor = color;
        invalidate();
    }

    private int itemHeight() {
        // Text size plus spacing; with the defaults, 40 + 20 = 60 pixels.
        return (int) (paint.getTextSize() + itemSpace);
    }

    private void select(int position) {
        // Selecting the position already selected is not reported.
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (listener != null) {
            listener.onWheelSelected(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the defaults, 60 * 7 = 420 pixels plus vertical padding; resolveSize lets the
        // parent's spec limit it.
        int height = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = data.size();
        if (count == 0) {
            return;
        }
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // One extra item is drawn on each side to cover items partly in view; with offset 120,
        // height 420 and item height 60, centerY is 210 and i runs from -3 to 7.
        int first = (int) Math.floor((scrollOffset - centerY) / itemHeight) - 1;
        int last = (int) Math.ceil((scrollOffset + centerY) / itemHeight) + 1;
        for (int i = first; i <= last; i++) {
            // In cyclic mode i wraps into range, so i = -1 with 5 items draws item 4; otherwise
            // slots outside the list are skipped.
            int index = cyclic ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float distance = i * itemHeight - scrollOffset;
            float ratio = Math.min(1f, Math.abs(distance) / centerY);
            // The item within half an item height of the middle gets the selected colour; setColor
            // also resets alpha, so the fade is applied after it for each item.
            paint.setColor(Math.abs(distance) < itemHeight / 2f ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                // Alpha falls from 255 in the middle to 51 where ratio reaches 1.
                paint.setAlpha((int) (255 * (1 - 0.8f * ratio)));
            }
            String text = String.valueOf(data.get(index));
            float y = centerY + distance;
            canvas.save();
            if (curved) {
                // cos(ratio * PI / 3) shrinks an item from full height in the middle to half at
                // the edges and moves it toward the middle by the same factor; save and restore
                // keep the scale from carrying over to the next item.
                float scale = (float) Math.cos(ratio * Math.PI / 3);
                canvas.scale(1f, scale, getWidth() / 2f, centerY + distance * scale);
                y = centerY + distance * scale;
            }
            float x;
            if (itemAlign == ALIGN_LEFT) {
                paint.setTextAlign(Paint.Align.LEFT);
                x = getPaddingLeft();
            } else if (itemAlign == ALIGN_RIGHT) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = getWidth() - getPaddingRight();
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                x = getWidth() / 2f;
            }
            // Shifting by half of descent plus ascent puts the text's vertical centre on y.
            canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the touch is not consumed.
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset, bringing later items to the middle.
                scrollOffset = clamp(scrollOffset + (int) (lastY - event.getY()));
                lastY = event.getY();
                notifyScrolled();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated because the offset grows opposite to the finger's direction.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int itemHeight = itemHeight();
                scroller.fling(0, scrollOffset, 0, velocity, 0, 0, minOffset(), maxOffset());
                // Only the fling's end point is used: it is rounded to the nearest item, so an end
                // of 170 with item height 60 becomes 180, and a 300 ms scroll goes there instead.
                int target = Math.round((float) clamp(scroller.getFinalY()) / itemHeight) * itemHeight;
                scroller.forceFinished(true);
                scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 300);
                notifyState(SCROLL_STATE_SCROLLING);
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            notifyScrolled();
            postInvalidateOnAnimation();
            // settle runs on the frame where the scroll ends.
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void settle() {
        int count = data.size();
        int position = Math.round((float) scrollOffset / itemHeight());
        if (cyclic) {
            // In cyclic mode the offset is folded back into one turn of the list; with 5 items,
            // offset -60 gives position -1, which becomes 4 at offset 240.
            position = ((position % count) + count) % count;
            scrollOffset = position * itemHeight();
        }
        notifyState(SCROLL_STATE_IDLE);
        // Clamping keeps a non-cyclic wheel's position inside the list.
        select(Math.max(0, Math.min(position, count - 1)));
    }

    private int minOffset() {
        // Half the int range leaves room for a drag step to be added to the offset without
        // overflowing.
        return cyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        // Without cycling, the wheel stops with the first or last item in the middle.
        return cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight();
    }

    private int clamp(int offset) {
        return Math.max(minOffset(), Math.min(offset, maxOffset()));
    }

    private void notifyScrolled() {
        if (listener != null) {
            listener.onWheelScrolled(scrollOffset);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onWheelScrollStateChanged(state);
        }
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
