// Stand-in for MPAndroidChart's touch handling: the kinds of gesture a chart tells its listener of.
package com.github.mikephil.charting.listener;

public class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
