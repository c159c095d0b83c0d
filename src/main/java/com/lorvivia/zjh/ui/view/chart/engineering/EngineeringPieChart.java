/*
 * Extends the pie chart so that, after the normal chart layers, it draws a dot and a leader line
 * for each nonzero slice, running to fixed points on the view edges. The layout must call
 * setSliceValues with the same four values as the chart entries before redrawing, because onDraw
 * turns them into sweep angles in degrees. getPointOnArc turns those cumulative sweeps into a
 * point at half the radius, or at ninety percent of it on the outer ring. Radius and centre come
 * from the layout params, not from the measured size.
 */
package com.lorvivia.zjh.ui.view.chart.engineering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;

import java.util.ArrayList;
import java.util.List;

public class EngineeringPieChart extends PieChart {

	private float stopValue, faultValue, repairValue, normalValue;
	private Paint linePaint, outerPaint, dotPaint, highlightPaint;

	public EngineeringPieChart(Context context) {
		this(context, null);
	}

	public EngineeringPieChart(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public EngineeringPieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Stores raw values in the same stop, fault, repair, normal order as the chart entries. onDraw
	 * reads them on every draw.
	 */
	public void setSliceValues(float stopValue, float faultValue,
			float repairValue, float normalValue) {
		this.stopValue = stopValue;
		this.faultValue = faultValue;
		this.repairValue = repairValue;
		this.normalValue = normalValue;
	}

	/**
	 * outer:是否取靠外圈的点
	 */
	public static float[] getPointOnArc(float[] center, float radius,
			float[] sweeps, boolean outer) {
		// The angle is the sum of all earlier sweeps plus half the last one, which is the middle
		// of the last slice. For example, sweeps {90, 60} give 120 degrees. Lengths other than one
		// to five leave the angle at 0.
		int length = sweeps.length;
		float angle = 0.0f;
		switch (length) {
		case 1:
			angle = sweeps[0] / 2;
			break;
		case 2:
			angle = sweeps[0] + sweeps[1] / 2;
			break;
		case 3:
			angle = sweeps[0] + sweeps[1] + sweeps[2] / 2;
			break;
		case 4:
			angle = sweeps[0] + sweeps[1] + sweeps[2]
					+ sweeps[3] / 2;
			break;
		case 5:
			angle = sweeps[0] + sweeps[1] + sweeps[2]
					+ sweeps[3] + sweeps[4] / 2;
			break;

		default:
			break;
		}
		float[] ls = new float[2];
		// outer uses 90% of the radius, otherwise half.
		float r = outer ? radius - 10 * radius / 100 : radius / 2;
		// Angles run clockwise from the top, so x uses sine, and y subtracts cosine because screen
		// y grows downward. For example, 120 degrees at r 50 gives about (+43.3, +25) from the
		// centre.
		ls[0] = center[0] + r * (float) Math.sin(Math.toRadians(angle));
		ls[1] = center[1] - r * (float) Math.cos(Math.toRadians(angle));
		return ls;
	}

	/**
	 * The layout params width must be an explicit pixel size for this to give a usable radius.
	 */
	private float getPlusRadius() {
		ViewGroup.LayoutParams rlp = getLayoutParams();
		return rlp.width / 2;
	}

	private float[] getRoundCenterPoint() {
		float[] ls = new float[2];
		ViewGroup.LayoutParams rlp = getLayoutParams();
		ls[0] = rlp.width / 2;
		ls[1] = rlp.height / 2;
		return ls;
	}

	/**
	 * Gives an end point on the right edge for each of the four slice indexes and null for any
	 * other index. With a height of 300, base is 2 (integer division), so y is 10, 144, 266 and
	 * 300.
	 */
	@Override
	protected float[] getEndAngle(int index) {
		ViewGroup.LayoutParams rlp = getLayoutParams();
		int base = rlp.height / 150;
		float x = rlp.width;
		float y;
		switch (index) {
		case 0:
			y = base * 5;
			break;
		case 1:
			y = base * 72;
			break;
		case 2:
			y = base * 133;
			break;
		case 3:
			y = rlp.height;
			break;
		default:
			return null;
		}
		return new float[] { x, y };
	}

	@Override
	protected void init() {
		super.init();
		// Installs the standard pie renderer and drops the x axis, which a pie does not use.
		mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
		mXAxis = null;

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(Color.rgb(117, 221, 226));

		linePaint = new Paint();// linePaint表示划线的画笔，即将value与piechart连接的两根线
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.rgb(117, 221, 226));
		linePaint.setStyle(Paint.Style.STROKE);

		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeWidth(3f);

		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setColor(0xffc4ddfe);
		highlightPaint.setStrokeWidth(3f);

		List<float[]> rotateList = new ArrayList<float[]>();

		outerPaint = new Paint();
		outerPaint.setAntiAlias(true);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setStrokeCap(Paint.Cap.ROUND);
		// The ring stroke is 6dp, converted to pixels with dip2px.
		outerPaint.setStrokeWidth(dip2px(getContext(), 6));
		dip2px(getContext(), 45);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null)
			return;

