// Stand-in for MPAndroidChart's renderer of a chart's data. This stand-in draws a plain outline of
// the data only: no values, highlights or extras.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {

    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    public abstract void drawData(Canvas canvas);

    /** The values written at the points: not drawn by this stand-in. */
    public void drawValues(Canvas canvas) {
    }

    /** Extra decorations: not drawn by this stand-in. */
    public void drawExtras(Canvas canvas) {
    }

    /** Marks on the highlighted values: not drawn by this stand-in. */
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {
    }
}
