package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.easemob.chatui.widget.ExpandGridView;

/**
 * Grid in a list header: ExpandGridView measures it at the full height of its rows, so it does
 * not scroll by itself.
 */
public class NoScrollGridView extends ExpandGridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
