package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row part at the left edge (the delete button of an editable list row) that is shown only while
 * the list is in edit mode.
 */
public class LeftOverView extends FrameLayout {

    public LeftOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedShow(boolean needShow) {
        setVisibility(needShow ? VISIBLE : GONE);
    }
}
