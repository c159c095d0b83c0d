/*
 * Draws the image view's content clipped to the largest circle centred in the view, then strokes a
 * ring just inside that circle's edge. The constructor fixes the ring's width and colour in a
 * paint that every draw reuses, and CENTER_CROP fills the whole view before the clip is applied.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * Image clipped to a circle, with a ring of the given width (pixels) and colour around it.
 */
public class CircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final int borderWidth;

    public CircleImageView(Context context, int borderWidth, int borderColor) {
        super(context);
        this.borderWidth = borderWidth;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the shorter half-side so the circle fits; a 100x80 view gives a radius of 40.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // Drawn after restore so the ring itself is not clipped. A stroke is centred on its
            // path, so pulling the radius in by half the width keeps the outer edge on the clip
            // circle: radius 40 and width 4 draw at 38, covering 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
