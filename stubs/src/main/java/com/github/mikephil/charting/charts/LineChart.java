// Stand-in for MPAndroidChart's line chart (a renderer, so a plain stand-in): keeps its data, axes
// and view settings, shows 1/scaleX of the x indices from a left index that moveViewToX or a drag
// sets, and draws the lines' outline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;

public class LineChart extends Chart<LineData> {

    // made in init, which runs in Chart's constructor, before this class's field initializers
    private YAxis axisLeft;
    private YAxis axisRight;
    private Paint borderPaint;
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private int gridBackgroundColor;
    private float[] viewPortOffsets;
    /** How many times the x indices are spread out: 1 shows them all. */
    private float scaleX = 1f;
    /** The lowest x index shown, at the left of the view port. */
    private float lowestVisibleX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        axisLeft = new YAxis();
        axisRight = new YAxis();
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFF000000);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    /** Fixed offsets of the view port, in pixels, to the left, top, right and bottom. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[] {left, top, right, bottom};
        applyOffsets();
    }

    @Override
    protected void applyOffsets() {
        if (viewPortOffsets == null) {
            super.applyOffsets();
        } else {
            mViewPortHandler.restrainViewPort(viewPortOffsets[0], viewPortOffsets[1], viewPortOffsets[2], viewPortOffsets[3]);
        }
    }

    /** Spreads the x indices out at least scaleX times (the y scale is not changed here). */
    public void setScaleMinima(float scaleX, float scaleY) {
        this.scaleX = Math.max(1f, Math.max(this.scaleX, scaleX));
        moveViewToX(lowestVisibleX);
    }

    /** Shows the x indices from xIndex on (as far as there are enough to fill the view). */
    public void moveViewToX(float xIndex) {
        lowestVisibleX = Math.max(0f, Math.min(xIndex, getXChartMax() - visibleXRange()));
        invalidate();
    }

    private float visibleXRange() {
        return getXChartMax() / scaleX;
    }

    /** The x pixel of an x index in the view port. */
    public float getPixelForXIndex(float xIndex) {
        RectF content = mViewPortHandler.getContentRect();
        float range = visibleXRange();
        return content.left + (range == 0 ? 0 : (xIndex - lowestVisibleX) / range * content.width());
    }

    /** The point of the first data set nearest to that x pixel. */
    public Entry getEntryByTouchPoint(float x, float y) {
        if (isEmpty()) {
            return null;
        }
        RectF content = mViewPortHandler.getContentRect();
        float fraction = content.width() == 0 ? 0 : (x - content.left) / content.width();
        int xIndex = Math.round(lowestVisibleX + fraction * visibleXRange());
        xIndex = (int) Math.max(0, Math.min(xIndex, getXChartMax()));
        ILineDataSet set = mData.getDataSets().get(0);
        Entry entry = set.getEntryForXIndex(xIndex);
        return entry != null ? entry : set.getEntryForIndex(Math.min(xIndex, set.getEntryCount() - 1));
    }

    @Override
    protected void onDrag(float dx) {
        RectF content = mViewPortHandler.getContentRect();
        if (dragEnabled && content.width() > 0) {
            moveViewToX(lowestVisibleX - dx / content.width() * visibleXRange());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gridBackgroundColor != 0 && !isEmpty()) {
            Paint background = new Paint();
            background.setColor(gridBackgroundColor);
            canvas.drawRect(mViewPortHandler.getContentRect(), background);
        }
        super.onDraw(canvas);
        if (drawBorders) {
            canvas.drawRect(mViewPortHandler.getContentRect(), borderPaint);
        }
    }
}
