/*
 * The image is drawn through one matrix made from two. baseMatrix fits and centres the drawable
 * and is rebuilt by resetMatrix whenever the drawable or the size changes; userMatrix accumulates
 * the gestures' scaling and panning. scale records the zoom userMatrix holds relative to the
 * fitted image, so the limits can be checked without reading the matrix back. Each gesture edits
 * userMatrix and then calls apply, which combines both matrices, measures where the image lands
 * and shifts it so no gap shows.
 */
package com.lorvivia.zjh.ui.view.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that, once enableZoom() is called, can be pinched to zoom (1x to 4x), dragged while
 * zoomed and double-tapped to switch between fitted and 2.5x. The image is shown fitted and
 * centred; a single tap still reaches the click listener.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled;
    /**
     * This is the zoom relative to the fitted image, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the drawing follow setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp keeps scale times factor between 1 and MAX_SCALE. For example, at
                // scale 3 a pinch factor of 1.5 is cut to 4/3, landing exactly on 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                userMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fitted size; otherwise the image zooms to 2.5
                // around the tap. The ratio target/scale makes this work from any current zoom: at
                // scale 3 the factor is 1/3.
                float target = scale > 1f ? 1f : DOUBLE_TAP_SCALE;
                userMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                scale = target;
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap arrives only after the double-tap window has passed, so a
                // double tap never also clicks.
                return performClick();
            }
        });
    }

    public void enableZoom() {
        zoomEnabled = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Panning and double taps are skipped during a pinch, so the pinch fingers' movement is
        // not also read as a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // All events are consumed while zoom is on, so the base ImageView's touch handling does
        // not run and clicks come only from onSingleTapConfirmed.
        return true;
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        // This returns early before layout (width 0) and for drawables without an intrinsic size.
        // onSizeChanged runs it again once the view has a size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales the image, keeping its aspect ratio, to fit inside the view and centres
        // it.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        userMatrix.reset();
        scale = 1f;
        apply();
    }

    /**
     * Keeps the zoomed image over the view: no gap at an edge while the image is larger than the
     * view, centred while it is smaller.
     */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = fix(rect.left, rect.right, getWidth());
        float dy = fix(rect.top, rect.bottom, getHeight());
        // The correction also goes into userMatrix, so the next gesture starts from the corrected
        // position.
        userMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }

    /**
     * This returns the shift along one axis. A span no larger than the view is centred: from 10 to
     * 310 in a 400 px view gives (400-300)/2-10 = 40, moving it to 50..350. A larger span is moved
     * only to close a gap at its start or at its end.
     */
    private static float fix(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
