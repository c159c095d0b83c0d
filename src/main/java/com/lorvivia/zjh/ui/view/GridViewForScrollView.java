package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.easemob.chatui.widget.ExpandGridView;

/**
 * Grid inside a scrolling parent: ExpandGridView measures it at the full height of its rows.
 */
public class GridViewForScrollView extends ExpandGridView {

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
