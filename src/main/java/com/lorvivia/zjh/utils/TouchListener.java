/*
 * Callback that receives one MotionEvent and returns a boolean.
 */
package com.lorvivia.zjh.utils;

import android.view.MotionEvent;

public interface TouchListener {
    public boolean onTouch(MotionEvent ev);
}
