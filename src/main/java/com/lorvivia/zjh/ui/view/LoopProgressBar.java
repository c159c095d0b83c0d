/*
 * Drawing and animation form one loop. Each onDraw paints a 270-degree arc starting at startAngle,
 * then advances the angle and schedules the next frame, so there is no animator or timer. No
 * further frame is scheduled once a draw finds the view not VISIBLE.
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
 * Endless busy indicator: an arc that turns round while the view is shown.
 */
public class LoopProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float startAngle;

    public LoopProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#14C9CC"));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is inset by the full stroke width, so the half of the stroke that lies outside
        // the path stays inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            // At 10 degrees per 16 ms frame, a turn takes 36 frames, roughly 0.58 s. The modulo
            // keeps the angle between 0 and 359.
            startAngle = (startAngle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
