/*
 * Draws a pull-to-refresh header of three layers, sky, sun and buildings, whose scale and position
 * follow how far the user has pulled, and spins the sun while a refresh runs. The constructor
 * posts a call to updateSize, which derives every layout value from the host view's width and
 * decodes the bitmaps; draw does nothing until that has happened. onPull feeds the drag fraction
 * in, and below the trigger it also drives the sun's rotation. start attaches a repeating
 * one-second Animation that writes animationProgress and redraws; stop detaches it and resets both
 * values. All three draw helpers share one Matrix and reset it first, and drawing sky, then sun,
 * then buildings puts the buildings in front.
 */
package com.lorvivia.zjh.ui.widgets.pullrefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.utils.DensityUtils;

public class CityRefreshDrawable extends BaseRefreshDrawable implements Animatable {
    private static final Interpolator linearInterpolator = new LinearInterpolator();

    private int viewHeight;
    private int viewWidth;
    /**
     * Vertical shift applied to the whole canvas; updateSize sets it to minus the drag distance so
     * the scene starts above the view, and offsetBy adds to it as the header is pulled.
     */
    private int scrollOffset;
    /**
     * Side length in pixels of the square sun bitmap.
     */
    private int sunSize = 100;

    private float skyOffset;
    private float skyDrift;
    private float buildingsStartY;
    private float buildingsEndY;
    private float buildingsDrift;
    private float sunStartX;
    private float sunStartY;
    /**
     * Pull amount from onPull; it can exceed 1, which drawSun slows down and the other layers
     * clamp.
     */
    private float dragPercent = 0f;
    /**
     * Value in 0..1 that sets the sun's rotation, written by the animation or by onPull.
     */
    private float animationProgress = 0f;

    private Bitmap skyBitmap;
    private Bitmap sunBitmap;
    private Bitmap buildingsBitmap;

    private Matrix matrix;

    private PullToRefreshView refreshView;

    private boolean running = false;

    private Animation animator;

    private int buildingsSize;

