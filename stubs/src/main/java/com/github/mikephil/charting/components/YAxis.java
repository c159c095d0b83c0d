// Stand-in for MPAndroidChart's y axis settings: its range and labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    private float spaceTop = 10f;
    private int labelCount = 6;
    private boolean forceLabels;
    private Float axisMinValue;
    private Float axisMaxValue;
    private YAxisValueFormatter valueFormatter;

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The lowest value shown: the one set, else the data's lowest. */
    public float getAxisMinimum(float dataMin) {
        return axisMinValue != null ? axisMinValue : dataMin;
    }

    /** The highest value shown: the one set, else the data's highest plus the space on top. */
    public float getAxisMaximum(float dataMin, float dataMax) {
        if (axisMaxValue != null) {
            return axisMaxValue;
        }
        return dataMax + (dataMax - getAxisMinimum(dataMin)) * spaceTop / 100f;
    }
}
