/*
 * The paint is set up once in the constructor, while draw reads the current bounds each time, so
 * the shape follows any resize. Alpha and colour filter change the paint and ask for a redraw.
 */
package com.lorvivia.zjh.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background filled with one colour, with round corners of the given radius in pixels.
 */
public class RoundedBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public RoundedBackgroundDrawable(int color, float radius) {
        this.radius = radius;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // The integer bounds are copied into the reused float rect, so draw allocates nothing.
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // It reports translucent whatever the colour's alpha, because the rounded corners leave
        // pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
