/*
 * Shows one or more line series in a horizontally draggable MPAndroidChart LineChart inflated from
 * a layout, with a custom scrollbar strip below it and, for several series, a hand-built legend
 * row. Either setData pads short input to six points and sets a minimum x zoom so about six points
 * fit in view. It then sizes the scrollbar to that visible share, builds the chart data, and jumps
 * to the last point with the scrollbar at the right end. The constructors run initChart before any
 * setData, and setData must run before gestures can place the scrollbar sensibly, since
 * scrollbarWidth comes from it. dispatchTouchEvent decides whether the parent may take a gesture,
 * and onChartGestureEnd moves the scrollbar toward where a drag ended.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own chart: the gesture callbacks drive the scrollbar, while the value-selection
 * callbacks stay empty because initChart switches highlighting off.
 */
public class ManyLinearChartView extends FrameLayout implements OnChartGestureListener, OnChartValueSelectedListener {

    private LineChart chart;
    private FrameLayout scrollbarContainer;
    private View scrollbar;
    /**
     * Track length in pixels (130dp) that the scrollbar can span; setData divides it by the zoom
     * factor to get the bar width, and the bar's travel is this length minus that width.
     */
    private float visibleWidth;
    /**
     * Bar width in pixels, set only by setData and read back by onChartGestureEnd; it stays 0
     * until data is set.
     */
    private int scrollbarWidth;
    private LinearLayout legendContainer;
    /**
     * Reference point of the current drag; dispatchTouchEvent moves it on each horizontal move
     * event, so direction is judged per step, not from the first touch.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;

    /**
     * Kept for inflating legend items in the multi-series setData.
     */
    private Context context;

    public ManyLinearChartView(Context context) {
        this(context, null);
    }

