// Stand-in for MPAndroidChart's animator: how far an animation has drawn the chart (always all of it;
// this stand-in does not animate).
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
