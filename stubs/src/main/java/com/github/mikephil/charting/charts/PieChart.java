// Stand-in for MPAndroidChart's pie chart (with this app's additions setLastValueDisappear,
// getEndAngle and dip2px; a renderer, so a plain stand-in): keeps its data and settings and draws
// the slices' outline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.renderer.PieChartRenderer;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawSliceText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean lastValueDisappear = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /** Whether the last slice's value is left unwritten. */
    public void setLastValueDisappear(boolean disappear) {
        this.lastValueDisappear = disappear;
    }

    /** Where the value of slice index is written, for a subclass to set; null: at the slice. */
    protected float[] getEndAngle(int index) {
        return null;
    }

    protected float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
