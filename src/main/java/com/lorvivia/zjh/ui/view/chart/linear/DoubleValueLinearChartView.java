/*
 * Wraps a LineChart, a custom scrollbar view and two title labels, all inflated from one layout,
 * and keeps the scrollbar in step with horizontal drags on the chart. setData pads the data to at
 * least six points and fixes the minimum x zoom at count/6, so about six points fill the viewport.
 * It builds one filled line from the values and hands the bottom values to a custom renderer.
 * dispatchTouchEvent sends horizontal moves to the chart and vertical ones to the parent.
 * onChartGestureEnd then slides the scrollbar five points in the swipe direction. The constructors
 * run initViews before anything else, since every other method relies on the views and trackWidth
 * it assigns.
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
import android.widget.TextView;
import android.widget.Toast;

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
import com.github.mikephil.charting.renderer.DoubleValueLineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DoubleValueLinearChartView extends FrameLayout implements OnChartGestureListener, OnChartValueSelectedListener {

    private double touchStartX;
    private Context context;

    /**
     * Appends a percent sign to the float's default string form, so 12.5 gives "12.5%" and 12
     * gives "12.0%".
     */
    public class PercentageValueFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return value + "%";
        }
    }

    public class IntegerValueFormatter implements ValueFormatter {
        /**
         * The pattern has no fraction digits, so values are rounded to a whole number with
         * DecimalFormat's default HALF_EVEN mode: 12.5 gives "12" and 13.5 gives "14".
         */
        private DecimalFormat format = new DecimalFormat("##");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value);
        }

    }

    /**
     * Inflates the layout into this FrameLayout itself and caches its child views. Dragging stays
     * on but every kind of scaling and tap or drag highlighting is off, so the zoom only changes
     * through the minimum set in setData.
     */
    private void initViews() {
        View rootView = View.inflate(getContext(), R.layout.view_double_linear_char, this);
        chart = (LineChart) rootView.findViewById(R.id.line_chart_view_main);
        scrollbarContainer = (FrameLayout) rootView.findViewById(R.id.fl_line_chart_container_scrollbar);
        scrollbar = rootView.findViewById(R.id.view_line_chart_scrollbar);
        leftTitle = (TextView) rootView.findViewById(R.id.tv_left_title);
        rightTitle = (TextView) rootView.findViewById(R.id.tv_right_title);
        // Track width in pixels. Scrollbar positions and the scrollbar width are computed against
        // this fixed 130dp.
        trackWidth = AppUtils.dpToPx(getContext(), 130f);
        chart.setDescription("");
        chart.setNoDataTextDescription("暂无数据可用!");
        chart.setDrawBorders(true);
        chart.setBorderColor(0xffdfe0e1);
        chart.setBorderWidth(0.5f);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setGridBackgroundColor(Color.parseColor("#8823944e"));
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        // 隐藏下部的滚动条
        chart.setHorizontalScrollBarEnabled(false);
        // 不显示图例
        chart.getLegend().setEnabled(false);
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDragDecelerationEnabled(true);
        // 设置绘图偏移设置
        int topOffset = AppUtils.dpToPx(getContext(), 0f);
        int bottomOffset = AppUtils.dpToPx(getContext(), 30f);
        int rightOffset = AppUtils.dpToPx(getContext(), 16f);
        int leftOffset = AppUtils.dpToPx(getContext(), 16f);
        // The 30dp at the bottom leaves room for the x labels.
        chart.setViewPortOffsets(leftOffset, topOffset, rightOffset, bottomOffset);
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setGridColor(0x09000000);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelsToSkip(0);
        xAxis.setTextColor(0xffbfc0c1);
        YAxis yRight = chart.getAxisRight();
        yRight.setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGridColor(0xffdfe0e1);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setEnabled(true);
        leftAxis.setSpaceTop(9.090909f);
        // Five forced grid lines with hidden labels and a zero minimum, so the grid starts at the
        // x axis and only the lines are drawn.
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawLabels(false);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the 280dp default by the given size (a 200dp limit
     * yields 200dp), and UNSPECIFIED yields 280dp.
     */
    private int measureHeight(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        int defaultSize = AppUtils.dpToPx(getContext(), 280f);
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // 自身大小
            result = defaultSize;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(defaultSize, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureHeight, applied to the width spec with the same 280dp default.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int defaultSize = AppUtils.dpToPx(getContext(), 280f);
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // 自身大小
            result = defaultSize;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(defaultSize, specSize);
            }
        }
        return result;
    }

    private void animateScrollbar(float targetX) {
        // Animates the "x" property (left edge plus translation, relative to the parent) to the
        // absolute targetX over 700ms; each call starts a new animator.
        ObjectAnimator anim = ObjectAnimator.ofFloat(scrollbar, "x", targetX);
        anim.setDuration(700).start();
    }

    private LineChart chart;
    private FrameLayout scrollbarContainer;
    /***
     * 自定义的滚动条视图
     */
    private View scrollbar;
    private TextView leftTitle, rightTitle;
    /***
     * 滚动条轨道的宽度
     */
    private float trackWidth;


    /**
     * Set when the last swipe clamps at index 0 or at pointCount. atEnd starts true because
     * setData shows the last points first.
     */
    private boolean atStart = false;
    private boolean atEnd = true;

    /**
     * Position of the previous event in the current gesture, so each move is measured from the
     * event before it rather than from the down event.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    // 滚动条的宽度
    private int scrollbarWidth;

    /**
     * Feeds down, up and cancel events straight to the chart instead of using normal child
     * dispatch. It returns true for all of them so this view keeps the gesture; only vertical
     * moves return the result of the normal dispatch. With no data, events are swallowed and the
     * parent may intercept.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果没有数据
        if (chart.isEmpty()) {
            // 允许父容器拦截事件
            getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        }
        // 首先告诉父容器不要拦截事件
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                chart.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = 0;
                lastTouchY = 0;
                chart.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:

                float dY = ev.getY() - lastTouchY;
                float dX = ev.getX() - lastTouchX;
                // 垂直滑动交给父容器，水平滑动交给图表
                if (Math.abs(dY) > Math.abs(dX)) {
                    // Lifting the block lets the parent intercept from the next event. Until then
                    // this move still reaches the child views through normal dispatch.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    result = super.dispatchTouchEvent(ev);
                } else {
                    chart.onTouchEvent(ev);
                }
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;

            default:
                break;
        }
        return result;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Start X is kept so onChartGestureEnd can tell the swipe direction from where the finger
        // lifted.
        touchStartX = me.getX();
    }

    /***
     * 在用户手指离开屏幕后调用
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        final float touchX = me.getX();
        final float touchY = me.getY();

        // Example: 30 points give getXChartMax 29 and pointCount 30. Lifting over index 12 after a
        // leftward swipe targets 17, so the scrollbar x is 17/30 of trackLength. With scaleMinima
        // 5, the scrollbar is a fifth of the track and trackLength is four fifths of trackWidth.
        Entry entry = chart.getEntryByTouchPoint(touchX, touchY);
        if (entry == null) {
            // No entry under the lift point, for example inside the viewport offsets, leaves the
            // scrollbar where it is.
            return;
        }
        //获取加一前的index
        float oldIndex = entry.getXIndex();
        // 最大值加1
        float pointCount = chart.getXChartMax() + 1;
        // 获取能够移动的范围
        final float trackLength = trackWidth - scrollbarWidth;

        float targetIndex = 0;
        // 如果是向右滑动

        if ((touchX - touchStartX) > 0) {
            targetIndex = oldIndex - 5.0f;
            if (targetIndex < 0) {
                targetIndex = 0;
            }
            // 如果滑到最左侧
            if (targetIndex == 0) {
                atStart = true;
            }
            if ((targetIndex != 0) && atStart) {
                atStart = false;
            }
        } else {
            // 向左移动自动加5
            targetIndex = oldIndex + 5.0f;
            // The clamp is at pointCount, one past the last index, so the ratio reaches 1 and the
            // scrollbar sits at the end of the track.
            if (targetIndex > pointCount) {
                targetIndex = pointCount;
            }
            if (targetIndex == pointCount) {
                atEnd = true;
            }
            if ((targetIndex != pointCount) && atEnd) {
                atEnd = false;
            }
        }
        // 滚动滚动条
        animateScrollbar((targetIndex / pointCount) * trackLength);

    }

    /**
     * This callback and the ones below do nothing. Only gesture start and end drive the scrollbar.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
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

    public DoubleValueLinearChartView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is dropped; construction goes through the two-argument constructor.
        this(context, attrs);
    }

    public DoubleValueLinearChartView(Context context) {
        this(context, null);
    }

    public DoubleValueLinearChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept for the Toast in setData.
        this.context = context;
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the incoming specs, then this view's own size is replaced
        // with the values from measureWidth and measureHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * The caller's lists are changed in place when padding is needed, so they must be mutable if
     * shorter than six. Empty lists do nothing, unequal sizes show a Toast and return, and a null
     * value throws partway through, after the renderer and scrollbar have already been updated.
     */
    public void setData(List<LinearChartBean> data_list, int xValueColor, LinearType type, List<Float> bottom_values, int bottom_color) {
        if (data_list.size() == 0 || bottom_values.size() == 0) {
            // 不进行任何的视图展示
            return;
        }
        if (data_list.size() != bottom_values.size()) {
            Toast.makeText(context, "存在数值缺失!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (data_list.size() < 6) {
            // Example: four entries get two placeholders with value 0 and blank text, and
            // bottom_values gets two 0f.
            int offSize = 6 - data_list.size();
            for (int i = 0; i < offSize; i++) {
                LinearChartBean linearChartBean = new LinearChartBean(0f, " ", " ");
                data_list.add(linearChartBean);
                bottom_values.add(0f);
            }
        }
        // 计算最小放缩比例
        float scaleMinima = data_list.size() / 6.0f;
        if (scaleMinima < 1) {
            scaleMinima = 1;
        }

        chart.setScaleMinima(scaleMinima, 1);
        // A new renderer replaces the old one on every call. It draws bottom_values in
        // bottom_color alongside the main line.
        DoubleValueLineChartRenderer lineChartRenderer = new DoubleValueLineChartRenderer(chart, chart.mAnimator, chart.getViewPortHandler());
        lineChartRenderer.bottom_valurs = bottom_values;
        lineChartRenderer.bottom_color = bottom_color;
        chart.setRenderer(lineChartRenderer);
        // 设置滚动条的宽度
        ViewGroup.LayoutParams layoutParams = scrollbar.getLayoutParams();
        // Truncated to whole pixels, so the track width divided by 3 loses any fraction.
        scrollbarWidth = (int) (trackWidth / scaleMinima);
        layoutParams.width = scrollbarWidth;
        scrollbar.setLayoutParams(layoutParams);

        // 设置视图
        ArrayList<String> xVals = new ArrayList<String>();
        // A nonblank label gets a leading space, plus "#(weekday)" when a weekday is present. A
        // blank label becomes label + "#" + weekday with no parentheses.
        for (int i = 0; i < data_list.size(); i++) {
            // 如果有日期数据
            if (!TextUtils.isEmpty(data_list.get(i).getxAxisLabel().trim())) {
                // 没有星期数据时只显示日期
                if (TextUtils.isEmpty(data_list.get(i).getWeekDay())) {
                    xVals.add(" " + data_list.get(i).getxAxisLabel());
                } else {
                    xVals.add(" " + data_list.get(i).getxAxisLabel() + "#" + "(" + data_list.get(i).getWeekDay() + ")");
                }
            } else {
                xVals.add(data_list.get(i).getxAxisLabel() + "#" + data_list.get(i).getWeekDay());
            }
        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();

        Float maxValue = 0f;
        for (int i = 0; i < data_list.size(); i++) {
            if (data_list.get(i).getxAxisValue() == null) {
                throw new RuntimeException("输入axisValue的数据不可以为空");
            }
            Float currentValue = data_list.get(i).getxAxisValue();
            yValues.add(new Entry(currentValue, i));

            // Written as "not greater", so equal values also replace the max. Because the max
            // starts at 0, all-negative data leaves it at 0.
            if (!(maxValue > currentValue)) {
                maxValue = currentValue;
            }

        }

        // 顶部留出 50% 的空间
        if (!(maxValue == 0f)) {
            // Raises the axis top by half the max: a max of 80 sets 120, so the highest point sits
            // at two thirds of the height. A zero max skips this and keeps the axis's previous or
            // automatic maximum.
            Float finalMax = maxValue + maxValue * 50 / 100;
            chart.getAxisLeft().setAxisMaxValue(finalMax);
        }

        // Line and circles use bottom_color, while value labels use xValueColor, sized at 12.
        LineDataSet set1 = new LineDataSet(yValues, "DataSet 1");
        set1.setDrawCubic(false);
        set1.setDrawValues(true);
        set1.setValueTextColor(xValueColor);
        // 线的颜色
        set1.setColor(bottom_color);
        // 点的颜色
        set1.setCircleColor(bottom_color);
        set1.setValueTextSize(12);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(true);
        set1.setDrawFilled(true);

        switch (type) {
            case INTEGER:
                set1.setValueFormatter(new IntegerValueFormatter());
                break;
            case PERCENTAGE:
                set1.setValueFormatter(new PercentageValueFormatter());
                break;
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        chart.setData(data);

        // 刷新视图
        chart.invalidate();
        // 将滚动条滚动到最右侧
        animateScrollbar(trackWidth - scrollbarWidth);
        int xValCount = chart.getXValCount();
        chart.moveViewToX(xValCount - 1);
    }

    public void setLeftTitle(String text, int color) {
        // Titles only set text and color; they are independent of the chart data.
        leftTitle.setText(text);
        leftTitle.setTextColor(color);
    }

    public void setRightTitle(String text, int color) {
        rightTitle.setText(text);
        rightTitle.setTextColor(color);
    }
}
