// Stand-in for MPAndroidChart's axis settings shared by the x and y axes (kept; this stand-in draws
// no axes).
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    protected boolean enabled = true;
    protected boolean drawLabels = true;
    protected boolean drawGridLines = true;
    protected int gridColor = 0xFFA0A0A0;
    protected float gridLineWidth = 1f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }
}