    public CityRefreshDrawable(Context context, final PullToRefreshView refreshView) {
        super(context, refreshView);
        this.refreshView = refreshView;
        matrix = new Matrix();

        setupAnimation();

        // Posted because the view's width is still 0 before its first layout pass.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                updateSize(refreshView.getWidth());
            }
        });
    }

    private void loadBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        skyBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.sky, options);
        skyBitmap = Bitmap.createScaledBitmap(skyBitmap, viewWidth, viewHeight, true);
        buildingsBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.buildings, options);
        buildingsBitmap = Bitmap.createScaledBitmap(buildingsBitmap,
                viewWidth, (int) (viewWidth * 0.22f), true);
        sunBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.sun, options);
        sunBitmap = Bitmap
                .createScaledBitmap(sunBitmap, sunSize, sunSize, true);
    }

    private void drawSky(final Canvas canvas) {
        matrix.reset();

        final float percent = Math.min(1f, Math.abs(dragPercent));

        final float scale;
        // Scale stays at 1.05 for the first half of the pull and then falls linearly to 1.0; for
        // example, at percent 0.75, t is 0.5 and scale is 1.025.
        final float parallax = percent - 0.5f;
        if (parallax > 0f) {
            final float t = parallax / 0.5f;
            scale = 1.05f - (1.05f - 1f) * t;
        } else {
            scale = 1.05f;
        }

        final float translate = (viewHeight * (scale - 1.f)) / 2f;

        // Shifts left by half the extra scaled width so the scaled sky stays centred.
        final float dx = -(viewWidth * scale - viewWidth) / 2f;
        // At percent 0 the sky sits a full drag distance lower; it rises as the pull grows and
        // sinks back by skyDrift*percent.
        final float ty = (refreshView.getTotalDragDistance() * (1 - percent)) - skyOffset - translate + (skyDrift * percent);

        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, ty);

        canvas.drawBitmap(skyBitmap, matrix, null);
    }

    private void drawSun(Canvas canvas) {
        matrix.reset();

        // Past a full pull the sun moves a tenth as fast: dragPercent 2 gives 1.1.
        final float percent = dragPercent > 1f ? (9f + dragPercent) / 10f : dragPercent;

        final float halfSunSize = sunSize / 2f;
        final float rotation;

        final float dragOffset = (refreshView.getTotalDragDistance() / 2) * (1f - percent);

        final float dx = sunStartX;
        final float dy = sunStartY + dragOffset - scrollOffset;
        final float pivotX;
        final float pivotY;
        final float parallax = percent - 0.5f;
        // While refreshing the sun turns backwards at constant speed; while pulling it turns faster
        if (parallax > 0f) {
            float t = parallax / 0.5f;
            // Over the second half the sun shrinks from 1.0 to 0.75 while its spin speed factor
            // grows from 1.2 to 1.5; at percent 1, offsetX is 50 - 50*0.75 = 12.5, which keeps the
            // sun horizontally centred.
            float zoomOutScale = 1f - 0.25f * t;
            float zoomInScale = 1.2f + t * (1.5f - 1.2f);
            rotation = running ? -360f * animationProgress
                    : 360f * animationProgress * zoomInScale;

            float offsetX = halfSunSize - halfSunSize * zoomOutScale;
            float offsetY = dy * (2f - zoomOutScale);
            // With preTranslate followed by preScale, the bitmap is scaled first and then moved,
            // so the pivot below is the centre of the shrunken sun.
            matrix.preTranslate(dx + offsetX, offsetY);
            matrix.preScale(zoomOutScale, zoomOutScale);

            pivotX = dx + halfSunSize;
            pivotY = offsetY + halfSunSize * zoomOutScale;
        } else {
            rotation = running ? -360f * animationProgress
                    : 360f * animationProgress * 1.2f;

            matrix.postTranslate(dx, dy);

            pivotX = dx + halfSunSize;
            pivotY = dy + halfSunSize;
        }

        matrix.postRotate(rotation, pivotX, pivotY);

        canvas.drawBitmap(sunBitmap, matrix, null);
    }

    private void drawBuildings(Canvas canvas) {
        matrix.reset();
        final float percent = Math.min(1f, Math.abs(dragPercent));

        final float scale;
        final float dy;
        final float translateYOffset;
        final float parallax = percent - 0.5f;
        if (parallax > 0f) {
            final float t = parallax / 0.5f;
            // Between half and full pull, scale goes from 1.2 to 1.3; because buildingsEndY is
            // smaller than buildingsStartY, dy grows by 0.1*buildingsSize*t.
            scale = 1.2f + (1.3f - 1.2f) * t;
            dy = buildingsStartY - (buildingsEndY - buildingsStartY) * t;
            // The drift offset rises from 0 to buildingsDrift over the first half of the pull and
            // falls back to 0 over the second.
            translateYOffset = buildingsDrift * (1f - t);
        } else {
            scale = 1.2f;
            dy = buildingsStartY;
            translateYOffset = buildingsDrift * (percent / 0.5f);
        }

        final float translateScale = (buildingsSize * (scale - 1.f)) / 2f;

        final float dx = -(viewWidth * scale - viewWidth) / 2f;
        final float ty = dy + (refreshView.getTotalDragDistance() * (1 - percent)) - translateScale
                + translateYOffset;

        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, ty);

        canvas.drawBitmap(buildingsBitmap, matrix, null);
    }

    private void setupAnimation() {
        animator = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setAnimationProgress(interpolatedTime);
            }
        };
        // Restarts linearly every 1000 ms, so progress sweeps 0 to 1 each second;
        // applyTransformation serves only as a tick and leaves the Transformation unchanged.
        animator.setRepeatCount(Animation.INFINITE);
        animator.setRepeatMode(Animation.RESTART);
        animator.setInterpolator(linearInterpolator);
        animator.setDuration(1000);
    }

    @Override
    public void offsetBy(int pixels) {
        scrollOffset += pixels;
        invalidateSelf();
    }

    @Override
    public void onPull(float amount, boolean isLessThanTrigger) {
        setDragPercent(amount);
        if (isLessThanTrigger) {
            // Once the trigger is passed, the rotation keeps its last value.
            setAnimationProgress(amount);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        if (viewWidth <= 0) {
            return;
        }

        final int saveCount = canvas.save();
        // The clip top of -scrollOffset maps back to the view's top edge after the translate, so
        // nothing is drawn above it.
        canvas.translate(0, scrollOffset);
        canvas.clipRect(0, -scrollOffset, viewWidth, refreshView.getTotalDragDistance());

        drawSky(canvas);
        drawSun(canvas);
        drawBuildings(canvas);

        canvas.restoreToCount(saveCount);
    }

    public void updateSize(int width) {
        // A width that is not positive, or unchanged, returns early so the bitmaps are not decoded
        // again.
        if (width <= 0 || width == viewWidth) {
            return;
        }

        viewWidth = width;
        // Example width 1000: viewHeight 650, skyOffset 247, buildingsSize 220 and sunStartX 300,
        // with the drag distance read at this moment.
        viewHeight = (int) (viewWidth * 0.65f);
        skyOffset = viewHeight * 0.38f;
        skyDrift = DensityUtils.dpToPx(getContext(), 15f);
        buildingsSize = (int) (viewWidth * 0.22f);
        buildingsStartY = refreshView.getTotalDragDistance() - buildingsSize * 1.2f;
        buildingsEndY = refreshView.getTotalDragDistance() - buildingsSize * 1.3f;
        buildingsDrift = DensityUtils.dpToPx(getContext(), 10f);
        sunStartX = viewWidth * 0.3f;
        sunStartY = refreshView.getTotalDragDistance() * 0.10f;
        scrollOffset = -refreshView.getTotalDragDistance();

        loadBitmaps();
    }

    public void resetAnimation() {
        // Only setAnimationProgress invalidates, so the reset costs one redraw.
        setDragPercent(0f);
        setAnimationProgress(0f);
    }

    public void setDragPercent(float percent) {
        dragPercent = percent;
    }

    public void setAnimationProgress(float progress) {
        animationProgress = progress;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The bottom argument is ignored and the height is forced to viewHeight, which stays 0
        // until updateSize has run.
        super.setBounds(left, top, right, top + viewHeight);
    }

    @Override
    public void start() {
        // reset makes the spin start again from progress 0; running flips the rotation direction
        // in drawSun.
        animator.reset();
        running = true;
        refreshView.startAnimation(animator);
    }

    @Override
    public void stop() {
        refreshView.clearAnimation();
        running = false;
        resetAnimation();
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
