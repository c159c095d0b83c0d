/*
 * Draws a grey full-circle track with a gradient arc over it, starting at the top and running
 * clockwise for percent/100 of the circle. The gradient shader depends on the view's centre, so it
 * is built in onSizeChanged. setPercent only stores the value and redraws.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage: a grey track and a coloured arc of percent/100 of the circle,
 * starting at the top.
 */
public class ColorfulRingProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 8dp wide, so the arc lies exactly over the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        // Round caps give the arc rounded ends; the track is a full circle and needs none.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 0 to 100.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient sweeps around the view's centre. It starts and ends on the same colour, so
        // there is no visible seam where the sweep wraps.
        arcPaint.setShader(new SweepGradient(w / 2f, h / 2f,
                new int[]{Color.parseColor("#14C9CC"), Color.parseColor("#3B8BFF"), Color.parseColor("#14C9CC")}, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the bounds by half the stroke, because a stroke is centred on its path and would
        // otherwise be cut at the view's edges.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // -90 degrees is twelve o'clock. percent 25 sweeps 90 degrees, ending at three o'clock.
        canvas.drawArc(bounds, -90, 360 * percent / 100f, false, arcPaint);
    }
}
