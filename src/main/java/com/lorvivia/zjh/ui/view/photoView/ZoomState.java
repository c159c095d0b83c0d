package com.lorvivia.zjh.ui.view.photoView;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Holds the rects, pivot, zoom and scale type of a zoom state.
 */
public class ZoomState {

    /**
     * rect of source image
     */
    RectF sourceRect = new RectF();

    RectF targetRect = new RectF();

    /**
     * start Rect
     */
    RectF startRect = new RectF();

    /**
     * end Rect
     */
    RectF endRect = new RectF();

    ImageView.ScaleType scaleType;
    float zoom;

    PointF pivot = new PointF();

    /**
     * @param sourceRect 图片原始大小
     * @param targetRect 控件可视大小
     * @param startRect 动画开始的位置
     * @param endRect   动画结束的位置
     * @param pivot     缩放平移的中心点
     * @param angle     旋转角度
     * @param zoom      缩放因子
     * @param scaleType ImageView scaletype
     */
    public ZoomState(RectF sourceRect, RectF targetRect, RectF startRect, RectF endRect, PointF pivot,
                     float angle, float zoom, ImageView.ScaleType scaleType) {
        // Each rect and the pivot are copied with set(), so later changes to the caller's objects
        // leave this state unchanged.
        this.sourceRect.set(sourceRect);
        this.targetRect.set(targetRect);
        this.startRect.set(startRect);
        this.scaleType = scaleType;
        this.zoom = zoom;
        this.endRect.set(endRect);
        this.pivot.set(pivot);
    }
}
