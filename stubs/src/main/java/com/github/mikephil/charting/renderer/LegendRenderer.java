// Stand-in for MPAndroidChart's legend renderer: this stand-in draws no legend.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.Legend;

public class LegendRenderer {

    public LegendRenderer(Legend legend) {
    }

    public void renderLegend(Canvas canvas) {
    }
}
