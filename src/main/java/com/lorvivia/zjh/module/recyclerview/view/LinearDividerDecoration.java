/*
 * Draws dividers between the items of a RecyclerView that uses a LinearLayoutManager.
 * getItemOffsets reserves a gap after every item: below it, as tall as the drawable, for vertical
 * lists, or to its right, as wide as the drawable, for horizontal ones. onDraw paints into that
 * gap with drawHorizontal or drawVertical. All items share one Drawable, so its bounds are reset
 * for each child before drawing, and a hidden divider is drawn with empty bounds.
 */
package com.lorvivia.zjh.module.recyclerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.utils.DensityUtils;

/**
 * 线性布局的分割线：垂直方向时在每个item下方绘制横线，水平方向时在每个item右侧绘制竖线。
 */
public class LinearDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Index 0 of the TypedArray built from this array is the theme's android:listDivider drawable.
     */
    private final static int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * 主要方向
     */
    private int orientation;
    /**
     * 分割线
     */
    private Drawable divider;
    /**
     * 是否显示第一行
     */
    private boolean showFirstDivider = true;
    /**
     * 是否显示第二行
     */
    private boolean showSecondDivider = true;
    /**
     * 是否显示最后一行
     */
    private boolean showLastDivider = false;
    /**
     * 横线左侧缩进（dp）
     */
    private int leftOffset = 0;
    /**
     * 横线右侧缩进（dp）
     */
    private int rightOffset = 0;

    /**
     * The TypedArray is recycled as soon as the drawable has been read from it.
     */
    public LinearDividerDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();

        setOrientation(orientation);
    }

    /**
     * Loads the divider from a drawable resource with a null theme; like the other constructor, it
     * routes orientation through setOrientation, so an invalid value throws here.
     */
    public LinearDividerDecoration(Context context, int orientation, int resId) {
        divider = ResourcesCompat.getDrawable(context.getResources(), resId, null);

        setOrientation(orientation);
    }

    /**
     * Used for horizontal lists: each line spans the parent's height inside its top and bottom
     * padding, and leftOffset and rightOffset are not applied.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        LinearLayoutManager layoutManager = getLinearLayoutManager(parent);
        if (layoutManager == null) {
            return;
        }
        // The first and last visible adapter positions decide which children count as the first,
        // second and last item for the show flags.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // The vertical line starts at the child's right edge plus its right margin, and its
            // width is the drawable's intrinsic width.
            final int right = left + divider.getIntrinsicWidth();
            // Bounds are set for every child before the checks, because the shared drawable still
            // holds the previous child's bounds or the empty ones.
            divider.setBounds(left, top, right, bottom);
            //第一个item是否显示分割线
            if (i == 0 && firstVisiblePosition == 0 && !showFirstDivider) {
                divider.setBounds(0, 0, 0, 0);
            }
            //第一个或第二个item的分割线
            if (i == 1 && firstVisiblePosition == 0 && !showSecondDivider) {
                divider.setBounds(0, 0, 0, 0);
            }
            // If position 1 is the first visible item, child 0 is the second item, so the
            // second-divider flag covers this case too.
            if (i == 0 && firstVisiblePosition == 1 && !showSecondDivider) {
                divider.setBounds(0, 0, 0, 0);
            }
            // Compares against the last visible position rather than the adapter's final position,
            // so the divider removed is the one after the last item on screen.
            if (parent.getChildAdapterPosition(child) == lastVisiblePosition && !showLastDivider) {
                divider.setBounds(0, 0, 0, 0);
            }
            // Drawing with bounds of 0,0,0,0 paints nothing, which hides the divider without
            // leaving the loop body.
            divider.draw(c);
        }
    }

    /**
     * Used for vertical lists: leftOffset and rightOffset are converted from dp to pixels and
     * inset both ends of each line inside the parent's padding.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + DensityUtils.dpToPx(parent.getContext(), leftOffset);
        final int right = parent.getWidth() - parent.getPaddingRight() - DensityUtils.dpToPx(parent.getContext(), rightOffset);

        final int childCount = parent.getChildCount();

        LinearLayoutManager layoutManager = getLinearLayoutManager(parent);
        if (layoutManager == null) {
            return;
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child whose bottom is 200, with a bottomMargin of 4 and a divider 2 px
            // high, gets a line from y 204 to 206, the gap reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            //第一个item是否显示分割线
            if (i == 0 && firstVisiblePosition == 0 && !showFirstDivider) {
                divider.setBounds(0, 0, 0, 0);
            }
            //第一个或第二个item的分割线
            if (i == 1 && firstVisiblePosition == 0 && !showSecondDivider) {
                divider.setBounds(0, 0, 0, 0);
            }
            if (i == 0 && firstVisiblePosition == 1 && !showSecondDivider) {
                divider.setBounds(0, 0, 0, 0);
            }
            if (parent.getChildAdapterPosition(child) == lastVisiblePosition && !showLastDivider) {
                divider.setBounds(0, 0, 0, 0);
            }

            divider.draw(c);
        }
    }

    /**
     * Any other layout manager, or none, yields null, and both draw methods then return without
     * drawing.
     */
    private LinearLayoutManager getLinearLayoutManager(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gap is reserved for every item whatever the show flags say, so a hidden divider
        // still leaves its empty space.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Only drawHorizontal reads these dp offsets, so they affect vertical lists only; both setters
     * return this for chaining.
     */
    public LinearDividerDecoration setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
        return this;
    }

    public LinearDividerDecoration setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
        return this;
    }

    /**
     * 线性布局方向的设置
     *
     * @param orientation LinearLayoutManager.HORIZONTAL 或 LinearLayoutManager.VERTICAL
     */
    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants throws, and the previous
        // orientation is kept.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
