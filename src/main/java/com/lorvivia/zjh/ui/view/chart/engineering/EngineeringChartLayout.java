/*
 * Shows counts of equipment in four states (stop, fault, repair, normal) as a pie chart with side
 * labels and a surrounding two-part arc. Callers pass counts through setData or setDataBean. A
 * zero total switches to the no-data panel. Otherwise the text views get the counts and the normal
 * percentage, and the pie chart gets both chart entries and raw slice values, which its onDraw
 * uses for leader lines. The outer arc gets the three non-normal counts summed against the normal
 * count.
 */
package com.lorvivia.zjh.ui.view.chart.engineering;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.RoundedBackgroundDrawable;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EngineeringChartLayout extends RelativeLayout {

	private Context context;
	private View contentView;
	private EngineeringPieChart pieChart;
	private EngineeringPieChartOuterArc outerArc;
	private TextView normalRatioText, normalNumberText, stopRunningText,
			faultText, repairText, totalText;

	public EngineeringChartLayout(Context context) {
		this(context, null);
	}

	/**
	 * Starts in the no-data state, so the placeholder panel shows until setData supplies a nonzero
	 * total.
	 */
	public EngineeringChartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		setHasData(false);
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout's children here, so every later
		// findViewById on contentView searches them.
		contentView = inflate(context, R.layout.engineering_chart_layout, this);
		outerArc = (EngineeringPieChartOuterArc) contentView
				.findViewById(R.id.out_arc);
		pieChart = (EngineeringPieChart) contentView
				.findViewById(R.id.pie_chart);
		normalRatioText = (TextView) contentView
				.findViewById(R.id.tv_normal_ratio);
		normalNumberText = (TextView) contentView
				.findViewById(R.id.tv_normal_number);
		stopRunningText = (TextView) contentView
				.findViewById(R.id.tv_stop_running);
		faultText = (TextView) contentView.findViewById(R.id.tv_fault);
		repairText = (TextView) contentView.findViewById(R.id.tv_repair);
		totalText = (TextView) contentView.findViewById(R.id.tv_total);

		pieChart.setBackgroundColor(Color.TRANSPARENT);
		pieChart.setUsePercentValues(true);
		pieChart.setDescription("");
		pieChart.setNoDataText("暂无数据可用!");

		pieChart.setDrawHoleEnabled(false);
		pieChart.setDrawSliceText(false);

		pieChart.setTouchEnabled(true);
		// A -90 degree start puts the first (stop) slice at twelve o'clock, matching
		// getPointOnArc, which measures angles clockwise from the top.
		pieChart.setRotationAngle(-90);

		// disable rotation of the chart by touch
		pieChart.setRotationEnabled(false);

		// 设置是否在点击的时候高亮
		pieChart.setHighlightPerTapEnabled(false);

		// get the legend
		Legend l = pieChart.getLegend();

		// 设置显不显示Legend
		l.setEnabled(false);
	}
	
	/**
	 * Toggles between the data panel and the no-data panel, which are kept mutually exclusive by
	 * setting one VISIBLE and the other GONE.
	 */
	public void setHasData(boolean hasData) {
		View hasDataView = contentView.findViewById(R.id.ll_have_data);
		View noDataView = contentView.findViewById(R.id.rl_no_data);
		
		if(hasData) {
			// Returning early when the data panel already has the requested visibility skips
			// redundant work, so the rounded placeholder background is only rebuilt when switching
			// to the no-data state.
			if(hasDataView.getVisibility()==View.VISIBLE) return;
			hasDataView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		} else {
			if(hasDataView.getVisibility()==View.GONE) return;
			hasDataView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			View tvNoDataView = contentView.findViewById(R.id.tv_no_data);
			tvNoDataView.setBackgroundDrawable(new RoundedBackgroundDrawable(Color.parseColor("#abe5e8"),180));
		}
		
	}

	/**
	 * For example stopRunning 1, fault 0, repair 0 and normal 3 give total 4, a ratio of 75, shown
	 * as "75.00%". The total is shown as "主要设备4".
	 */
	public void setData(int stopRunning, int fault, int repair, int normal) {
		float normalN = normal;
		float total = stopRunning + fault + repair + normal;

		// An all-zero input stops here, before any text or chart update, so the pie never sees a
		// zero total through this path.
		if (total == 0) {
			setHasData(false);
			return;
		} else {
			setHasData(true);
		}

		float normalRatio = normalN / total * 100;
		DecimalFormat df = null;
		String normalRatioS;
		// An exact 100 is special-cased to "100%", while every other ratio gets two decimals, such
		// as 0 shown as "0.00%".
		if (normalRatio == 100) {
			normalRatioS = "100%";
		} else {
			df = new DecimalFormat("0.00");
			normalRatioS = "" + df.format(normalRatio) + "%";
		}
		normalRatioText.setText(normalRatioS);
		normalNumberText.setText("" + normal);
		stopRunningText.setText("" + stopRunning);
		faultText.setText("" + fault);
		repairText.setText("" + repair);
		// The pattern "0" prints the float total without its ".0" fraction.
		df = new DecimalFormat("0");
		totalText.setText("主要设备" + df.format(total));

		// Both highlight rows are reset on every call, so a row that was highlighted for earlier
		// data goes back to white once its value is zero.
		if (normalRatio > 0) {
			contentView.findViewById(R.id.ll_normal_ratio).setBackgroundResource(
					R.drawable.bg_coverage_chart_link_text);
		} else {
			contentView.findViewById(R.id.ll_normal_ratio).setBackgroundColor(
					Color.WHITE);
		}
		if (stopRunning > 0) {
			contentView.findViewById(R.id.ll_stop_running).setBackgroundResource(
					R.drawable.bg_coverage_chart_link_text);
		} else {
			contentView.findViewById(R.id.ll_stop_running).setBackgroundColor(Color.WHITE);
		}

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<Integer> colors = new ArrayList<>();
		ArrayList<String> xVals = new ArrayList<String>();

		// The entry order (stop, fault, repair, normal) must match the colors list, the
		// setSliceValues arguments and the sweep order in EngineeringPieChart.onDraw.
		yVals1.add(new Entry(stopRunning, 0));
		yVals1.add(new Entry(fault, 1));
		yVals1.add(new Entry(repair, 2));
		yVals1.add(new Entry(normalN, 3));

		colors.add(Color.rgb(246, 106, 125));// 红
		colors.add(Color.rgb(254, 131, 57));// 橙
		colors.add(Color.rgb(71, 202, 101));// 绿
		colors.add(Color.rgb(30, 169, 176));// 蓝

		// There is one empty x label per entry, since slice text is turned off.
		xVals.add("");
		xVals.add("");
		xVals.add("");
		xVals.add("");

		// Slice values are stored before setData and invalidate, so the redraw draws leader lines
		// for the current counts.
		pieChart.setSliceValues(stopRunning, fault, repair, normalN);
		pieChart.setExtraOffsets(2, 2, 2, 2);

		PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
		dataSet.setColors(colors);

		// instantiate pie data object now
		PieData data = new PieData(xVals, dataSet);
		data.setDrawValues(false);

		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(14f);
		data.setValueTextColor(0xff7cc6ec);

		pieChart.setData(data);
		
		pieChart.setLastValueDisappear(false);

		// undo all highlights
		pieChart.highlightValues(null);
		pieChart.invalidate();
		
		// The outer arc splits the ring into all non-normal counts versus normal.
		outerArc.setData(stopRunning + fault + repair, normalN);
	}
	
	/**
	 * Forwards the bean's fields in setData's parameter order, which differs from their
	 * declaration order.
	 */
	public void setDataBean(ChartDataBean dataBean) {
		setData(dataBean.stopRunning, dataBean.fault, dataBean.repair, dataBean.normal);
	}
	
	/**
	 * Plain holder of the four counts for setDataBean.
	 */
	public static class ChartDataBean {
		/**
		 * 正常的
		 */
		public int normal;
		/**
		 * 维修的
		 */
		public int repair;
		/**
		 * 故障的
		 */
		public int fault;
		/**
		 * 停运的
		 */
		public int stopRunning;
	}

}
