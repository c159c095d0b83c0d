/*
 * Shows a village service report: the management team with call and profile actions, overall and
 * per-department satisfaction, a chart of equipment counts by status, a list of out-of-use items,
 * and two update dates. onCreate binds views, wires listeners and calls initData, which fetches
 * the report for the current village id. Both success and error end in showData, which closes the
 * loading and refresh indicators and, when data is present, appends views to the containers. A
 * pull-down clears those containers and values first, because showData only adds rows and never
 * removes them.
 */
package com.lorvivia.zjh.ui.activity.datacommunity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DataCommunityBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.view.ColorfulRingProgressView;
import com.lorvivia.zjh.ui.view.ItemDepartmentLayout;
import com.lorvivia.zjh.ui.view.chart.engineering.EngineeringChartLayout;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class DataCommunityMainActivity extends BaseActivity {
    @BindView(R.id.ll_container_manager)
    LinearLayout mLlContainerManager;
    @BindView(R.id.progress_operate)
    ColorfulRingProgressView mProgressOperate;
    @BindView(R.id.tv_progress_value)
    TextView mTvProgressValue;
    @BindView(R.id.rl_degree_satisfaction)
    RelativeLayout mRlDegreeSatisfaction;
    @BindView(R.id.engineering_chart_layout)
    EngineeringChartLayout mEngineeringChartLayout;
    @BindView(R.id.ll_department_container)
    LinearLayout mLlDepartmentContainer;
    @BindView(R.id.ll__bottom_container)
    LinearLayout ll__bottom_container;
    @BindView(R.id.ll_container_fault)
    LinearLayout ll_container_fault;
    @BindView(R.id.pull_to_refresh_scroll_view)
    PullToRefreshScrollView mScrollView;
    @BindView(R.id.tv_update_time1)
    TextView tv_update_time1;
    @BindView(R.id.tv_update_time2)
    TextView tv_update_time2;
    /**
     * Row names from the project data are matched against these four entries to fill the chart's
     * stopped, fault, repair and normal counts, in that order; a name matching none of them is
     * ignored.
     */
    private String[] statusNames = {"停运", "故障", "检修", "正常"};

    /**
     * Read once in onCreate; initData does nothing while it is empty, and the satisfaction screen
     * receives it as "village_id".
     */
    private String villageId = "";
    /**
     * Asks for confirmation in a dialog titled with the number; only the positive choice starts
     * ACTION_CALL, which dials directly and so needs the phone-call permission.
     */
    private void callPhone(final String phone) {
        SimpleDialog.Builder dialogBuilder = SimpleDialog.create(this,
                getSupportFragmentManager());
        dialogBuilder.setTitle(getString(R.string.call, phone));
        dialogBuilder.setCancelableOnTouchOutside(true);
        dialogBuilder.setPositiveButtonId(R.string.ok);
        dialogBuilder.setNegativeButtonId(R.string.wrong_click);
        SimpleDialog dialog = (SimpleDialog) dialogBuilder.show();
        dialog.setListener(new ISimpleDialogListener() {
            @Override
            public void onSelected(int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);

            }

            @Override
            public void onCanceled(int which) {

            }
        });

    }
    @Override
    protected void initTitle() {

        super.initTitle();
        mTitleBuilder.setTitleText("服务报告");
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_data_community_main;
    }

    /**
     * Closes both indicators before the null check, so a failed request still leaves no spinner;
     * with data, it expects village_team, project and their lists to be present.
     */
    private void showData(final DataCommunityBean bean) {
        dismissLoadingDialog();
        mScrollView.onRefreshComplete();
        if (null==bean){
            return;
        }

        // One formatter serves both update dates.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        List<DataCommunityBean.VillageTeamBean.ManagerBean> manager = bean.getVillage_team().getManager();
        // Each manager becomes an inflated row whose call icon opens the call dialog and whose
        // photo opens that employee's detail screen, with the id passed as a string.
        for (int i = 0; i < manager.size(); i++) {
            final DataCommunityBean.VillageTeamBean.ManagerBean managerBean = manager.get(i);
            View customView = View.inflate(this, R.layout.item_left_customer_satisfaction, null);
            ImageView iv_icon = (ImageView) customView.findViewById(R.id.iv_icon);
            TextView tv_manager_name = (TextView) customView.findViewById(R.id.tv_manager_name);
            TextView tv_manager_job = (TextView) customView.findViewById(R.id.tv_manager_job);
            ImageLoaderUtils.loadWithPlaceholder(managerBean.getIDPhoto(), iv_icon, R.drawable.default_headicon);
            tv_manager_name.setText(managerBean.getTruename());
            tv_manager_job.setText(managerBean.getRoleName());
            customView.findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(managerBean.getUser_phone());
                }
            });
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("userId2Employee", managerBean.getUserID() + "");
                    intent.setClass(DataCommunityMainActivity.this, EmployeeInfoDetailActivity.class);
                    startActivity(intent);
                }
            });

            mLlContainerManager.addView(customView);
        }
        double evaluate_per = bean.getVillage_team().getEvaluate_per();
        DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留1位小数,不足以0补足.
        // Exactly 100 is shown without a decimal and anything else with one decimal place, e.g.
        // 87.26 gives "87.3%", while 100 gives "100%" rather than "100.0%".
        mTvProgressValue.setText(evaluate_per == 100 ? "100%" : decimalFormat.format(evaluate_per) + "%");
        mProgressOperate.setPercent((float) evaluate_per);
        List<DataCommunityBean.VillageTeamBean.DepartmentRowsBean> department_rows = bean.getVillage_team().getDepartment_rows();
        // Each department becomes an ItemDepartmentLayout fed with its name, a whole-number
        // satisfaction percent parsed from text, and each employee's id, photo, name and role.
        for (int i = 0; i < department_rows.size(); i++) {
            DataCommunityBean.VillageTeamBean.DepartmentRowsBean departmentRowsBean = department_rows.get(i);
            ItemDepartmentLayout layout = new ItemDepartmentLayout(this);
            ItemDepartmentLayout.DepartmentData data = new ItemDepartmentLayout.DepartmentData();
            data.departmentName = departmentRowsBean.getDepartment();
            data.evaluatePercent = Integer.parseInt(departmentRowsBean.getEvaluate_per());
            data.employees = new ArrayList<>();
            List<DataCommunityBean.VillageTeamBean.DepartmentRowsBean.EmployeeBean> employee = departmentRowsBean.getEmployee();
            for (int j = 0; j < employee.size(); j++) {
                DataCommunityBean.VillageTeamBean.DepartmentRowsBean.EmployeeBean employeeBean = employee.get(j);
                ItemDepartmentLayout.DepartmentData.EmployeeData employeeData = new ItemDepartmentLayout.DepartmentData.EmployeeData();
                employeeData.userId =employeeBean.getUserID();
                employeeData.photoUrl = employeeBean.getIDPhoto();
                employeeData.name = employeeBean.getTruename();
                employeeData.roleName = employeeBean.getRoleName();
                data.employees.add(employeeData);
            }
            layout.setData(data);
            mLlDepartmentContainer.addView(layout);
        }
        String update_time = bean.getVillage_team().getUpdate_time();
        // update_time holds seconds since the epoch as text; multiplying by 1000 gives the
        // milliseconds Date expects.
        tv_update_time1.setText("最后数据更新日期:"+dateFormat.format(new Date(Long.parseLong(update_time)*1000)));
        // 设置下 普通 故障 等级
        DataCommunityBean.ProjectBean project = bean.getProject();
        List<DataCommunityBean.ProjectBean.RowBean> row = project.getRow();
        EngineeringChartLayout.ChartDataBean chartData = new EngineeringChartLayout.ChartDataBean();
        // Counts not found in the rows keep the ChartDataBean defaults; when a name appears twice,
        // the later row wins.
        for (int i = 0; i < row.size(); i++) {
            DataCommunityBean.ProjectBean.RowBean rowBean = row.get(i);
            String name = rowBean.getName();
            if (statusNames[0].equals(name)) {
                chartData.stopRunning = rowBean.getNum();
            }
            if (statusNames[1].equals(name)) {
                chartData.fault = rowBean.getNum();
            }
            if (statusNames[2].equals(name)) {
                chartData.repair = rowBean.getNum();
            }
            if (statusNames[3].equals(name)) {
                chartData.normal = rowBean.getNum();
            }
        }
        mEngineeringChartLayout.setDataBean(chartData);
        List<String> no_used = project.getNo_used();
        // The fault heading is hidden when the list is null or empty, and the loop's null check
        // then adds no rows.
        findViewById(R.id.tv_title_fault).setVisibility(no_used==null||no_used.size()==0? View.GONE:View.VISIBLE);
        for (int i = 0; no_used != null && i <no_used.size(); i++) {
            String fault = project.getNo_used().get(i);
            TextView textView  = (TextView) View.inflate(this, R.layout.item_fault_view_text, null);
            textView.setText(fault);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each item gets a fixed 18-pixel top gap, since setMargins takes pixels.
            layoutParams.setMargins(0, 18, 0, 0);
            ll_container_fault.addView(textView,layoutParams);
        }
        String update_time1 = project.getUpdate_time();
        // Same seconds-to-milliseconds conversion as the team update date, but using the project's
        // own timestamp.
        tv_update_time2.setText("最后数据更新日期:"+dateFormat.format(new Date(Long.parseLong(update_time1)*1000)));
    }

    /**
     * villageId must be read and the views bound before initListener and initData, which use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        villageId = String.valueOf(ZJHApplication.getInstance().getVillageId());
        ButterKnife.bind(this);
        // Only pull-down refresh is enabled; the pull-up callback below is empty.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initListener();
        initData();
    }

    /**
     * Returns before showing the loading dialog when there is no village id, so no request is
     * made.
     */
    private void initData() {
        if(TextUtils.isEmpty(villageId))return;
        showLoadingDialog();
        BusinessApi.getInstance().getVillageData(villageId, new ResponseCallback<DataCommunityBean>() {
            @Override
            public void onSuccess(DataCommunityBean result) {
                showData(result);
            }

            @Override
            public void onError(Request request, ResponseException filedException) {
                showData(null);
            }
        });
    }

    private void initListener() {
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears every container and value that showData fills, so the reload does not
                // append a second copy; the chart is marked as having no data until new counts
                // arrive.
                mLlContainerManager.removeAllViews();
                mLlDepartmentContainer.removeAllViews();
                ll_container_fault.removeAllViews();
                mEngineeringChartLayout.setHasData(false);
                mTvProgressValue.setText("");
                mProgressOperate.setPercent(0);
                tv_update_time1.setText("");
                tv_update_time2.setText("");
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // Opens the satisfaction detail screen for the same village.
        mRlDegreeSatisfaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("village_id",villageId);
                intent.setClass(DataCommunityMainActivity.this, DegreeOfSatisfactionActivity.class);
                startActivity(intent);
            }
        });
    }
}
