/*
 * Shows a vehicle's payment records in a pull-to-refresh list that pages by payment time. onCreate
 * reads the park user id and car code from the intent, builds the views and adapter, requests the
 * first page and then attaches the refresh listener. A pull-down sets firstPage and requests from
 * 0, so the reply replaces the shared records list. A pull-up sends the last record's pay time,
 * and the reply is appended. After each non-empty reply the list mode is set so that pull-up stays
 * on only while pages come back full.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.PayForRecordBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PayForRecordActivity extends BaseActivity
{

    /**
     * Intent extra keys that callers must use to pass the park user id, car code and village name.
     */
    public static String parkUserIdExtra = "park_user_id";
    public static String carCodeExtra = "car_code";
    public static String villageNameExtra = "village_name";

    /**
     * Keeps a row's TextViews in the row's tag so that recycled rows skip findViewById.
     */
    private static class RecordViewHolder
    {
        TextView createTime;

        TextView orderNumber;

        TextView payForMoney;

        TextView carLevel;

        TextView buyTimeLong;

        TextView payForStyle;

        TextView carportNumber;
    }

    private int parkUserId;

    private String carCode;

    /**
     * Expected page size; a reply with fewer rows than this is treated as the last page.
     */
    private int pageSize = 10;

    private PullToRefreshListView listView;

    private RecordAdapter adapter;

    /**
     * Rows gathered across pages; the adapter is handed this same list instance.
     */
    private List<PayForRecordBean.RowsBean> records = new ArrayList<>();

    /**
     * True for the first load and for pull-downs, so the next successful reply replaces the rows
     * instead of adding to them.
     */
    private boolean firstPage = true;

    private class RecordAdapter extends BaseAdapter
    {

        public List<PayForRecordBean.RowsBean> records;

        /**
         * Keeps the given reference without copying it and asks the list to redraw.
         */
        public void setRecords(List<PayForRecordBean.RowsBean> records)
        {
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int position)
        {
            return records == null ? null : records.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            RecordViewHolder holder;
            if (convertView == null)
            {
                holder = new RecordViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.record_list_item, parent, false);
                holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
                holder.payForMoney = (TextView) convertView.findViewById(R.id.pay_for_money);
                holder.carLevel = (TextView) convertView.findViewById(R.id.car_level);
                holder.buyTimeLong = (TextView) convertView.findViewById(R.id.buy_time_long);
                holder.payForStyle = (TextView) convertView.findViewById(R.id.pay_for_style);
                holder.carportNumber = (TextView) convertView.findViewById(R.id.carport_number);

                convertView.setTag(holder);
            }
            else
            {
                holder = (RecordViewHolder) convertView.getTag();
            }
            // For a null row the view is returned unchanged, so a recycled view can still show an
            // earlier row's text.
            PayForRecordBean.RowsBean record = records.get(position);
            if (record == null)
            {
                return convertView;
            }
            // pay_time is multiplied by 1000 before formatting, so a value of 60 is passed as
            // 60000.
            holder.createTime.setText(DateUtils2.formatFull(record.getPay_time() * 1000L));
            // Null text fields fall back to an empty string so that format and setText never get
            // null; the car place falls back to a slash instead.
            holder.orderNumber.setText(String.format(getResources().getString(R.string.pay_order_number), record.
                    getOrderno() == null ? "" : record.getOrderno()));
            holder.payForMoney.setText(String.valueOf(record.getMoney()));
            holder.carLevel.setText(record.getPark_level() == null ? "" : record.getPark_level());
            holder.buyTimeLong.setText(String.format(getResources().getString(R.string.buy_long_time),
                    record.getMonth_num(),
                    record.getStart_date() == null ? "" : record.getStart_date(),
                    record.getEnd_date() == null ? "" : record.getEnd_date()));
            holder.payForStyle.setText(record.getPay_type() == null ? "" : record.getPay_type());
            holder.carportNumber.setText(record.getPark_place() == null ? "/" : record.getPark_place());
            return convertView;
        }
    }

    private void loadRecords(final Long lastPayTime)
    {
        // With no network, no callback will end the pull animation, so it is ended here.
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            listView.onRefreshComplete();
            return;
        }

        showLoadingDialog();
        BusinessApi.getInstance().getCarChargeRecord(parkUserId, lastPayTime, new
                ResponseCallback<PayForRecordBean>()
                {

                    @Override
                    public void onSuccess(PayForRecordBean response)
                    {
                        // Both callbacks end the refresh and close the dialog before anything
                        // else, so an empty or failed reply never leaves the spinner running.
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                        // An empty page changes nothing: the rows and the list mode stay as they
                        // were, even on a pull-down.
                        if (response == null || response.getRows() == null || response.getRows().size() == 0)
                        {
                            return;
                        }
                        if (firstPage)
                        {
                            records.clear();
                        }
                        records.addAll(response.getRows());
                        adapter.setRecords(records);
                        // With pageSize 10, a reply of 7 rows turns pull-up off, while a full
                        // reply of 10 keeps both directions on.
                        if (response.getRows().size() < pageSize)
                        {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        else
                        {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }

                    @Override
                    public void onError(Request request, ResponseException e)
                    {
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                        Log.e("PayForRecord", "好想出了点问题");
                    }
                });
    }

    /**
     * Puts three spaces after the first cutIndex characters. For example, with cutIndex 1 a
     * 7-character code becomes its first character, three spaces, then the other 6. Empty input
     * and a cutIndex beyond the length return fixed messages, and cutIndex 0 returns the code
     * unchanged.
     */
    private String formatCarCode(String carCode, int cutIndex)
    {
        if (TextUtils.isEmpty(carCode))
        {
            return "这是一个空的车牌";
        }
        if (cutIndex == 0)
        {
            return carCode;
        }
        if (carCode.length() < cutIndex)
        {
            return "裁剪的不能大于字符串长度";
        }
        String s1 = carCode.substring(0, cutIndex);
        String s2 = carCode.substring(cutIndex);
        String s = s1 + "   " + s2;
        return s;
    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        mTitleBuilder
                .setTitleText("缴费记录");
    }

    @Override
    protected int getContentRes()
    {
        return R.layout.activity_pay_for_records;
    }

    private void setupRefresh()
    {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Restarts from 0 and marks the reply to replace the loaded rows.
                firstPage = true;
                loadRecords(0L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                firstPage = false;
                // With nothing loaded there is no pay time to page from, so the pull is ended at
                // once.
                if (records.size() < 1)
                {
                    listView.onRefreshComplete();
                    return;
                }
                // The last loaded row's pay time is sent with the request for the next page.
                loadRecords(records.get(records.size() - 1).getPay_time());
            }
        });
    }

    private void initView()
    {
        TextView carCodeView = (TextView) findViewById(R.id.record_car_code);
        TextView villageNameTv = (TextView) findViewById(R.id.record_village_name);
        listView = (PullToRefreshListView) findViewById(R.id.record_listView);
        // Rows are separated by a 10 dp divider, converted to pixels.
        listView.getRefreshableView().setDividerHeight(AppUtils.dpToPx(this, 10.0F));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // A fixed placeholder name is shown when the village extra is absent.
        villageNameTv.setText(getIntent().getStringExtra(villageNameExtra) == null ? "示例小区":
                getIntent().getStringExtra(villageNameExtra));
        carCodeView.setText(formatCarCode(carCode, 1));
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the extra is missing.
        parkUserId = getIntent().getIntExtra(parkUserIdExtra, 1);
        carCode = getIntent().getStringExtra(carCodeExtra);
        // initView must run before loadRecords, which uses listView and adapter; the refresh
        // listener is attached only after the first request.
        initView();
        loadRecords(0L);
        setupRefresh();
    }
}
