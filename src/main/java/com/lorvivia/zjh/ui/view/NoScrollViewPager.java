package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomViewPager with swiping turned off: pages change only from code.
 */
public class NoScrollViewPager extends CustomViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPagingEnabled(false);
    }
}
