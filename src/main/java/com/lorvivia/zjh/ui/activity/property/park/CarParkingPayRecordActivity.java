/*
 * Shows a vehicle's parking payment history as a list that grows page by page. onCreate reads the
 * plate, park name, user id and VIP flag from the intent, builds the list, and then requests the
 * first page with an empty cursor. Each successful page is appended to payRecords. The pay_time of
 * the page's last row becomes the cursor that the next pull-up sends back to the server. The
 * shared adapter renders payRecords, and the VIP flag decides whether the duration column shows
 * purchased months or parking time.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarParkingPayRecordBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.recyclerview.ListDividerDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

/**
 * 缴费订单记录
 */

public class CarParkingPayRecordActivity extends BaseActivity {
    /**
     * Shown as is under the plate; filled from the intent before initView reads it.
     */
    private String villageName = "";
    private String carCode = "";
    private TextView carNumberText, villageNameText;
    /**
     * Number of records asked for in each page request.
     */
    private int pageSize = 10;
    private PullToRefreshRecyclerView recordList;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list for the adapter; pages are appended and never replaced, so it holds every
     * record loaded so far.
     */
    private List<CarParkingPayRecordBean.RowsBean> payRecords = new ArrayList<>();
    private TextView noDataText;
    private String parkUserId;
    /**
     * Read from the "vip_flag" extra, defaulting to true when absent; it decides which duration
     * label and text each row shows.
     */
    private boolean vipFlag;
    /**
     * Paging cursor: the pay_time of the last row received, sent with the next pull-up request.
     */
    private String lastPayTime;
    /**
     * Requests one page of pageSize records after the given cursor; an empty string asks for the
     * first page. Without a user id nothing is requested and no loading dialog appears.
     */
    private void loadPayRecords(String lastPayTime) {
        if(TextUtils.isEmpty(parkUserId))
            return;
        showLoadingDialog();
        BusinessApi.getInstance().getCarParkingPayRecords(parkUserId, lastPayTime, pageSize, new ResponseCallback<CarParkingPayRecordBean>() {
            @Override
            public void onSuccess(CarParkingPayRecordBean response) {
                recordList.onRefreshComplete();
                dismissLoadingDialog();
                // The empty state replaces the list only when the response is null or the very
                // first page is empty. An empty page after a pull-up leaves the loaded rows
                // visible.
                if (response == null || (response.getRows().size() == 0 && !loadingMore)) {
                    noDataText.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.GONE);
                    return;
                }
                List<CarParkingPayRecordBean.RowsBean> list = response.getRows();
                int size = list.size();
                // An empty page keeps the previous cursor, so another pull-up repeats the same
                // request.
                if(size >0 ){
                    CarParkingPayRecordActivity.this.lastPayTime = list.get(size-1).getPay_time();
                }
                payRecords.addAll(list);
                adapter.notifyDataSetChanged();
                // Keeps pull-up as the only gesture after each page arrives.
                recordList.setMode(PullToRefreshRecyclerView.Mode.PULL_FROM_END);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                recordList.onRefreshComplete();
                // A failed request hides the list only when nothing has loaded yet; rows from
                // earlier pages stay.
                if (payRecords.isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.GONE);
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * False until the first pull-up; lets onSuccess tell the initial load apart from a paging
     * request.
     */
    private boolean loadingMore = false;
    private void initRefresh() {
        // Pull-down does nothing here; the mode is fixed at PULL_FROM_END, so only pull-up reaches
        // this listener.
        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadingMore = true;
                loadPayRecords(lastPayTime);
            }

        });
    }
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemCount() {
            // The count follows payRecords, so calling notifyDataSetChanged after an append shows
            // the new rows.
            return payRecords != null ? payRecords.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CarParkingPayRecordBean.RowsBean bean = payRecords.get(position);
            // The cast holds because onCreateViewHolder creates only PayRecordHolder instances.
            PayRecordHolder recordHolder = (PayRecordHolder) holder;
            recordHolder.timeView.setText(formatPayTime(bean.getPay_time()));
            recordHolder.timeTitleView.setText(vipFlag?"购买时长":"停车时长");
            // VIP rows build the text from the month count followed by the start and end dates in
            // parentheses, e.g. month_num 3 with its date range. Other rows show the server's
            // park_time string unchanged.
            String parkTime = vipFlag?bean.getMonth_num()+"个月("+bean.getStart_date()+"至"+bean.getEnd_date()+")"
                    :bean.getPark_time();
            recordHolder.payTimeView.setText(parkTime);
            // The "0.00" pattern always prints two decimals, so 5 becomes "5.00" and 3.5 becomes
            // "3.50" before the currency suffix.
            recordHolder.flowerPayView.setText(new DecimalFormat("0.00").format(bean.getFlower_money()) + "元");
            recordHolder.payTypeView.setText(bean.getPay_type());
            recordHolder.payMoneyView.setText(new DecimalFormat("0.00").format(bean.getMoney()) + "元");
            recordHolder.orderNoView.setText(bean.getOrderno());

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            View itemView = getLayoutInflater().inflate(R.layout.item_car_parking_pay_record, null);
            PayRecordHolder recordHolder = new PayRecordHolder(itemView);
            return recordHolder;
        }
    };

    /**
     * pay_time arrives as whole seconds in a string, and appending "000" turns it into
     * milliseconds without arithmetic, e.g. "1500000000" becomes 1500000000000. The string must
     * hold digits only, or the Long constructor throws NumberFormatException. The output uses the
     * device's default time zone.
     */
    private static String formatPayTime(String payTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long milis = new Long(payTime + "000");
        Date date = new Date(milis);
        return dateFormat.format(date);

    }

    private void initView() {
        carNumberText = (TextView) findViewById(R.id.tv_pay_car_number);
        noDataText = (TextView) findViewById(R.id.tv_not_data);
        villageNameText = (TextView) findViewById(R.id.tv_village_name);
        recordList = (PullToRefreshRecyclerView) findViewById(R.id.pay_car_recyclerview);
        recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        layoutManager = new LinearLayoutManager(this);
        recordList.getRefreshableView().addItemDecoration(new ListDividerDecoration(this, 1, 20, Color.parseColor("#F5F5F5")));
        recordList.getRefreshableView().setLayoutManager(layoutManager);
        recordList.getRefreshableView().setAdapter(adapter);
        // Inserts a middle dot after the first two characters, e.g. "AB1234" becomes "AB·1234". A
        // non-empty code shorter than two characters would make substring throw.
        if (!TextUtils.isEmpty(carCode)) {
            String carCodePref = carCode.substring(0, 2);
            String carCodeSuf = carCode.substring(2, carCode.length());
            carNumberText.setText(carCodePref + "·" + carCodeSuf);
        }
        villageNameText.setText(villageName);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.car_parking_pay_record);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_parking_pay_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carCode = getIntent().getStringExtra("car_cod");
        vipFlag = getIntent().getBooleanExtra("vip_flag",true);
        villageName = getIntent().getStringExtra("village_name");
        parkUserId = getIntent().getStringExtra("park_user_id");
        // Extras are read first because initView uses carCode and villageName. Views are built
        // before the first request because its callbacks touch recordList and noDataText.
        initView();
        initRefresh();
        loadPayRecords("");
    }

    /**
     * Caches an item's text views once, when the holder is created, so binding only has to set
     * text.
     */
    class PayRecordHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView timeTitleView;
        TextView payTimeView;
        TextView flowerPayView;
        TextView payTypeView;
        TextView payMoneyView;
        TextView orderNoView;
        public PayRecordHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            timeTitleView = (TextView) itemView.findViewById(R.id.tv_time_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            payTimeView = (TextView) itemView.findViewById(R.id.tv_pay_time);
            flowerPayView = (TextView) itemView.findViewById(R.id.tv_flower_pay);
            payTypeView = (TextView) itemView.findViewById(R.id.tv_pay_type);
            payMoneyView = (TextView) itemView.findViewById(R.id.tv_pay_money);
            orderNoView = (TextView) itemView.findViewById(R.id.tv_order_num);

        }
    }
}