		// Data, highlights, extras, values, legend, description and markers are drawn in this
		// order before the leader lines, so the lines sit on top of the chart.
		mRenderer.drawData(canvas);

		if (valuesToHighlight())
			mRenderer.drawHighlighted(canvas, mIndicesToHighlight);

		mRenderer.drawExtras(canvas);

		mRenderer.drawValues(canvas);

		mLegendRenderer.renderLegend(canvas);

		drawDescription(canvas);

		drawMarkers(canvas);

		float sweeps[] = new float[4];

		// For example stop 1, fault 1, repair 0 and normal 2 give a total of 4 and sweeps of 90,
		// 90, 0 and 180 degrees.
		float totalValue = stopValue + faultValue + repairValue + normalValue;
		sweeps[0] = stopValue / totalValue * 360;
		sweeps[1] = faultValue / totalValue * 360;
		sweeps[2] = repairValue / totalValue * 360;
		sweeps[3] = normalValue / totalValue * 360;

		float[] ls = getRoundCenterPoint();
		float radius = getPlusRadius();

		int viewHeight = getHeight();
		int viewWidth = getWidth();

		// stop
		if (stopValue != 0) {
			// Each leader is drawn only for a nonzero value. In the example above, stop sits at 45
			// degrees at half radius and joins the top-right corner. Fault (135 degrees) runs to
			// the right edge 38% down, repair is skipped, and normal (270 degrees) runs to the
			// left edge 52% down.
			float[] p3 = getPointOnArc(ls, radius, new float[] { sweeps[0] },
					false);
			canvas.drawCircle(p3[0], p3[1], 4, dotPaint);
			canvas.drawLine(p3[0], p3[1], viewWidth, 0, linePaint);
		}

		// fault
		if (faultValue != 0) {
			float[] p1 = getPointOnArc(ls, radius, new float[] { sweeps[0],
					sweeps[1] }, false);

			canvas.drawCircle(p1[0], p1[1], 4, dotPaint);
			canvas.drawLine(p1[0], p1[1], viewWidth, viewHeight * 38 / 100,
					linePaint);
		}

		// repair
		if (repairValue != 0) {
			float[] p4 = getPointOnArc(ls, radius, new float[] { sweeps[0],
					sweeps[1], sweeps[2] }, false);
			canvas.drawCircle(p4[0], p4[1], 4, dotPaint);
			canvas.drawLine(p4[0], p4[1], viewWidth, viewHeight * 83 / 100,
					linePaint);
		}

		// normal
		if (normalValue != 0) {
			float[] p2 = getPointOnArc(ls, radius, new float[] { sweeps[0],
					sweeps[1], sweeps[2], sweeps[3] }, false);

			canvas.drawCircle(p2[0], p2[1], 4, dotPaint);
			canvas.drawLine(p2[0], p2[1], 0, viewHeight * 52 / 100, linePaint);
		}

		// outer circle draw the inline
		if (normalValue != 0) {
			float[] p5;
			// When the normal sweep is over 45 degrees, the outer dot is pinned at 315 + 45/2 =
			// 337.5 degrees. Otherwise it sits at the middle of the normal slice. Either way it is
			// at 90% of the radius, and it joins the top-left corner.
			if (sweeps[3] > 45) {

				p5 = getPointOnArc(ls, radius,
						new float[] { 315, 45 }, true);
			} else {
				p5 = getPointOnArc(ls, radius, new float[] { sweeps[0],
						sweeps[1], sweeps[2], sweeps[3] }, true);
			}

			canvas.drawCircle(p5[0], p5[1], 4, dotPaint);
			canvas.drawLine(p5[0], p5[1], 0, 0, linePaint);
		}

	}

}
