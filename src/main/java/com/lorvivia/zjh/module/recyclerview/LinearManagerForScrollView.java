/*
 * Measures a linear RecyclerView to the total size of its items so it can wrap its content, unless
 * both incoming specs are EXACTLY, in which case LinearLayoutManager measures as usual. onMeasure
 * walks the adapter positions in order and fetches and measures each child through measureChild.
 * measureChild writes the child's decorated size plus margins into the shared mMeasuredSize
 * buffer. The sizes are summed along the orientation, and the first item's size is taken across
 * it. markInsetsDirty sets RecyclerView's private insets flag by reflection, so decoration insets
 * are recomputed around each measure.
 */
package com.lorvivia.zjh.module.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.utils.ZjhLogger;

import java.lang.reflect.Field;

public class LinearManagerForScrollView extends LinearLayoutManager {

    private final RecyclerView mRecyclerView = null;

    /**
     * Holds {width, height} of the last measured child. Every item that is not measured counts
     * this same size again. setOrientation clears it.
     */
    private final int[] mMeasuredSize = new int[2];
    /**
     * 默认子 view 的尺寸
     */
    private int mDefaultSize = 100;
    /**
     * 为 1 时，测量后根据内容是否超出可用尺寸设置 RecyclerView 的模式
     */
    private int mScrollMode = 0;
    /**
     * 是否跳过测量
     */
    private boolean mSkipMeasure;


    // No-op for positions beyond the state's item count
    private void skipChildMeasure(int position) {
    }

    public LinearManagerForScrollView(Context context) {
        super(context);
    }

