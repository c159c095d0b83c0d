package com.lorvivia.zjh.module.floatbutton;

/**
 * Told which way an attached list is being scrolled: up moves on to later rows, down goes back.
 */
public interface ScrollDirectionListener {
    void onScrollDown();

    void onScrollUp();
}
