/*
 * checked is the only state. The click listener set in the constructor flips it through setChecked
 * and then notifies, while onDraw reads it to pick the track colour and the thumb side. A
 * setChecked call from code redraws but does not notify the listener, so only clicks reach it.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track with a round thumb at its right end when on, at its left end
 * when off. A click flips it and tells the listener.
 */
public class SlideSwitchButton extends View {
    private static final int ON_COLOR = Color.parseColor("#14C9CC");
    private static final int OFF_COLOR = Color.parseColor("#DFDFDF");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnSwitchChangeListener listener;

    public SlideSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked runs before the listener, so the listener sees the new value both in
                // its argument and from isChecked().
                setChecked(!checked);
                if (listener != null) {
                    listener.onSwitchChanged(SlideSwitchButton.this, checked);
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        // A corner radius of half the height makes both ends of the track semicircles, whatever
        // the width.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is 2 px less than half the height, leaving a 2 px rim, and its centre
        // sits half a height in from either end. Example: at 100 by 40 px the radius is 18 and the
        // centre is at x 20 when off and x 80 when on.
        float radius = h / 2 - 2;
        float cx = checked ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, radius, paint);
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SlideSwitchButton slideSwitchButton, boolean isCheck);
    }
}
