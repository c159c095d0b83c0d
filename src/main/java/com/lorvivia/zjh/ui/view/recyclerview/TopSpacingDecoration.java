/*
 * Gives every row, the first one included, a top offset of space pixels and draws nothing, so the
 * gap shows the RecyclerView's background.
 */
package com.lorvivia.zjh.ui.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (pixels) above every row.
 */
public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public TopSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, space, 0, 0);
    }
}
