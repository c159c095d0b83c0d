/*
 * A grid view that measures its height from all of its rows, not just a scrollable window of them.
 */
package com.easemob.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {
    public ExpandGridView(Context context) {
        super(context);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 (Integer.MAX_VALUE >> 2) fits the spec's size bits; AT_MOST with it lets
        // GridView grow to its full content height.
        int expandHeightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        // 重写onMeasure方法，设置MeasureSpec.AT_MOST模式
        super.onMeasure(widthMeasureSpec, expandHeightMeasureSpec);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
