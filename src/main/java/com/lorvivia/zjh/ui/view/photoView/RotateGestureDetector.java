/*
 * Turns two-finger movement into rotation steps for a RotateListener. When a pointer goes down or
 * up and two pointers are present, it records the slope of the line from pointer 0 to pointer 1.
 * On each move with more than one pointer, it converts the old and new slopes to angles and
 * reports their difference and the midpoint of the two fingers.
 */
package com.lorvivia.zjh.ui.view.photoView;

import android.view.MotionEvent;

public class RotateGestureDetector {
    private RotateListener listener;

    public RotateGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    private float lastSlope, currentSlope;

    private float x1, y1, x2, y2;

    private float computeSlope(MotionEvent motionEvent) {
        x1 = motionEvent.getX(0);
        y1 = motionEvent.getY(0);
        x2 = motionEvent.getX(1);
        y2 = motionEvent.getY(1);
        return (y2 - y1) / (x2 - x1);
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (motionEvent.getPointerCount() == 2) {
                    lastSlope = computeSlope(motionEvent);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionEvent.getPointerCount() > 1) {
                    currentSlope = computeSlope(motionEvent);
                    // atan maps slopes into -90..90 degrees, so a finger line passing vertical
                    // jumps by about 180, e.g. from 80 to -85 gives -165; the 120 limit skips that
                    // step, but lastSlope still updates.
                    double delta = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(lastSlope));
                    //防止一次性旋转角度过大
                    if (Math.abs(delta) <= 120) {
                        listener.onRotate((float) delta, (x2 + x1) / 2, (y2 + y1) / 2);
                    }
                    lastSlope = currentSlope;
                }
                break;
        }
    }
}
