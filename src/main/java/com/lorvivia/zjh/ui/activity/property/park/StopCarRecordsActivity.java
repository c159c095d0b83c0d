/*
 * Shows parking entry and exit records grouped by month in a pull-to-refresh expandable list.
 * onCreate reads the park id and car code from the intent, builds the views, requests the first
 * page with a null month, then installs a group-click blocker and the refresh listener. A
 * pull-down reloads from null and replaces the shared records list, while a pull-up sends the last
 * group's month and appends the reply. Each reply decides whether pull-up stays on, and every
 * loaded group is expanded and kept open.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.StopCarRecordsBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class StopCarRecordsActivity extends BaseActivity {

    /**
     * Intent extra keys; callers must use these exact strings.
     */
    public static String parkIdExtra = "park_id";
    public static String carCodeExtra = "car_cod";

    private int parkId;

    private PullToRefreshExpandableListView refreshList;

    /**
     * Month groups gathered across pages; the adapter holds this same list instance.
     */
    private List<StopCarRecordsBean> records = new ArrayList<>();

    private StopCarAdapter adapter;

    TextView carNumberView;

    /**
     * A reply with fewer than 3 groups is treated as the last page.
     */
    private int pageSize = 3;

    /**
     * Each refresh callback sets this before loading, and it decides whether the next reply
     * replaces the groups or is appended to them.
     */
    private boolean firstPage = true;

    TextView emptyView;

    private String carCode = "";

    private void loadRecords(String lastMonth) {
        // With no network, no callback will end the pull animation, so it is ended here.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            refreshList.onRefreshComplete();
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getCarStopRecords(parkId, lastMonth, new
                ResponseCallback<List<StopCarRecordsBean>>() {
                    @Override
                    public void onSuccess(List<StopCarRecordsBean> response) {
                        // Both callbacks end the dialog and the pull animation first, so these
                        // stop whatever the reply holds.
                        dismissLoadingDialog();
                        refreshList.onRefreshComplete();
                        // An empty reply to a pull-up with groups loaded ends paging and keeps
                        // those groups; otherwise the empty view is shown.
                        if (response == null || response.size() == 0) {
                            if (!firstPage && records.size() > 0) {
                                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                return;
                            }
                            emptyView.setVisibility(View.VISIBLE);
                            refreshList.setVisibility(View.GONE);
                            return;
                        }
                        if (firstPage) {
                            records.clear();
                        }
                        records.addAll(response);
                        // With pageSize 3, a reply of 2 groups turns pull-up off, while 3 or more
                        // keep both directions on.
                        if (response.size() < pageSize) {
                            refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // Handed over after the mode change; setRecords then expands every group,
                        // including ones loaded earlier.
                        adapter.setRecords(records);
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        dismissLoadingDialog();
                        refreshList.onRefreshComplete();
                        // Any error hides the list behind the empty view, even when groups are
                        // already loaded.
                        emptyView.setVisibility(View.VISIBLE);
                        refreshList.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.stop_car_records);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_stop_car_records;
    }

    /**
     * Shared by group and child rows: group views fill only the group fields and child views only
     * the child fields, and each inflated view keeps its own holder in its tag.
     */
    public static class StopCarViewHolder {

        public TextView groupTime, groupNumber;

        public TextView childDate, childWeek, childTime, childType;

    }

    private class StopCarAdapter extends BaseExpandableListAdapter {

        private List<StopCarRecordsBean> records;

        /**
         * Keeps the reference without copying it and redraws, then expands groups 0 to size minus
         * 1 so every group opens. The list passed in must be non-null.
         */
        public void setRecords(List<StopCarRecordsBean> records) {
            this.records = records;
            notifyDataSetChanged();
            int len = records.size();
            for (int i = 0; i < len; i++) {
                refreshList.getRefreshableView().expandGroup(i);
            }
        }

        @Override
        public int getGroupCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose rows are null counts as having no children.
            return records.get(groupPosition).getRows() == null ? 0 : records.get(groupPosition).getRows().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return records.get(groupPosition) == null ? null : records.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return records.get(groupPosition).getRows() == null ? null : records.get(groupPosition).getRows().get
                    (childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are just their positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            StopCarViewHolder holder;
            if (convertView == null) {
                holder = new StopCarViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.stop_car_ex_groupview, parent, false);
                holder.groupNumber = (TextView) convertView.findViewById(R.id.group_number);
                holder.groupTime = (TextView) convertView.findViewById(R.id.group_time);
                convertView.setTag(holder);
            } else {
                holder = (StopCarViewHolder) convertView.getTag();
            }

            StopCarRecordsBean bean = records.get(groupPosition);
            holder.groupTime.setText(bean.getMonth() == null ? "" : bean.getMonth());
            // The header shows how many rows the month has, through a format string, and 0 when
            // the rows are null.
            holder.groupNumber.setText(String.format(getString(R.string.park_records_int_string), bean.getRows() ==
                    null ? 0 : bean.getRows().size()));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            StopCarViewHolder holder;
            if (convertView == null) {
                holder = new StopCarViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.stop_car_ex_childview,
                        parent, false);
                holder.childDate = (TextView) convertView.findViewById(R.id.child_item_date);
                holder.childWeek = (TextView) convertView.findViewById(R.id.child_item_week);
                holder.childTime = (TextView) convertView.findViewById(R.id.child_item_time);
                holder.childType = (TextView) convertView.findViewById(R.id.child_item_type);

                convertView.setTag(holder);
            } else {
                holder = (StopCarViewHolder) convertView.getTag();
            }

            // Reached only for groups that have rows, because getChildrenCount reports 0 when they
            // are null.
            StopCarRecordsBean.RowsBean recordsBean = records.get(groupPosition).getRows().get(childPosition);
            holder.childDate.setText(recordsBean.getDate() == null ? "" : recordsBean.getDate());
            holder.childWeek.setText(recordsBean.getWeekday() == null ? "" : recordsBean.getWeekday());
            holder.childTime.setText(recordsBean.getTime() == null ? "" : recordsBean.getTime());
            // Pass types 0 and 1 each set their own colour and label. Any other value sets
            // neither, so a recycled view keeps the previous row's label.
            int type = recordsBean.getPass_type();
            switch (type) {
                case 0:
                    holder.childType.setTextColor(getResources().getColor(R.color.tv_fd8a51));
                    holder.childType.setText("入");
                    break;
                case 1:
                    holder.childType.setTextColor(getResources().getColor(R.color.tv_2eb3ba));
                    holder.childType.setText("出");
                    break;
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    private void setupGroupClick() {
        refreshList.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups stay expanded; consume the click so they cannot collapse
                return true;
            }
        });
    }

    private void setupRefresh() {
        // Turns both pull directions on before the listener is attached.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                firstPage = true;
                // A null month requests the first page, and the reply replaces the groups.
                loadRecords(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                firstPage = false;
                // With no groups loaded there is no month to page from, so the pull ends at once.
                if (records.size() < 1) {
                    refreshList.onRefreshComplete();
                    return;
                }
                // The last group's month is sent with the request for the next page.
                String lastMonth = records.get(records.size() - 1).getMonth();
                loadRecords(lastMonth);
            }
        });
    }

    private void initView() {
        carNumberView = (TextView) findViewById(R.id.stop_car_number);
        emptyView = (TextView) findViewById(R.id.tv_not_data);
        refreshList = (PullToRefreshExpandableListView) findViewById(R.id.stop_car_ExpandableListView);
        // Separates the first character from the rest with four spaces, so a 7-character code
        // shows 1 character, the spaces, then 6. A null or empty code leaves the view unchanged.
        if (!TextUtils.isEmpty(carCode)) {
            carNumberView.setText(carCode.substring(0, 1) + "    " + carCode.substring(1));
        }
        // Removes the default expand arrow, since the groups cannot collapse.
        refreshList.getRefreshableView().setGroupIndicator(null);
        adapter = new StopCarAdapter();
        refreshList.setAdapter(adapter);
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 652 when the extra is absent.
        parkId = getIntent().getIntExtra(parkIdExtra, 652);
        carCode = getIntent().getStringExtra(carCodeExtra);
        // initView must come first because loadRecords and both listeners use refreshList,
        // emptyView and adapter.
        initView();
        loadRecords(null);
        setupGroupClick();
        setupRefresh();
    }
}
