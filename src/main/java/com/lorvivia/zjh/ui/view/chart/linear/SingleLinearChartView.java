/*
 * Wraps an MPAndroidChart line chart in a frame with a separate scrollbar view. The chart shows
 * six points at a time and lets the user drag horizontally through the rest. setData pads the list
 * to at least six points and zooms the x axis so six fill the viewport. It also sizes the
 * scrollbar to the visible share of a fixed-width track and jumps both chart and bar to the newest
 * point. dispatchTouchEvent sends horizontal drags to the chart and vertical ones to the parent,
 * and onChartGestureEnd then animates the bar toward the touched point's index; every constructor
 * runs initChart first, so the chart exists before any of this.
 */
package com.lorvivia.zjh.ui.view.chart.linear;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LinearChartBean;
import com.lorvivia.zjh.utils.AppUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SingleLinearChartView extends FrameLayout implements OnChartGestureListener, OnChartValueSelectedListener {
	private LineChart chart;
	private FrameLayout chartContainer;
	private View scrollbar;

	/**
	 * X of the gesture start; onChartGestureEnd subtracts it from the end X, and a positive result
	 * means the finger moved right.
	 */
	private double touchDownX;
	/**
	 * Edge flags are set in onChartGestureEnd when the bar target is clamped; the right flag
	 * starts true because setData opens the chart at its last point.
	 */
	private boolean atLeftEdge = false;
	private boolean atRightEdge = true;
	/**
	 * Set in setData as containerWidth divided by the zoom factor, so it stays zero until data
	 * arrives.
	 */
	private int scrollbarWidth;
	/**
	 * Width of the scrollbar track in pixels, fixed at 130dp in initChart rather than taken from
	 * layout.
	 */
	private float containerWidth;

	public SingleLinearChartView(Context context) {
		this(context, null);
	}

	/**
	 * defStyleAttr is dropped, so this path behaves exactly like the two-argument constructor.
	 */
	public SingleLinearChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	public SingleLinearChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initChart();
	}

	/**
	 * Updated on every move, so each move compares against the previous event, not against the
	 * down point.
	 */
	private float lastX = 0, lastY = 0;

	// 判断滑动方向
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With no data, the parent is free to intercept and the event is consumed here, so nothing
		// reaches the chart.
		if (chart.isEmpty()) {
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}

		// Claims the stream by default, so a scrolling parent cannot take over a horizontal drag
		// before the direction is known.
		getParent().requestDisallowInterceptTouchEvent(true);

		boolean handled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			lastX = event.getX();
			// 交给图表处理
			chart.onTouchEvent(event);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastX = 0;
			lastY = 0;
			// 交给图表处理
			chart.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			final float y = event.getY() - lastY;
			final float x = event.getX() - lastX;

			// 判断上下和左右滑动啦
			if (Math.abs(y) > Math.abs(x)) {
				getParent().requestDisallowInterceptTouchEvent(false);
				handled = super.dispatchTouchEvent(event);
			} else {
				chart.onTouchEvent(event);
			}
			lastY = event.getY();
			lastX = event.getX();
			break;
		}
		return handled;
	}

	@Override
	public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		touchDownX = me.getX();
	}

	// 根据滑动方向移动滚动条
	@Override
	public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		float touchUpX = me.getX();
		float touchUpY = me.getY();
		Entry entry = chart.getEntryByTouchPoint(touchUpX, touchUpY);
		if (entry == null)
			return;
		// The x index of the entry under the finger is the base for the bar target.
		float topIndex = entry.getXIndex();
		float chartMax = chart.getXChartMax();
		// Positions are counted as chartMax+1, so a target of pointCount gives ratio 1 and the bar
		// ends flush with the right of its travel.
		float pointCount = chartMax + 1;
		// The bar's full travel is the track minus its own width, so a left edge at this value
		// puts its right edge at the track end.
		float singleAxisMaxDistance = containerWidth - scrollbarWidth;

		float targetAxisIndex = 0;
		// A right drag reveals earlier data, so the target steps five indices back; a left drag
		// steps five forward, clamped to 0 or pointCount.
		if (touchUpX - touchDownX > 0) {
			targetAxisIndex = topIndex - 5;
			if (targetAxisIndex < 0)
				targetAxisIndex = 0;
			if (targetAxisIndex == 0) {
				atLeftEdge = true;
			}
			if (targetAxisIndex != 0 && atLeftEdge) {
				atLeftEdge = false;
			}
		} else {
			targetAxisIndex = topIndex + 5;
			if (targetAxisIndex > pointCount)
				targetAxisIndex = pointCount;

			if (targetAxisIndex == pointCount) {
				atRightEdge = true;
			}
			if (targetAxisIndex != pointCount && atRightEdge) {
				atRightEdge = false;
			}
		}
		// Example: 12 points give pointCount 12 and zoom 2; with a 390px track the bar is 195px
		// and travel is 195. From index 9, a right drag gives 4/12*195 = 65, and a left drag
		// clamps to 12, giving 195.
		float suitableDistance = (targetAxisIndex) / pointCount * singleAxisMaxDistance;
		animateScrollbar(suitableDistance);
	}

	@Override
	public void onChartLongPressed(MotionEvent me) {
	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {
	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {
	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
	}

	@Override
	public void onNothingSelected() {
	}

	private void initChart() {
		// Inflating with this view as root returns this view, so the lookups below search the
		// inflated children.
		View inflate = View.inflate(getContext(), R.layout.view_single_linear_chart, this);
		chart = (LineChart) inflate.findViewById(R.id.line_chart_view_main);
		chartContainer = (FrameLayout) inflate.findViewById(R.id.fl_line_chart_container_scrollbar);
		scrollbar = inflate.findViewById(R.id.view_line_chart_scrollbar);

		containerWidth = AppUtils.dpToPx(getContext(), 130);
		// no description text
		chart.setDescription("");
		chart.setNoDataTextDescription("暂无数据可用!");
		// 是否启用边框
		chart.setDrawBorders(true);
		// 设置边框色
		chart.setBorderColor(0xffdfe0e1);
		chart.setBorderWidth(0.5f);
		// touch gestures
		chart.setTouchEnabled(true);
		// enable dragging, disable scaling
		chart.setDragEnabled(true);
		chart.setScaleEnabled(false);
		chart.setScaleXEnabled(false);
		chart.setScaleYEnabled(false);
		chart.setGridBackgroundColor(Color.parseColor("#8823944e"));

		// disable pinch zoom
		chart.setPinchZoom(false);

		// disable double tap to zoom
		chart.setDoubleTapToZoomEnabled(false);
		chart.setHighlightPerTapEnabled(false);
		chart.setHighlightPerDragEnabled(false);
		chart.setHorizontalScrollBarEnabled(false);

		chart.getLegend().setEnabled(false);

		chart.setOnChartGestureListener(this);
		chart.setOnChartValueSelectedListener(this);

		// 阻尼惯性
		chart.setDragDecelerationEnabled(true);

		int extraTopOffset = AppUtils.dpToPx(getContext(), 0);
		int extraBottomOffset = AppUtils.dpToPx(getContext(), 30);
		int extraRightOffset = AppUtils.dpToPx(getContext(), 20);
		int extraLeftOffset = AppUtils.dpToPx(getContext(), 20);

		// Fixed offsets replace automatic ones; the 30dp bottom keeps room for the x labels.
		chart.setViewPortOffsets(extraLeftOffset, extraTopOffset, extraRightOffset, extraBottomOffset);

		XAxis xAxis = chart.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(true);
		xAxis.setDrawLabels(true);
		xAxis.setGridColor(0x09000000);
		// 修改（x axis）标签位置
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 数据均匀展示
		xAxis.setLabelsToSkip(0);
		xAxis.setTextColor(0xffbfc0c1);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setGridColor(0xffdfe0e1);
		leftAxis.setGridLineWidth(0.5f);
		leftAxis.setEnabled(true);
		leftAxis.setSpaceTop(9.090909f);
		leftAxis.setLabelCount(6, true);
		leftAxis.setAxisMinValue(0);
		leftAxis.setDrawLabels(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// super has already measured the children with the original specs; only this view's own
		// size is replaced.
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * EXACTLY keeps the given size, AT_MOST caps a 280dp default at the limit, and UNSPECIFIED
	 * uses the default; for example, AT_MOST 200px with an 840px default gives 200.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode != MeasureSpec.EXACTLY) {
			int defaultSize = AppUtils.dpToPx(getContext(), 200 + 80);
			if (specMode == MeasureSpec.AT_MOST) {
				specSize = Math.min(defaultSize, specSize);
			} else {
				specSize = defaultSize;
			}
		}
		return specSize;
	}

	/**
	 * Applies the same rule as measureHeight to the width.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode != MeasureSpec.EXACTLY) {
			int defaultSize = AppUtils.dpToPx(getContext(), 200 + 80);
			if (specMode == MeasureSpec.AT_MOST) {
				specSize = Math.min(defaultSize, specSize);
			} else {
				specSize = defaultSize;
			}
		}
		return specSize;
	}

	/**
	 * Animates the bar's x property, its left position within the parent, to targetAxis pixels
	 * over 300 ms; each call starts a new animator.
	 */
	private void animateScrollbar(float targetAxis) {
		ObjectAnimator animX = ObjectAnimator.ofFloat(scrollbar, "x", targetAxis);
		animX.setDuration(300);
		animX.start();
	}

	/**
	 * Mutates the caller's list by appending padding entries with value -1 and blank labels; an
	 * empty list returns with the chart unchanged.
	 */
	public void setData(List<LinearChartBean> datas, LinearType type) {
		if (datas.size() == 0)
			return;
		// 不足6个时补齐占位数据
		if (datas.size() < 6) {
			int missing = 6 - datas.size();
			for (int i = 0; i < missing; i++) {
				datas.add(new LinearChartBean(-1f, " ", " "));
			}
		}

		// Example: 15 points give minima 2.5, so six points fill the view and the bar is 390/2.5 =
		// 156px on a 390px track.
		float minima = datas.size() / 6f;
		if (minima < 1)
			minima = 1;
		chart.setScaleMinima(minima, 1f);

		ViewGroup.LayoutParams layoutParams = scrollbar.getLayoutParams();
		scrollbarWidth = (int) (containerWidth / minima);
		layoutParams.width = scrollbarWidth;
		scrollbar.setLayoutParams(layoutParams);

		ArrayList<String> xValues = new ArrayList<String>();
		
		for (int i = 0; i < datas.size(); i++) {
			// A blank label yields label + "#" + weekday, so padding entries become " # ".
			// Otherwise the label gets a leading space, plus "#(weekday)" when a weekday exists.
			if (TextUtils.isEmpty(datas.get(i).getxAxisLabel().trim())) {
				xValues.add(datas.get(i).getxAxisLabel() + "#" + datas.get(i).getWeekDay());
			} else {
				if (TextUtils.isEmpty(datas.get(i).getWeekDay())) {
					xValues.add(" " + datas.get(i).getxAxisLabel());
				} else {
					xValues.add(" " + datas.get(i).getxAxisLabel() + "#" + "(" + datas.get(i).getWeekDay() + ")");
				}
			}
		}

		ArrayList<Entry> values = new ArrayList<Entry>();

		for (int i = 0; i < datas.size(); i++) {
			// A null value aborts the whole update; padding entries supply -1f, and each entry's x
			// index is its list position.
			if (datas.get(i).getxAxisValue() == null) {
				throw new RuntimeException("输入axisValue的数据不可以为空");
			}
			values.add(new Entry(datas.get(i).getxAxisValue(), i));
		}

		LineDataSet set1;

		set1 = new LineDataSet(values, "DataSet 1");
		set1.setDrawCubic(false);
		set1.setDrawValues(true);
		set1.setColor(Color.parseColor("#1ea9b0"));
		set1.setCircleColor(Color.parseColor("#1ea9b0"));
		set1.setValueTextColor(Color.parseColor("#1ea9b0"));
		set1.setValueTextSize(12f);
		set1.setLineWidth(1f);
		set1.setCircleRadius(3f);
		set1.setDrawCircleHole(true);

		// A type matching neither case keeps the data set's default formatter.
		switch (type) {
		case PERCENTAGE:
			set1.setValueFormatter(new PercentageFormatter());
			break;
		case INTEGER:
			set1.setValueFormatter(new IntegerFormatter());
			break;
		}

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xValues, dataSets);
		chart.setData(data);
		chart.invalidate();
		// Bar and viewport both jump to the right end, so the newest point is shown first.
		animateScrollbar(containerWidth-scrollbarWidth);
		int xValCount = chart.getXValCount();
		chart.moveViewToX(xValCount - 1);
	}

	public class PercentageFormatter implements ValueFormatter {
		private DecimalFormat format = new DecimalFormat("0.0");

		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			// Zero prints as "0%"; other values keep one decimal, for example 12.34 gives "12.3%".
			if (value == 0) {
				return "0%";
			}
			return format.format(value) + "%";
		}
	}

	public class IntegerFormatter implements ValueFormatter {
		/**
		 * The pattern has no fraction digits, so 3.6 prints "4" and the -1 padding prints "-1".
		 */
		private DecimalFormat format = new DecimalFormat("##");

		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			return format.format(value);
		}
	}
}
