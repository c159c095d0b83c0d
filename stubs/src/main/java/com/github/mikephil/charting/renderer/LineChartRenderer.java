// Stand-in for MPAndroidChart's line chart renderer: draws each data set as a plain line through its
// visible points, in the set's colour, within the view port.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected final LineChart mChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas canvas) {
        LineData data = mChart.getData();
        if (data == null) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getVal());
                max = Math.max(max, set.getEntryForIndex(i).getVal());
            }
        }
        if (min > max) {
            return;
        }
        float bottom = mChart.getAxisLeft().getAxisMinimum(min);
        float top = mChart.getAxisLeft().getAxisMaximum(min, max);
        float range = top > bottom ? top - bottom : 1f;
        RectF content = mViewPortHandler.getContentRect();
        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = mChart.getPixelForXIndex(entry.getXIndex());
                float y = content.bottom - (entry.getVal() - bottom) / range * content.height() * mAnimator.getPhaseY();
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            // The line takes only the set's first colour, and the cubic, filled and circle
            // settings are ignored; MPAndroidChart colours each segment when a set has several
            // colours and draws cubic or filled lines and point circles as those settings ask.
            outlinePaint.setColor(set.getColor(0));
            outlinePaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(line, outlinePaint);
        }
        canvas.restore();
    }
}