    public ManyLinearChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The shorter constructors chain here, so every construction path inflates the layout and
     * configures the chart exactly once.
     */
    public ManyLinearChartView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs);
        this.context = context;
        initChart();
    }

    /**
     * Inflates the layout into this view and sets the chart options that stay fixed for the view's
     * life; setData later changes only zoom, data, formatters and the left-axis maximum.
     */
    private void initChart(){
        View view = View.inflate(getContext(), R.layout.view_many_linear_chart, this);
        chart = (LineChart) view.findViewById(R.id.line_chart_view_main);
        scrollbarContainer = (FrameLayout) view.findViewById(R.id.fl_line_chart_container_scrollbar);
        scrollbar = view.findViewById(R.id.view_line_chart_scrollbar);
        legendContainer = (LinearLayout) view.findViewById(R.id.ll_container_bottom);

        visibleWidth = AppUtils.dpToPx(getContext(), 130);


        /**图表基础配置**/
        //设置描述
        chart.setDescription("");
        //设置描述文本
        chart.setNoDataTextDescription("暂无数据可用!");
        //是否绘制边框（折线图四周的线）
        chart.setDrawBorders(true);
        //边框泻色
        chart.setBorderColor(0xFFDFE0E1);
        //边框宽度
        chart.setBorderWidth(0.5f);
        // Dragging is on but every kind of user zoom is off; setData instead fixes a minimum x
        // scale, so a drag pans a zoomed chart instead of resizing it.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        //网格比表背景色
        chart.setGridBackgroundColor(Color.parseColor("#8823944e"));
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        // Tap and drag highlighting are off, so taps are not expected to reach onValueSelected or
        // onNothingSelected.
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHorizontalScrollBarEnabled(false);
        //设置图例
        chart.getLegend().setEnabled(false);
        // Registering this view routes gesture start and end to onChartGestureStart and
        // onChartGestureEnd, which place the scrollbar.
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        // 设置惯性
        chart.setDragDecelerationEnabled(true);
        /**图表尺寸距离**/
        //设置视图窗口的边距, first int=left offset, second ing =top offset, third int=right offset, fourth int=bottom offset
        int topMargin = AppUtils.dpToPx(getContext(), 10);
        // Offsets are fixed pixel values converted from dp, so the plot area does not resize with
        // label widths; the 40dp left gap holds the left-axis labels and the 30dp bottom gap the x
        // labels.
        int bottomMargin = AppUtils.dpToPx(getContext(), 30);
        int rightMargin = AppUtils.dpToPx(getContext(), 16);
        int leftMargin = AppUtils.dpToPx(getContext(), 40);
        chart.setViewPortOffsets(leftMargin, topMargin, rightMargin, bottomMargin);

        /**以下是关于X轴的设置**/
        XAxis xAxis = chart.getXAxis();
        //是否X轴所在线条
        xAxis.setEnabled(true);
        //是否绘制X轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        //是否绘制数值
        xAxis.setDrawLabels(true);
        // 设置网格线颜色
        xAxis.setGridColor(0x09000000);
        //x轴的尺寸线在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Skipping 0 forces every x label to be drawn, which fits because the zoom keeps about six
        // points in view.
        xAxis.setLabelsToSkip(0);
        //X轴刻度颜色
        xAxis.setTextColor(0xFFBFC0C1);

        /**设置右边y轴**/
        YAxis axisRight = chart.getAxisRight();
        // Only the left axis draws labels and horizontal grid lines.
        axisRight.setEnabled(false);

        /**设置左边y轴**/
        YAxis axisLeft = chart.getAxisLeft();
        //设置网格线颜色
        axisLeft.setGridColor(0xFFDFE0E1);
        // Together with the forced count of 6 and the floor of 0 below, the left axis always shows
        // six evenly spaced labels starting at zero.
        axisLeft.setGridLineWidth(0.5f);
        //是否可用（不可用的话图中没有任何横纵线，数据会显示到外边）
        axisLeft.setEnabled(true);
        //设置上端空出的空间比例
        axisLeft.setSpaceTop(9.090909f);
        //设置标签数量
        axisLeft.setLabelCount(6, true);
        //设置y轴最小值为0
        axisLeft.setAxisMinValue(0);
        //是否绘制值
        axisLeft.setDrawLabels(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent call measures the children first; this view then overrides only its own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY keeps the given size, AT_MOST takes 280dp capped by the limit, and UNSPECIFIED takes
     * 280dp; for example, AT_MOST 600px on a 2x screen gives min(560, 600) = 560px.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = AppUtils.dpToPx(getContext(), 280);
                result = Math.min(result, specSize);
                break;
            default:
                result = AppUtils.dpToPx(getContext(), 280);
                break;
        }
        return result;
    }


    /**
     * Same rule as measureHeight applied to width, so wrap_content on both sides yields a 280dp
     * square when the parent allows it.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = AppUtils.dpToPx(getContext(), 280);
                result = Math.min(result, specSize);
                break;
            default:
                result = AppUtils.dpToPx(getContext(), 280);
                break;
        }
        return result;
    }

    private void animateScrollbarTo(float offset){
        // Animates the view's x property, its left edge in the parent in pixels, from its current
        // spot to offset over 700 ms; offset 0 is the left end of the track.
        ObjectAnimator.ofFloat(scrollbar, "x", offset).setDuration(700).start();
    }

    /**
     * Pads the caller's list in place with blank zero-valued beans until it holds six, so the list
     * gains items as a side effect; every label must be non-null because it is trimmed.
     */
    public void setData(List<LinearChartBean> list, LinearType linearType){
        if(list.size() < 6){
            int count = 6 - list.size();
            for(int i = 0; i < count; i ++){
                list.add(new LinearChartBean(0.f, " ", " "));
            }
        }

        // 如果数据过多，设置缩放最小比例
        float minScale = list.size() / 6f;
        if(minScale < 1){
            minScale = 1;
        }
        chart.setScaleMinima(minScale, 1);

        ViewGroup.LayoutParams params = scrollbar.getLayoutParams();
        // The bar's width is the visible share of the track: 130dp / 3 for 18 points, truncated to
        // whole pixels.
        scrollbarWidth = (int) (visibleWidth / minScale) ;
        params.width = scrollbarWidth;
        scrollbar.setLayoutParams(params);


        ArrayList<String> xAxisValues = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            //拿到X轴的值，全部X轴数据都加到xAxisValues中
            if(!TextUtils.isEmpty(list.get(i).getxAxisLabel().trim())){
                if(TextUtils.isEmpty(list.get(i).getWeekDay())){
                    xAxisValues.add(" " + list.get(i).getxAxisLabel());
                } else {
                    xAxisValues.add(" " + list.get(i).getxAxisLabel() + "#(" + list.get(i).getWeekDay() + ")");
                }
            } else {
                xAxisValues.add(list.get(i).getxAxisLabel() + "#" + list.get(i).getWeekDay());
            }

        }

        ArrayList<Entry> yAxisValue = new ArrayList<Entry>();
        for (int i = 0; i < list.size(); i++) {
            //拿到y轴所有刻度左键的去对应y轴的数据
            if(list.get(i).getxAxisValue() == null){
                throw new RuntimeException("输入axisValue的数据不可以为空");
            }
            // Entry takes the value first and the x index second, so the list position becomes the
            // x slot that matches xAxisValues.
            yAxisValue.add(new Entry(list.get(i).getxAxisValue(), i));
        }

        //用y轴的集合来设置参数
        LineDataSet lineDataSet = new LineDataSet(yAxisValue, "DataSet 1");
        //是否绘制平滑曲线
        lineDataSet.setDrawCubic(false);
        //值是否显示在图中
        lineDataSet.setDrawValues(true);
        //设置线条颜色
        lineDataSet.setColor(Color.parseColor("#188dfb"));
        //设置点的颜色
        lineDataSet.setCircleColor(Color.parseColor("#188dfb"));
        //设置数值文字颜色
        lineDataSet.setValueTextColor(Color.parseColor("#188dfb"));
        //设置字的大小
        lineDataSet.setValueTextSize(15f);
        //绘制的线的宽度（连点的线）
        lineDataSet.setLineWidth(1f);
        //点的半径
        lineDataSet.setCircleRadius(3f);
        //点是否空心
        lineDataSet.setDrawCircleHole(true);
        //填充是否开启
        lineDataSet.setDrawFilled(true);
        // PERCENTAGE shares one formatter between point values and left-axis labels; INTEGER sets
        // only the point values and leaves the axis formatter as it was.
        switch (linearType){
            case PERCENTAGE:
                PercentValueFormatter formatter = new PercentValueFormatter();
                lineDataSet.setValueFormatter(formatter);
                chart.getAxisLeft().setValueFormatter(formatter);
                break;
            case INTEGER:
                lineDataSet.setValueFormatter(new IntegerValueFormatter());
                break;
        }

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        lineDataSets.add(lineDataSet);

        LineData data = new LineData(xAxisValues, lineDataSets);
        chart.setData(data);
        chart.invalidate();
        // Starting at the right end of the track matches the moveViewToX call below, which shows
        // the last points.
        animateScrollbarTo(visibleWidth - scrollbarWidth);

        int xValCount = chart.getXValCount();
        // Scrolls toward the last x index so the end of the data is what appears first.
        chart.moveViewToX(xValCount-1);
    }

    /**
     * Appends a percent sign to the float's default text, so 12.5 shows "12.5%" and 50 shows
     * "50.0%"; the same class serves point values and left-axis labels.
     */
    public class PercentValueFormatter implements ValueFormatter, YAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return value + "%";
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {

            return value + "%";
        }
    }

    public class IntegerValueFormatter implements ValueFormatter {
        private DecimalFormat decimalFormat;

        public IntegerValueFormatter(){
            // The pattern has no fraction digits, so values round to whole numbers with the
            // default half-even rule: 3.7 shows "4" and 2.5 shows "2".
            decimalFormat = new DecimalFormat("##");
        }
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return decimalFormat.format(value);
        }
    }

    /**
     * Decides per event whether an enclosing scrolling parent may take the gesture: horizontal
     * drags stay with the chart, and vertical drags are released to the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no data there is nothing to drag, so the parent may intercept from the start.
        if(chart.isEmpty()){
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.dispatchTouchEvent(ev);
        }
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                touchDownX = ev.getX();
                /**将按下时的坐标存储**/
                //一开始按钮的时候将父组件不可点击
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                /**获取移动时的X，Y坐标**/
                float moveY = ev.getY() - touchDownY;
                float moveX = ev.getX() - touchDownX;
                // Equal movement in both directions counts as vertical; a step of 4px across and
                // 4px down releases the gesture to the parent.
                if(Math.abs(moveY) < Math.abs(moveX)){
                    /**判断左右滑动还是上下滑动，是上下的话将父类可点击**/
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Resetting the reference makes the next move compare against this event only.
                    touchDownY = ev.getY();
                    touchDownX = ev.getX();
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Returns early so the claim after the switch is not reapplied for this
                    // vertical step.
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                //如果结束滑动
                touchDownX = 0;
                touchDownY = 0;
                break;
        }
        // DOWN, UP, horizontal MOVE and any other action end here with the parent kept from
        // intercepting.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onChartGestureStart(MotionEvent motionEvent, ChartTouchListener.ChartGesture chartGesture) {
        // Stores where the gesture began so onChartGestureEnd can tell the drag direction.
        gestureStartX = motionEvent.getX();
    }
    /**
     * Declared as double, so the subtraction in onChartGestureEnd is done in double.
     */
    private double gestureStartX = 0;

    @Override
    public void onChartGestureEnd(MotionEvent motionEvent, ChartTouchListener.ChartGesture chartGesture) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // Uses the point where the finger lifted; if no entry lies under it, the scrollbar stays
        // where it is.
        Entry entry = chart.getEntryByTouchPoint(x, y);
        if(entry == null){
            return;
        }
        float xIndex = entry.getXIndex();

        // The highest x index, so pointCount below is the number of x slots.
        float maxX = chart.getXChartMax();

        float scrollBarMoveLength = visibleWidth - scrollbarWidth;
        // Indexes start at 0, hence the + 1.
        float pointCount = maxX + 1;
        float targetIndex = 0;
        // A finger moving right reveals earlier points, so the target goes five slots back,
        // clamped to 0; moving left or not at all goes five slots forward, clamped to pointCount.
        // With 18 points, a left drag ending on index 15 gives 20, clamped to 18, which puts the
        // bar at its full travel.
        if(x - gestureStartX > 0){
            //向右滑动
            targetIndex = xIndex - 5;
            if(targetIndex < 0){
                targetIndex = 0;
            }

        } else {
            //向左滑动
            targetIndex = xIndex + 5;
            if(targetIndex > pointCount){
                targetIndex = pointCount;
            }

        }
        // The scrollbar position is the target index's share of the point count times the
        // scrollbar travel. With 18 points (maxX 17, pointCount 18) the scrollbar is 43dp wide and
        // travels 87dp, so targetIndex 9 places it 43.5dp from the left.
        animateScrollbarTo((targetIndex / pointCount) * scrollBarMoveLength);

    }

    /**
     * These remaining gesture and selection callbacks are required by the two listener interfaces
     * and do nothing.
     */
    @Override
    public void onChartLongPressed(MotionEvent motionEvent) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent motionEvent) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent motionEvent) {

    }

    @Override
    public void onChartFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

    }

    @Override
    public void onChartScale(MotionEvent motionEvent, float v, float v1) {

    }

    @Override
    public void onChartTranslate(MotionEvent motionEvent, float v, float v1) {

    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * 设置折线图数据（包含多次数据）
     * @param lists 假如是两条数据，则设置的参数为新建的ArrayList<List<LinearChartBean>>
     *              包含两个List，分别代表两种数据的内容
     *              注意LinearType模式全局唯一
     */
    public void setData(List<List<LinearChartBean>> lists, String[] legend, int[] colors, LinearType linearType ){
        // Padding to six and picking the longest list happen in one pass; the chosen index is the
        // first list to reach the largest size, since a later tie does not replace it.
        int maxArrayIndex = 0;
        float maxCount = 0;
        for(int k = 0; k < lists.size(); k++){
            List<LinearChartBean> list = lists.get(k);
            // Pads each caller list in place at its end with blank zero beans, as the single-list
            // setData does.
            if(list.size() < 6){
                int count = 6 - list.size();
                for(int i = 0; i < count; i ++){
                    list.add(new LinearChartBean(0.f, " ", " "));
                }
            }
            if(k == 0){
                maxCount = list.size();
            } else {
                if(maxCount < list.size()){
                    maxCount = list.size();
                    maxArrayIndex = k;
                }
            }
        }



        // 如果数据过多，设置缩放最小比例
        float minScale = maxCount / 6f;
        if(minScale < 1){
            minScale = 1;
        }
        chart.setScaleMinima(minScale, 1);

        ViewGroup.LayoutParams params = scrollbar.getLayoutParams();
        scrollbarWidth = (int) (visibleWidth / minScale) ;
        params.width = scrollbarWidth;
        scrollbar.setLayoutParams(params);


        ArrayList<String> xAxisValues = new ArrayList<String>();
        // X labels come only from the longest list: "label#weekday" when both are non-empty, the
        // label alone when only it is, and an empty string otherwise; padded beans hold " " in
        // both fields, which is not empty, so they show " # ".
        List<LinearChartBean> maxCountList = lists.get(maxArrayIndex);
        for (int i = 0; i < maxCountList.size(); i++) {
            LinearChartBean bean = maxCountList.get(i);
            //拿到X轴的值，全部X轴数据都加到xAxisValues中
            if(TextUtils.isEmpty(bean.getxAxisLabel()) || TextUtils.isEmpty(bean.getWeekDay())){
                if(!TextUtils.isEmpty(bean.getxAxisLabel())){
                    xAxisValues.add(bean.getxAxisLabel());
                } else {
                    xAxisValues.add("");
                }
            } else {
                xAxisValues.add(bean.getxAxisLabel() + "#" + bean.getWeekDay());
            }
        }

        // Percentages fix the left axis at 0–100 from here on; a view keeps one LinearType, so its
        // single-list setData reads the same kind of values. Integers keep the axis on the data.
        if (linearType == LinearType.PERCENTAGE) {
            chart.getAxisLeft().setAxisMaxValue(100);
        }

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();


        for(int k = 0; k < lists.size(); k++){
            List<LinearChartBean> list = lists.get(k);
            ArrayList<Entry> yAxisValue = new ArrayList<Entry>();
            List<LinearChartBean> tempList = new ArrayList<>();
            // Shorter lists are padded at the front with zero beans, so all series end on the same
            // last x slot; a 6-item list beside a 9-item one gains 3 zeros, and its first real
            // point sits at index 3.
            int difference = lists.get(maxArrayIndex).size() - list.size();
            if(difference > 0){
                for (int i = 0; i < difference; i++) {
                    tempList.add(new LinearChartBean(0f, "", ""));
                }
            }
            tempList.addAll(list);
            for (int i = 0; i < tempList.size(); i++) {
                //拿到y轴所有刻度左键的去对应y轴的数据
                yAxisValue.add(new Entry(tempList.get(i).getxAxisValue(), i));
            }

            //用y轴的集合来设置参数
            LineDataSet lineDataSet = new LineDataSet(yAxisValue, "DataSet " + k);
            //是否绘制平滑曲线
            lineDataSet.setDrawCubic(false);
            //值是否显示在图中
            lineDataSet.setDrawValues(true);
            // colors must hold at least one entry per list, indexed by the same k.
            lineDataSet.setColor(colors[k]);
            //设置点的颜色
            lineDataSet.setCircleColor(colors[k]);
            //设置数值文字颜色
            lineDataSet.setValueTextColor(colors[k]);

            //设置字的大小
            lineDataSet.setValueTextSize(0f);

            //绘制的线的宽度（连点的线）
            lineDataSet.setLineWidth(1f);
            //点的半径
            lineDataSet.setCircleRadius(3f);
            //点是否空心
            lineDataSet.setDrawCircleHole(true);


            switch (linearType){
                case PERCENTAGE:
                    lineDataSet.setValueFormatter(new PercentValueFormatter());
                    // Each series sets a new axis formatter, and the left axis keeps the last one;
                    // all of them are of the same kind.
                    chart.getAxisLeft().setValueFormatter(new PercentValueFormatter());
                    break;
                case INTEGER:
                    lineDataSet.setValueFormatter(new IntegerValueFormatter());
                    break;
            }
            lineDataSets.add(lineDataSet);
        }




        LineData data = new LineData(xAxisValues, lineDataSets);
        chart.setData(data);


        chart.invalidate();
        animateScrollbarTo(visibleWidth - scrollbarWidth);

        int xValCount = chart.getXValCount();
        chart.moveViewToX(xValCount-1);

        // Clearing first means repeated calls replace the legend row instead of adding to it.
        legendContainer.removeAllViews();
        // One legend item per color; legend must be at least as long as colors.
        for(int i = 0; i < colors.length; i ++){
            View view = View.inflate(context, R.layout.item_chart_legend, null);
            TextView tvLegendName = (TextView) view.findViewById(R.id.tv_legend_name);
            LinearChartLegendView linearChartLegendView = (LinearChartLegendView) view.findViewById(R.id.linear_chart_legend_view);
            tvLegendName.setText(legend[i]);
            linearChartLegendView.setColor(colors[i]);
            LinearLayout.LayoutParams params2 = null;
            //将线性布局中的控件进行相关设置
            params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every item except the last gets a 50px right margin, so spacing appears only between
            // items.
            if(i != colors.length - 1){
                params2.setMargins(0,0,50,0);
            }

            legendContainer.addView(view, params2);
        }
        // The legend row is made visible only by this method.
        legendContainer.setVisibility(View.VISIBLE);


    }

}
