// Stand-in for this app's line chart renderer that also writes a second value under each point
// (bottom_valurs, in bottom_color); values are not written by this stand-in, so it draws as its base.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class DoubleValueLineChartRenderer extends LineChartRenderer {

    public List<Float> bottom_valurs;
    public int bottom_color;

    public DoubleValueLineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
