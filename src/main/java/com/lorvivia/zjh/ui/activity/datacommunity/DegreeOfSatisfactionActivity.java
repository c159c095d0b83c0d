/*
 * Loads monthly satisfaction series for one village and draws them as two percentage line charts.
 * onCreate binds the views, turns off pull gestures and reads the village id from the launching
 * intent. It then calls initData, which shows a loading dialog and requests the data through
 * BusinessApi. Both the success and error callbacks go to updateCharts, so the refresh indicator
 * and dialog are cleared either way. updateCharts sends entries with dept_id 0 to the single-line
 * chart, and every other entry to the multi-line chart as one series with its own colour and name.
 */
package com.lorvivia.zjh.ui.activity.datacommunity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LinearChartBean;
import com.lorvivia.zjh.bridge.SatisfactionBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.chart.linear.LinearType;
import com.lorvivia.zjh.ui.view.chart.linear.ManyLinearChartView;
import com.lorvivia.zjh.ui.view.chart.linear.SingleLinearChartView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DegreeOfSatisfactionActivity extends BaseActivity {
    @BindView(R.id.line_chart_user_overview_1)
    SingleLinearChartView mSingleLinearChartView;

    @BindView(R.id.line_chart_user_overview_2)
    ManyLinearChartView mManyLinearChartView;

    @BindView(R.id.scroll_view)
    PullToRefreshScrollView mScrollView;

    private String villageId;

    /**
     * Palette for department series. A department uses the colour at its own series index while
     * that index is below five; updateCharts picks colours for later departments.
     */
    private int[] colors = new int[]{Color.rgb(55, 152, 254),
            Color.rgb(40, 193, 113), Color.rgb(239, 130, 0), Color.rgb(138, 49, 220),
            Color.rgb(32, 199, 185)};

    /**
     * Handles both outcomes of initData, where null means the request failed. The refresh
     * indicator and loading dialog are cleared before the empty check, so a failed or empty
     * response still leaves the screen usable, with the charts keeping what they last showed.
     */
    private void updateCharts(List<SatisfactionBean> data) {
        mScrollView.onRefreshComplete();
        dismissLoadingDialog();
        if (data == null || data.size() == 0)
            return;

        List<LinearChartBean> singleData = new ArrayList<>();
        List<List<LinearChartBean>> manyData = new ArrayList<>();

        // There is one slot per department: every entry but the dept_id 0 one takes the next slot.
        int departments = 0;
        for (SatisfactionBean bean : data) {
            departments += bean.getDept_id() == 0 ? 0 : 1;
        }
        int[] colorArray = new int[departments];
        String[] names = new String[departments];

        int mColorIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            SatisfactionBean bean = data.get(i);
            List<SatisfactionBean.RowsBean> rows = bean.getRows();
            List<LinearChartBean> linearChartBeen = new ArrayList<>();
            if (bean.getDept_id() == 0) {
                // dept_id 为 0 的数据显示在单线图中
                for (int j = 0; j < rows.size(); j++) {
                    SatisfactionBean.RowsBean rowsBean = rows.get(j);
                    // Rows of every dept_id 0 entry are appended to the same list, so several such
                    // entries join into one line. ext is turned into text by string concatenation.
                    singleData.add(new LinearChartBean(rowsBean.getNum(), rowsBean.getCount_date(), rowsBean.getExt() + ""));
                }
            } else {
                for (int j = 0; j < rows.size(); j++) {
                    SatisfactionBean.RowsBean rowsBean = rows.get(j);
                    linearChartBeen.add(new LinearChartBean(rowsBean.getNum(), rowsBean.getCount_date(), rowsBean.getExt() + ""));
                }
                // manyData, names and colorArray are filled in step, so series k pairs with
                // names[k] and colorArray[k].
                manyData.add(linearChartBeen);
                // mColorIndex counts departments only, while i counts all entries. Example with
                // six departments and no dept_id 0 entry: the sixth has mColorIndex 5, past the
                // palette, so it takes colors[5 % 5], the first colour. A dept_id 0 entry earlier
                // in the list shifts i and so changes the pick.
                if (mColorIndex <= (colors.length - 1)) {
                    colorArray[mColorIndex] = colors[mColorIndex];
                } else {
                    colorArray[mColorIndex] = colors[i % colors.length];
                }
                names[mColorIndex] = bean.getDept_name();
                mColorIndex++;
            }
        }

        // A chart is only updated when it received rows; otherwise it keeps its earlier data.
        if (singleData.size() > 0) {
            mSingleLinearChartView.setData(singleData, LinearType.PERCENTAGE);
            mSingleLinearChartView.invalidate();
        }

        if (manyData.size() > 0) {
            mManyLinearChartView.setData(manyData, names, colorArray, LinearType.PERCENTAGE);
            mManyLinearChartView.invalidate();
        }
    }

    private void initData() {
        showLoadingDialog();
        BusinessApi.getInstance().getMonthList(villageId, new ResponseCallback<List<SatisfactionBean>>() {
            @Override
            public void onError(Request request, ResponseException exception) {
                updateCharts(null);
            }

            @Override
            public void onSuccess(List<SatisfactionBean> data) {
                updateCharts(data);
            }
        });
    }

    private void initListener() {
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("服务满意度");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Mode DISABLED turns pulling off, so the listener set in initListener stays registered
        // but a pull gesture does not start a refresh.
        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        // getStringExtra gives null when the extra is absent, and the value goes unchanged into
        // the request.
        villageId = getIntent().getStringExtra("village_id");

        initListener();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_degree_of_satisfaction;
    }
}
