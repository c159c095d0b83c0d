/*
 * Draws a thin ring of two wedges around the pie: a stroked outline for the abnormal count and a
 * filled wedge for the normal count. Each wedge is sized by its share of the two-value total and
 * leaves a 2 degree gap at each boundary. setData replaces both values and triggers a redraw.
 */
package com.lorvivia.zjh.ui.view.chart.engineering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EngineeringPieChartOuterArc extends View {

	/**
	 * These defaults are drawn until setData is first called.
	 */
	private float[] values = { 900, 800 };// abnormal,normal
	private Paint arcPaint;
	private RectF bounds;

	public EngineeringPieChartOuterArc(Context context) {
		this(context, null);
	}

	public EngineeringPieChartOuterArc(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public EngineeringPieChartOuterArc(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}
	
	private void initPaint() {
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE); // 设置空心
		arcPaint.setStrokeWidth(3);
		arcPaint.setColor(Color.rgb(171, 229, 232));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float width = getWidth();
		float height = getHeight();
		float all = (values[0] + values[1]);
		bounds = new RectF(0 + width / 100, 0 + height / 100, width - width
				/ 100, height - height / 100);
		RectF finalBounds = new RectF(0, 0, width, height);

		// With the defaults, angle is 900/1700*360, about 190.6 degrees, and angle2 is about 169.4
		// degrees.
		float angle = values[0] / all * 360;

		// The style is reset here because the previous draw ended by switching to FILL.
		arcPaint.setStyle(Paint.Style.STROKE); // 设置空心
		// Android measures 270 as twelve o'clock, so the abnormal wedge starts 2 degrees past the
		// top and is shortened by 4 degrees, leaving 2-degree gaps at both ends.
		canvas.drawArc(bounds, 272, angle - 4, true, arcPaint);

		float angle2 = values[1] / all * 360;

		arcPaint.setStyle(Paint.Style.FILL); // 设置实心
		// The normal wedge starts 2 degrees after the abnormal share ends and is also shortened by
		// 4 degrees, so both wedges keep 2-degree gaps at each boundary.
		canvas.drawArc(bounds, 270 + angle + 2, angle2 - 4, true, arcPaint);
	}
	
	/**
	 * Takes the abnormal count first and the normal count second, then invalidates to redraw.
	 */
	public void setData(float abnormalNum, float normalNum) {
		values[0] = abnormalNum;
		values[1] = normalNum;
		invalidate();
	}
}
