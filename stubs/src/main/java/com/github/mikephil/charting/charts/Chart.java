// Stand-in for MPAndroidChart's chart view (a renderer, so a plain stand-in): keeps its data, x axis,
// legend, description and listeners; draws its data's outline through its renderer, or the no-data
// text; tells the gesture listener when a touch starts and ends.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {

    public ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected DataRenderer mRenderer;
    protected LegendRenderer mLegendRenderer;
    protected Legend mLegend;
    protected XAxis mXAxis;
    protected T mData;
    protected Highlight[] mIndicesToHighlight;

    private String description = "Description";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    /**
     * Only stored: a tap never highlights a value or tells the selection listener here, unlike
     * MPAndroidChart, whose touch handling highlights the tapped value when this is on.
     */
    private boolean highlightPerTapEnabled = true;
    /**
     * Only stored: a drag stops when the finger lifts and never flings on, unlike MPAndroidChart,
     * which keeps the chart moving and slowing down when this is on.
     */
    private boolean dragDecelerationEnabled = true;
    private float[] extraOffsets = new float[4];
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchStartX;
    private float lastTouchX;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Sets up the chart's parts; subclasses may replace some after calling this. */
    protected void init() {
        setWillNotDraw(false);
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mLegend = new Legend();
        mLegendRenderer = new LegendRenderer(mLegend);
        mXAxis = new XAxis();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    /**
     * Null data is stored here and then shows the no-data text, unlike MPAndroidChart, which logs
     * and ignores null data and also works out the value range when data is set.
     */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** No data, or data without any point. */
    public boolean isEmpty() {
        return mData == null || mData.getYValCount() <= 0;
    }

    public int getXValCount() {
        return mData == null ? 0 : mData.getXValCount();
    }

    /** The highest x index. */
    public float getXChartMax() {
        return Math.max(0, getXValCount() - 1);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    /** A second line under the no-data text. */
    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        this.dragDecelerationEnabled = enabled;
    }

    /** Room around the chart, in dp, to the left, top, right and bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[] {left, top, right, bottom};
        applyOffsets();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Marks these values (null: none), telling the selection listener. */
    public void highlightValues(Highlight[] highlights) {
        mIndicesToHighlight = highlights;
        if (selectionListener != null) {
            if (valuesToHighlight() && mData != null) {
                Highlight first = highlights[0];
                selectionListener.onValueSelected(mData.getDataSets().get(first.getDataSetIndex())
                        .getEntryForXIndex(first.getXIndex()), first.getDataSetIndex(), first);
            } else {
                selectionListener.onNothingSelected();
            }
        }
        invalidate();
    }

    protected boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        mViewPortHandler.setChartDimens(width, height);
        applyOffsets();
    }

    protected void applyOffsets() {
        float density = getResources().getDisplayMetrics().density;
        mViewPortHandler.restrainViewPort(extraOffsets[0] * density, extraOffsets[1] * density,
                extraOffsets[2] * density, extraOffsets[3] * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() * 1.5f, textPaint);
            }
            return;
        }
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
        }
        drawDescription(canvas);
    }

    /** Writes the description in the bottom right corner. */
    protected void drawDescription(Canvas canvas) {
        if (description != null && !description.isEmpty()) {
            canvas.drawText(description, getWidth() - textPaint.measureText(description) / 2f - 4, getHeight() - 4, textPaint);
        }
    }

    /** Markers over the highlighted values: this stand-in has none. */
    protected void drawMarkers(Canvas canvas) {
    }

    /** A touch that moves sideways drags the chart by dx pixels; nothing moves in a plain chart. */
    protected void onDrag(float dx) {
    }

    /**
     * Only gesture start, single tap and gesture end reach the gesture listener here, unlike
     * MPAndroidChart, which also reports translation, scaling, double taps, long presses and
     * flings.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = lastTouchX = event.getX();
                lastGesture = ChartTouchListener.ChartGesture.NONE;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, lastGesture);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (lastGesture == ChartTouchListener.ChartGesture.DRAG
                        || Math.abs(event.getX() - touchStartX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    lastGesture = ChartTouchListener.ChartGesture.DRAG;
                    onDrag(event.getX() - lastTouchX);
                    lastTouchX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (lastGesture == ChartTouchListener.ChartGesture.NONE) {
                    lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, lastGesture);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, lastGesture);
                }
                return true;
            default:
                return true;
        }
    }
}
