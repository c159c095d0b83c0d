// Stand-in for MPAndroidChart's x axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawAxisLine = true;
    private int labelsToSkip;
    private int textColor = 0xFF000000;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    /** How many labels to leave out between two shown ones. */
    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
