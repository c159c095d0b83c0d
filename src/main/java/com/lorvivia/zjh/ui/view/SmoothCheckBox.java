/*
 * checked and fillScale drive onDraw: the ring colour follows checked, and when checked, a fill
 * circle scaled by fillScale and a white tick are drawn on top. Clicks go through toggle, which
 * asks for animation, while setChecked(boolean) sets fillScale at once. Only checking animates;
 * unchecking goes straight to the ring.
 */
package com.lorvivia.zjh.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check box: a grey ring when unchecked, a filled circle with a tick when checked; the fill
 * grows in when checked with animation. A click toggles it.
 */
public class SmoothCheckBox extends View {
    private static final int CHECKED_COLOR = Color.parseColor("#14C9CC");
    private static final int RING_COLOR = Color.parseColor("#DFDFDF");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    /**
     * The fraction, from 0 to 1, of the radius that the fill covers. It is read only when checked.
     */
    private float fillScale;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        setChecked(!checked, true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // The animator runs fillScale from 0 to 1 over 200 ms and invalidates on each frame, so
        // the fill grows out from the centre, even if it was already full.
        if (animate && checked) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fillScale = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            // Without animation fillScale jumps to its end value. Unchecking always lands here,
            // because animation applies only to checking.
            fillScale = checked ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 48 by 40 view gives cx 24, cy 20, radius 18 and stroke 2.16. The 0.9 factor
        // leaves room for the half of the stroke that lies outside the circle, reaching 19.08 of
        // the available 20.
        float radius = Math.min(cx, cy) * 0.9f;
        float stroke = radius * 0.12f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(checked ? CHECKED_COLOR : RING_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            // The fill radius grows with fillScale: in the example above it is 9 px at 0.5 and 18
            // px at 1.
            canvas.drawCircle(cx, cy, radius * fillScale, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(stroke * 1.5f);
            tick.reset();
            // The tick's points, as fractions of the radius from the centre, are left (-0.45, 0),
            // bottom (-0.1, +0.35) and top right (+0.5, -0.3). It is drawn with a stroke 1.5 times
            // the ring's.
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            canvas.drawPath(tick, paint);
        }
    }
}
