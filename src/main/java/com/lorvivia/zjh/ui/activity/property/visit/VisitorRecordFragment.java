/*
 * Shows a list of visitor records for the visit type passed to newInstance, fetched page by page
 * from BusinessApi.getInviteVisitorLists. The first load waits for two events: onActivityCreated
 * marks the views ready and setUserVisibleHint marks the page visible. Once both hold, loadIfReady
 * fetches the first page, and it does so only once. Pulling down restarts from offset zero and
 * replaces the list, pulling up appends the next page, and each response's start and limit set the
 * offset for the next request. Tapping a row opens a detail screen with that record, and tapping
 * the empty view opens an application screen.
 */
package com.lorvivia.zjh.ui.activity.property.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.property.VisitorApplicationActivity;
import com.lorvivia.zjh.ui.activity.property.park.SubscribeSuccessActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class VisitorRecordFragment extends BaseFragment {

    /**
     * Argument key for the visit type. ARG_BEAN is the extra key for the record sent to the detail
     * screen.
     */
    public static String ARG_TYPE = "type";
    public static String ARG_BEAN = "bean";

    private View rootView;
    private PullToRefreshListView listView;
    private VisitorRecordAdapter adapter;
    private TextView emptyView;
    private int visitType;

    /**
     * Expected number of rows per page; a response with fewer rows is treated as the last page.
     */
    private int pageSize = 10;
    /**
     * Offset sent with the next request; when it is 0, the next success replaces the list instead
     * of appending to it.
     */
    private int nextStart = 0;
    private List<VisitorRecordBean.RowsBean> records = new ArrayList<>();
    /**
     * Set to true by a pull-down, which makes the next successful response clear the list; a
     * pull-up sets it back to false.
     */
    private boolean refreshing = false;

    /**
     * Set when the first load starts, so later visibility changes do not trigger another automatic
     * load.
     */
    private boolean dataLoaded = false;
    private boolean viewReady = false;
    private boolean visibleToUser = false;

    /**
     * Holds a row's child views and is stored on the row with setTag, so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        TextView addressView;
        TextView visitNumberView;
        ImageView statusView;
        TextView timeView;
    }

    private class VisitorRecordAdapter extends BaseAdapter {

        /**
         * After setRecords this is the fragment's own records list, so rows added to that list
         * appear on the next notifyDataSetChanged.
         */
        private List<VisitorRecordBean.RowsBean> records;

        public void setRecords(List<VisitorRecordBean.RowsBean> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which covers the time before the first setRecords.
            return null == records ? 0 : records.size();
        }

        @Override
        public Object getItem(int i) {
            return null == records ? null : records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null view means there is no row to recycle, so one is inflated and gets a new
            // holder; otherwise the holder stored on the recycled row is reused.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.my_visitor_record_list_item, viewGroup, false);
                viewHolder.addressView = (TextView) view
                        .findViewById(R.id.item_detail_address);
                viewHolder.visitNumberView = (TextView) view
                        .findViewById(R.id.item_detail_visitNumber);
                viewHolder.statusView = (ImageView) view
                        .findViewById(R.id.item_detail_isUsed);
                viewHolder.timeView = (TextView) view
                        .findViewById(R.id.item_detail_time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            VisitorRecordBean.RowsBean visitorRecord = this.records.get(i);

            String address = visitorRecord.getUser_place();
            viewHolder.addressView.setText(address == null ? "" : address);

            // The invite time is multiplied by 1000 in long arithmetic before formatting, so 1500
            // becomes 1500000.
            long time = visitorRecord.getInvite_time();
            viewHolder.visitNumberView.setText(DateUtils2.formatDate(time * 1000L));

            int state = visitorRecord.getUse_type();
            // Use types 0 and 1 each have their own icon; every other value, including negatives,
            // gets the third icon.
            switch (state) {
                case 0:
                    viewHolder.statusView
                            .setBackgroundResource(R.drawable.icon_weishiyong);
                    break;
                case 1:
                    viewHolder.statusView
                            .setBackgroundResource(R.drawable.icon_yishiyong);
                    break;
                default:
                    viewHolder.statusView
                            .setBackgroundResource(R.drawable.icon_yishixiao);
                    break;
            }
            return view;
        }
    }

    /**
     * With no network the pull indicator is stopped at once, so the list does not stay in its
     * refreshing state.
     */
    private void loadRecords() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showResToast(getActivity(), R.string.network_unavailable);
            listView.onRefreshComplete();
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getInviteVisitorLists(visitType, nextStart, new ResponseCallback<VisitorRecordBean>() {
            @Override
            public void onSuccess(VisitorRecordBean visitorRecordBean) {
                listView.onRefreshComplete();
                dismissLoadingDialog();
                if (visitorRecordBean == null) {
                    return;
                }
                // The list is cleared after a pull-down or when the offset is zero, which covers
                // the very first load.
                if (refreshing || nextStart == 0) {
                    records.clear();
                }
                // For example, a response with start 10 and limit 10 sets the next offset to 20
                // for the following pull-up.
                nextStart = visitorRecordBean.getStart() + visitorRecordBean.getLimit();
                records.addAll(visitorRecordBean.getRows());
                // If the merged list is empty, the empty view replaces the list; the adapter only
                // receives records when there is at least one.
                if (records.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setRecords(records);
                }
                // With pageSize 10, a page of 7 rows turns off pulling up so no further page is
                // requested, while a full page of 10 keeps both directions on.
                if (visitorRecordBean.getRows().size() < pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                listView.onRefreshComplete();
                // An error keeps any records already shown; the empty view appears only when
                // nothing has been loaded.
                if (records.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    // Loads only once the views exist and the page has become visible
    private void loadIfReady() {
        // setUserVisibleHint may arrive before the views exist, and onActivityCreated may run
        // before the page is visible; whichever comes second starts the load.
        if (viewReady && visibleToUser) {
            dataLoaded = true;
            loadRecords();
        }
    }

    public static VisitorRecordFragment newInstance(int visitType) {
        VisitorRecordFragment fragment = new VisitorRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, visitType);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SubscribeSuccessActivity.class);
                // Position 0 belongs to the pull-to-refresh header
                intent.putExtra(ARG_BEAN, records.get(position - 1));
                intent.putExtra(SubscribeSuccessActivity.EXTRA_FROM_WHERE, 1);
                startActivityForResult(intent, 53);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the offset to 0 makes the request fetch the first page, and the
                // refreshing flag makes its response replace the list.
                refreshing = true;
                nextStart = 0;
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Leaves nextStart as it is, so the request continues from the offset the last
                // response set.
                refreshing = false;
                loadRecords();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VisitorApplicationActivity.class);
                startActivityForResult(intent, 5);
            }
        });
    }

    private void initViews() {
        // Falls back to -1 when no type argument was supplied, such as for a fragment not created
        // through newInstance.
        visitType = this.getArguments().getInt(ARG_TYPE, -1);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.visitor_record_listView);
        emptyView = (TextView) rootView.findViewById(R.id.is_no_something);
        // The gap between rows is 10 dp, converted to pixels for the device.
        listView.getRefreshableView().setDividerHeight(
                AppUtils.dpToPx(getActivity(), 10.0F));
        adapter = new VisitorRecordAdapter();
        // Both pull directions start enabled; loadRecords turns off pull-up after a short page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        // Set last, after listView and adapter exist, because loadIfReady may then call
        // loadRecords, which uses both.
        viewReady = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindListeners();
        loadIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view inflated on the first call is kept and returned on later calls instead of
        // inflating a new one.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.visitor_record_fragment_list, container, false);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only when the page becomes visible before the first load; once dataLoaded is true,
        // visibility changes just go to the superclass.
        if (isVisibleToUser && !dataLoaded) {
            this.visibleToUser = true;
            loadIfReady();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Hands off to the list view's autoRefresh. MyVisitorActivity checks isAdded before calling,
     * and listView is assigned only in onActivityCreated.
     */
    public void refreshData() {
        listView.autoRefresh();
    }
}