    @Override
    public void setOrientation(int orientation) {
        // Called from the super constructor before the fields are initialized
        if (mMeasuredSize != null && getOrientation() != orientation) {
            mMeasuredSize[0] = 0;
            mMeasuredSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    /**
     * Seeds mMeasuredSize only while both entries are still zero (first measure, or after an
     * orientation change), so items that are never measured still count something. Vertical gets
     * {widthSize, mDefaultSize} and horizontal gets {mDefaultSize, heightSize}; with widthSize 720
     * a vertical list starts at {720, 100}.
     */
    private void initMeasuredSize(int widthSize, int heightSize, boolean canScrollVertically) {
        if (mMeasuredSize[0] == 0 && mMeasuredSize[1] == 0) {
            if (!canScrollVertically) {
                mMeasuredSize[0] = mDefaultSize;
                mMeasuredSize[1] = heightSize;
            } else {
                mMeasuredSize[0] = widthSize;
                mMeasuredSize[1] = mDefaultSize;
            }
        }
    }

    /**
     * Fetches the view for position and measures it against the given specs after subtracting
     * padding, margins and decoration insets. It writes {width, height} including margins into
     * measuredDimension, then hands the view back to the recycler. If the recycler throws
     * IndexOutOfBoundsException, the method logs and returns without writing, so the caller keeps
     * the previous size.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        final View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            ZjhLogger.warn(LinearManagerForScrollView.class.getSimpleName(), "LinearManagerForScrollView doesn't work well with animations. Consider switching them off" + e.getMessage());
            return;
        }
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int horizontalMargin = layoutParams.leftMargin + layoutParams.rightMargin;
        int verticalMargin = layoutParams.topMargin + layoutParams.bottomMargin;

        // The insets-dirty flag is set before calculateItemDecorationsForChild and again after the measure, so neither this pass
        // nor the later layout keeps insets taken under other constraints.
        markInsetsDirty(layoutParams);
        calculateItemDecorationsForChild(child, mDecorInsets);

        final int hDecoration = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // Along the orientation axis the child spec is built as scrollable, so the child is not
        // limited by the parent along that axis.
        final int childWidthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(widthSpec, horizontalPadding + horizontalMargin + hDecoration, layoutParams.width, canScrollHorizontally());
        final int childHeightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(heightSpec, verticalPadding + verticalMargin + vDecoration, layoutParams.height, getOrientation() == VERTICAL);
        child.measure(childWidthSpec, childHeightSpec);

        // Margins are added on top of the decorated size; a decorated height of 80 with 8 top and
        // 8 bottom margins yields 96.
        measuredDimension[0] = getDecoratedMeasuredWidth(child) + layoutParams.leftMargin
                + layoutParams.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(child) + layoutParams.bottomMargin
                + layoutParams.topMargin;

        markInsetsDirty(layoutParams);

        recycler.recycleView(child);
    }

    /**
     * Looked up once and then shared by every instance.
     */
    private static Field sInsetsDirtyField;

    /**
     * Turns false for good, for every instance, after the first reflection failure, so the lookup
     * is not retried and the warning is logged once.
     */
    private static boolean sInsetsDirtyAllowed = true;

    private final Rect mDecorInsets = new Rect();

    private static void markInsetsDirty(RecyclerView.LayoutParams lp) {
        if (!sInsetsDirtyAllowed) {
            return;
        }
        try {
            if (sInsetsDirtyField == null) {
                sInsetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                sInsetsDirtyField.setAccessible(true);
            }
            sInsetsDirtyField.set(lp, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableInsetsDirty();
        }
    }

    private static void disableInsetsDirty() {
        sInsetsDirtyAllowed = false;
        ZjhLogger.warn(LinearManagerForScrollView.class.getSimpleName(),
                "Can't make LayoutParams insets dirty, decorations measurements might be incorrect");
    }

    public static int makeUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false keeps the RecyclerView from scrolling vertically on its own; onMeasure
        // checks getOrientation() instead of this method.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        final boolean measuredExactlyWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean measuredExactlyHeight = heightMode == View.MeasureSpec.EXACTLY;
        int childWidthSpec = makeUnspecifiedSpec();

        // With both sizes fixed there is nothing to wrap, so the stock measurement is used and no
        // child is measured here.
        if (measuredExactlyWidth && measuredExactlyHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        boolean canScrollVertically = getOrientation() == VERTICAL;

        initMeasuredSize(widthSize, heightSize, canScrollVertically);
        // Empties the recycler's scrap and cache before children are fetched one by one.
        recycler.clear();

        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();
        int measuredWidth = 0;
        int measuredHeight = 0;
        for (int i = 0; i < adapterItemCount; i++) {
            if (canScrollVertically) {
                // Positions at or beyond the state's item count are not measured. They, and every
                // position when mSkipMeasure is set, count the last size left in mMeasuredSize.
                if (!mSkipMeasure) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, widthSize, childWidthSpec, mMeasuredSize);
                    } else {
                        skipChildMeasure(i);
                    }
                }
                measuredHeight += mMeasuredSize[1];
                if (i == 0) {
                    measuredWidth = mMeasuredSize[0];
                }
                // With a bounded height the loop stops once the sum reaches it, since the result
                // is capped anyway. For example, heightSize 500 AT_MOST and items of 120 break
                // after the fifth item at 600, and the height below becomes min(600 + padding,
                // 500) = 500.
                if (heightMode != View.MeasureSpec.UNSPECIFIED && measuredHeight >= heightSize) {
                    break;
                }
            } else {
                if (!mSkipMeasure) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, childWidthSpec, heightSize, mMeasuredSize);
                    } else {
                        skipChildMeasure(i);
                    }
                }
                measuredWidth += mMeasuredSize[0];
                if (i == 0) {
                    measuredHeight = mMeasuredSize[1];
                }
                if (widthMode != View.MeasureSpec.UNSPECIFIED && measuredWidth >= widthSize) {
                    break;
                }
            }
        }

        int width;
        int height;
        if (measuredExactlyWidth) {
            width = widthSize;
        } else {
            int msr = measuredWidth + getPaddingLeft() + getPaddingRight();
            // Only an UNSPECIFIED width may exceed widthSize; AT_MOST caps it.
            width = widthMode != View.MeasureSpec.UNSPECIFIED ? Math.min(msr, widthSize) : msr;
        }
        if (measuredExactlyHeight) {
            height = heightSize;
        } else {
            int msr = measuredHeight + getPaddingTop() + getPaddingBottom();
            height = heightMode != View.MeasureSpec.UNSPECIFIED ? Math.min(msr, heightSize) : msr;
        }
        setMeasuredDimension(width, height);

        if (mRecyclerView != null && mScrollMode == 1) {
            boolean canBeScrolled =
                    (canScrollVertically && (heightMode == View.MeasureSpec.UNSPECIFIED || height < heightSize))
                            || (!canScrollVertically && (widthMode == View.MeasureSpec.UNSPECIFIED || width < widthSize));

            ViewCompat.setOverScrollMode(mRecyclerView, canBeScrolled ?
                    View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
    }

}
