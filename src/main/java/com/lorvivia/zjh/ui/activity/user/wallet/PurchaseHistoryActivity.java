/*
 * Lists the logged-in user's flower purchase records in a pull-to-refresh list, fetched ten at a
 * time. Pulling down reloads from time 0 and replaces the list. Pulling up passes the last
 * record's create_time as a cursor and appends the result. Each response switches between the
 * list, a not-bought view and an error view, and tapping either of the two non-list views brings
 * back the list and refreshes. Rows are grouped by month: a row shows the month header and divider
 * only when it opens a new month compared with the row above.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.BuyFlowerRecordBean;
import com.lorvivia.zjh.bridge.BuyFlowerRecordListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 购花记录
 */
public class PurchaseHistoryActivity extends BaseActivity {
    private PullToRefreshListView listView;
    /**
     * Created further down in onCreate, before the first load and before any pull can reach the
     * listener.
     */
    private List<BuyFlowerRecordBean> records;
    /**
     * Read once in onCreate from the login info and sent with every request.
     */
    private long userId;
    private LinearLayout emptyView;
    private LinearLayout notBuyView;
    private HistoryAdapter historyAdapter;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.purchase_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        listView = (PullToRefreshListView) findViewById(R.id.pull_listview_purchasehistory);
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));
        // Both pull directions start enabled; after each non-empty page the mode is set again from
        // that page's size.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView = (LinearLayout) findViewById(R.id.ll_purchase_history_empty);
        notBuyView = (LinearLayout) findViewById(R.id.ll_purchase_history_not_buy);
        EmptyViewClickListener emptyViewClickListener = new EmptyViewClickListener();
        emptyView.setOnClickListener(emptyViewClickListener);
        notBuyView.setOnClickListener(emptyViewClickListener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecords(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no records, or a null last record, no request is sent.
                int size = records.size();
                if (size > 0) {
                    BuyFlowerRecordBean record = records.get(size - 1);
                    if (record != null) {
                        // The last row's create_time, in seconds, is the cursor for the next page.
                        loadRecords(record.create_time, false);
                    }
                }
            }
        });
        historyAdapter = new HistoryAdapter();
        records = new ArrayList<BuyFlowerRecordBean>();
        listView.setAdapter(historyAdapter);
        showLoadingDialog();
        loadRecords(0, true);
    }

    private void loadRecords(final long time, final boolean reset) {
        // Without a network the dialog is dismissed, a toast is shown and the pull indicator is
        // completed after a 2000 ms delay; no request is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            dismissLoadingDialog();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 2000);
            ToastUtils.showResToast(this, R.string.no_available_network);
            return;
        }
        // Arguments after the callback are the user ID, the time cursor (0 for the first page) and
        // a page size of 10.
        BusinessApi.getInstance().getFlowerRecords(new ResponseCallback<BuyFlowerRecordListBean>() {
            @Override
            public void onSuccess(BuyFlowerRecordListBean bean) {
                List<BuyFlowerRecordBean> rows = bean.rows;
                // An empty or missing first page switches to the not-bought view. An empty next
                // page keeps the records already listed.
                if (rows == null || rows.size() == 0) {
                    if (reset || records.isEmpty()) {
                        showNotBuy();
                    }
                    listView.onRefreshComplete();
                } else {
                    if (reset) {
                        records.clear();
                    }
                    records.addAll(rows);
                    historyAdapter.notifyDataSetChanged();
                    showList();
                    listView.onRefreshComplete();
                    // Exactly 10 rows keep pull-up available; a short page of, say, 7 rows leaves
                    // only pull-down, because no further rows are expected.
                    if (rows != null && rows.size() == 10) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Any error shows the message and the error view, which hides the list even when
                // records are already loaded.
                ToastUtils.showTextToast(getApplicationContext(), e.getMessage());
                showEmptyView();
                listView.onRefreshComplete();
                dismissLoadingDialog();
            }
        }, userId, time, 10);
    }

    /**
     * Position 0 always gets the full layout. Each later row compares its month with the previous
     * row's, both seconds times 1000. For example, two records from the same month leave the
     * second without a header.
     */
    private void bindItem(int position, ViewHolder holder) {
        BuyFlowerRecordBean record = records.get(position);
        if (position == 0) {
            bindFullItem(holder, record);
        } else {
            BuyFlowerRecordBean pre = records.get(position - 1);
            if (DateUtils2.isSameMonth(pre.create_time * 1000L, record.create_time * 1000L)) {
                holder.monthText.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                holder.paymentText.setText("购买" + record.number + "朵花朵    -" + record.amount + "元");
                String time = DateUtils2.formatFull(record.create_time * 1000L);
                holder.timeText.setText(TextUtils.isEmpty(time) ? "" : time);
            } else {
                bindFullItem(holder, record);
            }
        }
    }

    private void bindFullItem(ViewHolder holder, BuyFlowerRecordBean record) {
        holder.monthText.setVisibility(View.VISIBLE);
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.paymentText.setText("购买" + record.number + "朵花朵     -" + record.amount + "元");
        // The month header uses the pattern yyyy年MM月, and an empty result is shown as blank text.
        String yearAndMonth = DateUtils2.format(record.create_time * 1000L, "yyyy年MM月");
        holder.monthText.setText(TextUtils.isEmpty(yearAndMonth) ? "" : yearAndMonth);
        String time = DateUtils2.formatFull(record.create_time * 1000L);
        holder.timeText.setText(TextUtils.isEmpty(time) ? "" : time);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        notBuyView.setVisibility(View.GONE);
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        notBuyView.setVisibility(View.GONE);
    }

    private void showNotBuy() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        notBuyView.setVisibility(View.VISIBLE);
    }

    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.dividerView = view.findViewById(R.id.view_item_purchase_history_year_divider);
        holder.monthText = (TextView) view.findViewById(R.id.tv_item_purchase_history_year_and_month);
        holder.paymentText = (TextView) view.findViewById(R.id.tv_item_purchase_history_payment);
        holder.timeText = (TextView) view.findViewById(R.id.tv_item_purchase_history_time);
        view.setTag(holder);
        return holder;
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_purchase_history;
    }

    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int size = records.size();
            if (size == 0) {
                size = 0;
            } else {
                size = records.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and given its holder as a tag; a recycled row reuses the
            // tagged holder, which bindItem then fully rebinds.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_purchase_history, null);
                holder = createViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(position, holder);
            return convertView;
        }
    }

    private class ViewHolder {
        View dividerView;
        TextView monthText;//年月
        TextView paymentText;//支出
        TextView timeText;//具体时间
    }

    /**
     * Shared by the error view and the not-bought view; a tap shows the list and calls autoRefresh
     * only while isRefreshing is false.
     */
    private class EmptyViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showList();
            if (!listView.isRefreshing()) {
                listView.autoRefresh();
            }
        }
    }
}
