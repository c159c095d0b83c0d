/*
 * Draws a legend glyph: a hollow circle in the center of the view, with a horizontal line at
 * mid-height on each side that stops at the circle's edge. Color and stroke width come from the
 * legendColor and legendStrokeWidth attributes (blue and 2 by default) or from the setters.
 * initAttributes builds both paints once, the setters update them, and onDraw works out the radius
 * from the current height on each draw.
 */
package com.lorvivia.zjh.ui.view.chart.linear;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvivia.zjh.R;

public class LinearChartLegendView extends View {

    private Paint linePaint;
    // 空心圆
    private Paint circlePaint;
    private int radius;
    private int strokeWidth = 2;
    private int color = Color.BLUE;

    private Context context;

    public LinearChartLegendView(Context context) {
        this(context, null);
    }

    public LinearChartLegendView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two-argument constructor passes -1 here as defStyleAttr.
     */
    public LinearChartLegendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {

        TypedArray a;

        if (attrs != null) {
            a = context.getTheme().obtainStyledAttributes(
                    attrs, /* AttributeSet */
                    R.styleable.LinearChartLegendView,/* Attr ID */
                    0, /* Default Style ID */
                    0/* Inline style */);
            // The color defaults to blue and the stroke width to 2.
            color = a.getColor(R.styleable.LinearChartLegendView_legendColor,
                    Color.BLUE);

            strokeWidth = a.getInt(
                    R.styleable.LinearChartLegendView_legendStrokeWidth, 2);
            a.recycle();

        }

        // 初始化直线

        linePaint = new Paint();
        linePaint.setColor(color);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circlePaint.setColor(color);
        circlePaint.setAntiAlias(true);
        // The circle stroke is 1.5 times the line stroke, so 2 gives 3.
        circlePaint.setStrokeWidth((float) (strokeWidth * 1.5));
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int surface_height = getHeight();
        int surface_width = getWidth();
        // 首先我们描绘直线
        int startY = surface_height / 2;
        // 获取半径
        radius = startY - strokeWidth;
        int cx = surface_width / 2;
        // 左侧直线
        canvas.drawLine(0, startY, cx - radius, startY, linePaint);
        canvas.drawLine(cx + radius, startY, surface_width, startY, linePaint);
        // 绘制空心圆
        canvas.drawCircle(cx, startY, radius, circlePaint);
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        // The setters do not call invalidate, so a change shows on the next redraw.
        this.color = color;
        linePaint.setColor(color);
        circlePaint.setColor(color);
    }

    /**
     * 设置线宽
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        linePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeWidth((float) (strokeWidth * 1.5));
    }
}
