/*
 * Lets a user renew a parking space: it loads the space's current term and fee options for the
 * park user id passed in the intent, shows the options as a two-column grid, works out the amount
 * and new period for the chosen option, and submits the payment. loadData clears per-order state
 * and fetches the data, and refreshUI fills the views and rebinds the grid. Binding position 0
 * selects the first option, which sets payAmount, monthNum, startTime and endTime; submitPayment
 * and goPaySuccess later read these fields. Depending on the pay type, payment goes straight to
 * the success screen, to a POS QR screen, or through Pingpp. Results come back in
 * onActivityResult, where the success screen's answer either reloads or finishes.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CarportMessageBean;
import com.lorvivia.zjh.bridge.WalletBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.QrCodeForPosActivity;
import com.lorvivia.zjh.ui.view.AggregatePayView;
import com.lorvivia.zjh.ui.view.dialog.ParkPeyDesDialog;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.PingppPayment;
import com.lorvivia.zjh.utils.ToastUtils;
import com.pingplusplus.android.Pingpp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CarParkingPaymentActivity extends BaseActivity {

    private String orderNo;
    private int villageId;
    /**
     * Money of the selected fee option; it is sent as the payment amount and passed to the pay
     * view's balance check. Reset to 0 by loadData.
     */
    private float payAmount;
    /**
     * Only ever set to 0 in this class; submitPayment sends it and uses it, together with
     * payAmount, to decide whether the chosen pay method is sent.
     */
    private float extraAmount;
    /**
     * Money of each fee option, index-aligned with feeList; rebuilt by refreshUI before the grid
     * is rebound.
     */
    private float[] feeAmounts;

    /**
     * Milliseconds of the last day of the new period, computed by updatePeriodText; 0 until a
     * period is computed. goPaySuccess and onActivityResult count days from the day after it.
     */
    private long endTime;
    /**
     * Milliseconds of the first day of the new period, which is the day after the current term
     * ends.
     */
    private long startTime;
    /**
     * Months of the selected option, sent with the payment.
     */
    private int monthNum;

    /**
     * Read from the intent and recomputed after the success screen returns; a value above 0 shows
     * the overdue display and asks for confirmation before paying.
     */
    private int overtimeDays = 0; // 过期天数
    /**
     * 0 means no id was given, and loadData then fetches nothing.
     */
    private int parkUserId;

    /**
     * Every holder the adapter has created, in creation order. onFeeClick reads each holder's
     * adapter position as its fee position.
     */
    private List<FeeViewHolder> feeHolders = new ArrayList<>();
    /**
     * Index into feeList and feeAmounts; it is set back to 0 whenever position 0 is bound.
     */
    private int selectedFeeIndex = 0;
    private float couponAmount = 0;
    /**
     * Wallet balance; a value of 0 makes updatePayAmount fetch it again, so a real zero balance is
     * re-fetched on every selection.
     */
    private float balance = 0;
    private String payMethod = null;

    private View containerView;
    private TextView villageNameView;
    private TextView licensePlateView;
    private TextView expireDateView;
    private TextView spareDaysView;
    private TextView spareDaysLabelView;
    private TextView periodView;
    private RecyclerView feeRecyclerView;
    private AggregatePayView aggregatePayView;
    private Button payButton;

    /**
     * Reads feeList directly, so assigning a new list only shows after notifyDataSetChanged.
     */
    private RecyclerView.Adapter feeAdapter;

    private List<CarportMessageBean.FeeBean> feeList = new ArrayList<>();

    private CarportMessageBean parkingInfo;

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_parking_payment;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.card_payment);
    }

    /**
     * Extras are read before loadData because loadData needs parkUserId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            parkUserId = getIntent().getIntExtra("Park_user_id", 0);
            overtimeDays = getIntent().getIntExtra("overtime_day", 0);
            villageId = getIntent().getIntExtra("village_id", 0);
        }

        initView();
        initListener();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pingpp result: a success opens the success screen, and anything else is only toasted.
        // This branch returns without calling super.
        if (resultCode == RESULT_OK && requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            switch (data.getStringExtra("pay_result")) {
                case "success":
                    goPaySuccess();
                    break;
                case "cancel":
                    ToastUtils.showTextToast(this, getResources().getString(R.string.pay_cancel));
                    break;
                default:
                    ToastUtils.showTextToast(this, getResources().getString(R.string.pay_failure));
                    break;
            }
            payButton.setClickable(true);
            return;
        } else if (requestCode == 8) {
            if (resultCode == -3) {
                long now = System.currentTimeMillis();
                // endTime still holds the paid period's end here, because loadData clears it only
                // afterwards. A negative day count becomes the overdue days (-3 gives 3) and
                // anything else gives 0.
                long spareDays = DateUtils2.daysBetween(DateUtils2.addDays(endTime, 1), now);
                overtimeDays = spareDays < 0 ? (int) Math.abs(spareDays) : 0;
                loadData();
            } else {
                finish();
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            goPaySuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        containerView = findViewById(R.id.sv_container);

        villageNameView = (TextView) findViewById(R.id.tv_payment_village_name);
        licensePlateView = (TextView) findViewById(R.id.tv_payment_license_plate_number);
        expireDateView = (TextView) findViewById(R.id.tv_payment_expire_date);
        spareDaysView = (TextView) findViewById(R.id.tv_payment_spare_days_number);
        spareDaysLabelView = (TextView) findViewById(R.id.tv_spare_days_number);
        periodView = (TextView) findViewById(R.id.tv_payment_period);
        feeRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        aggregatePayView = (AggregatePayView) findViewById(R.id.car_parking_aggregate_pay);
        payButton = (Button) findViewById(R.id.btn_payment_upload);
        initRecyclerView();
    }

    /**
     * Clears the amounts, endTime and parkingInfo before any early return, so the pay button
     * refuses to proceed until a fetch succeeds. The cleared balance forces a fresh wallet fetch.
     */
    private void loadData() {
        payAmount = 0;
        couponAmount = 0;
        extraAmount = 0;
        balance = 0;
        payMethod = null;
        endTime = 0;
        parkingInfo = null;
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showTextToast(this, getString(R.string.network_unavailable));
            return;
        }

        if (parkUserId == 0) {
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getCarportCharge(parkUserId, new ResponseCallback<CarportMessageBean>() {
            @Override
            public void onSuccess(CarportMessageBean bean) {
                dismissLoadingDialog();
                if (bean == null) {
                    return;
                }

                // A response that arrives after the activity started finishing is dropped.
                if (isFinishing()) {
                    return;
                }

                parkingInfo = bean;
                refreshUI();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                ToastUtils.showTextToast(getApplicationContext(), exception.getMessage());
            }
        });
    }

    private void refreshUI() {
        containerView.setVisibility(View.VISIBLE);
        villageNameView.setText(parkingInfo.getVillage_name() == null ? "" : parkingInfo.getVillage_name());
        licensePlateView.setText(parkingInfo.getCar_id() == null ? "" : parkingInfo.getCar_id());
        // end_time is a string of seconds, so it is scaled to milliseconds before formatting.
        expireDateView.setText(parkingInfo.getEnd_time() == null ? "-" :
                DateUtils2.formatWithSeconds(Long.valueOf(parkingInfo.getEnd_time()) * 1000));
        spareDaysView.setTextColor(Color.parseColor("#333333"));
        spareDaysView.setText(String.format(getString(R.string.spare_days_no_other),
                parkingInfo.getValid_life() == 0 ? 0 : parkingInfo.getValid_life()));
        spareDaysLabelView.setText("剩余天数");

        // When the space is overdue, the remaining-days value is replaced by the overdue days in
        // red, with a different label.
        if (overtimeDays > 0) {
            spareDaysView.setTextColor(Color.parseColor("#F6586E"));
            spareDaysView.setText(overtimeDays + "天");
            spareDaysLabelView.setText("过期天数");
        }

        // A null fee list becomes empty, so the grid shows no items.
        feeList = parkingInfo.getFee() != null ? parkingInfo.getFee() : new ArrayList<CarportMessageBean.FeeBean>();

        // Must be filled before notifyDataSetChanged, because binding position 0 reads
        // feeAmounts[0].
        feeAmounts = new float[feeList.size()];
        for (int i = 0; i < feeList.size(); i++) {
            feeAmounts[i] = feeList.get(i).getMoney();
        }

        feeAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        // Two columns; vertical scrolling of the grid is turned off.
        feeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        feeAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return feeList != null ? feeList.size() : 0;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((FeeViewHolder) holder).onBindViewHolder(feeList, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FeeViewHolder holder = new FeeViewHolder(View.inflate(CarParkingPaymentActivity.this, R.layout.item_car_parking_payment, null));
                // Every created holder is appended here and not removed, so onFeeClick can restyle
                // all of them.
                feeHolders.add(holder);
                return holder;
            }
        };

        feeRecyclerView.setAdapter(feeAdapter);
    }

    class FeeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout containerLayout;
        TextView typeText;

        FeeViewHolder(View view) {
            super(view);
            containerLayout = (RelativeLayout) view.findViewById(R.id.rl_container);
            typeText = (TextView) view.findViewById(R.id.tv_type);
        }

        /**
         * Selected holders get teal text and the check background; unselected ones get grey text
         * and a grey rounded frame.
         */
        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                typeText.setTextColor(Color.rgb(17, 147, 153));
                containerLayout.setBackgroundDrawable(ContextCompat.getDrawable(CarParkingPaymentActivity.this, R.drawable.ic_check_choose));
            } else {
                typeText.setTextColor(Color.rgb(188, 187, 187));
                containerLayout.setBackgroundDrawable(ContextCompat.getDrawable(CarParkingPaymentActivity.this, R.drawable.shape_round_rect_gray_frame));
            }
        }

        public void onBindViewHolder(List<CarportMessageBean.FeeBean> list, int position) {
            CarportMessageBean.FeeBean feeBean = list.get(position);

            // Each bind of position 0 resets the choice to the first option and recomputes the
            // amount and period. For example, if option 2 is selected and item 0 is then rebound,
            // selectedFeeIndex returns to 0.
            if (position == 0) {
                setSelectedState(true);
                selectedFeeIndex = 0;
                updatePayAmount(feeAmounts[selectedFeeIndex], couponAmount, false);
                updatePeriodText();
            }
            // Styles each item against the current selection, including items other than 0.
            setSelectedState(position == selectedFeeIndex);

            // For money 100 and 3 months, the label reads "100.00元/3个月".
            typeText.setText(new DecimalFormat("0.00").format(feeBean.getMoney()) + "元/"
                    + feeBean.getMonth_num() + "个月");
            // The tag carries the position that onFeeClick uses as the fee index.
            containerLayout.setTag(position);
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFeeClick(view);
                }
            });
        }
    }

    private void onFeeClick(View view) {
        if (feeAmounts == null || feeAmounts.length == 0) {
            ToastUtils.showTextToast(this, "未选择充值金额");
            return;
        }

        // The clicked item's tag becomes the new fee index.
        selectedFeeIndex = (int) view.getTag();

        for (int i = 0; i < feeHolders.size(); i++) {
            FeeViewHolder holder = feeHolders.get(i);

            // Each recorded holder compares its own adapter position with the index. Holders not
            // currently bound report -1 and get the unselected style.
            holder.setSelectedState(selectedFeeIndex == holder.getAdapterPosition());
        }
        updatePayAmount(feeAmounts[selectedFeeIndex], couponAmount, false);
        updatePeriodText();
    }

    private void updatePeriodText() {
        if (parkingInfo == null) {
            ToastUtils.showTextToast(this, "没有获取到详细信息");
            return;
        }
        if (parkingInfo.getFee() == null || parkingInfo.getFee().size() == 0) {
            ToastUtils.showTextToast(this, "没有获取到详细信息");
            return;
        }

        // monthNum follows the selection even when end_time is null; in that case the period,
        // startTime and endTime keep their old values.
        monthNum = parkingInfo.getFee().get(selectedFeeIndex).getMonth_num();
        if (parkingInfo.getEnd_time() == null) {
            return;
        }


        // Seconds are turned into milliseconds, and one day is added to start after the current
        // term. The end is start plus monthNum months minus one day. For example, with 3 months, a
        // term ending on day D gives a period from D+1 to the day before (D+1 plus 3 months).
        startTime = Long.valueOf(parkingInfo.getEnd_time());
        startTime = startTime * 1000;
        startTime = DateUtils2.addDays(startTime, 1);
        endTime = DateUtils2.addMonths(startTime, monthNum);
        endTime = DateUtils2.addDays(endTime, -1);

        String startFormat = DateUtils2.formatDate(startTime);
        String endFormat = DateUtils2.formatDate(endTime);

        // Both dates are coloured and joined with " 至 ".
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        SpannableString span1 = new SpannableString(startFormat);
        span1.setSpan(new ForegroundColorSpan(Color.parseColor("#3BD7D7")),
                0, span1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString span2 = new SpannableString(endFormat);
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#3BD7D7")),
                0, span2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.append(span1);
        ssb.append(" 至 ");
        ssb.append(span2);

        periodView.setText(ssb);
    }

    /**
     * 计算要支付的金额
     */
    private float[] updatePayAmount(float feeAmount, float couponAmount, boolean isDeductFull) {
        // Index 0 is the fee and index 1 is 0; both are copied into payAmount and extraAmount
        // before the balance display is updated.
        float[] amounts = new float[2];
        amounts[0] = feeAmount;
        amounts[1] = 0;

        this.payAmount = amounts[0];
        this.extraAmount = amounts[1];
        // The wallet fetch runs only when logged in and the cached balance is 0. The callback
        // reads payAmount when the response arrives, so a selection made in between is the one
        // shown.
        if (balance == 0 && ZJHApplication.getInstance().getLoginInfo() != null) {
            BusinessApi.getInstance().getWalletDetail(ZJHApplication.getInstance().getLoginInfo().userID, new ResponseCallback<WalletBean>() {
                @Override
                public void onSuccess(WalletBean bean) {
                    balance = bean.getMoney_amount();
                    aggregatePayView.setBalance(balance);
                    aggregatePayView.updateBalance(payAmount, balance);
                }

                @Override
                public void onError(Request request, ResponseException e) {
                    ToastUtils.showTextToast(getApplicationContext(), e.getMessage());
                }
            });
        } else {
            aggregatePayView.updateBalance(payAmount, balance);
        }

        return amounts;
    }

    private void initListener() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both guards stop payment until loadData has stored data with at least one fee
                // option.
                if (parkingInfo == null) {
                    ToastUtils.showTextToast(CarParkingPaymentActivity.this, "没有获取到详细信息");
                    return;
                }
                if (parkingInfo.getFee() == null || parkingInfo.getFee().size() == 0) {
                    ToastUtils.showTextToast(CarParkingPaymentActivity.this, "没有获取到详细信息");
                    return;
                }
                //判断是否过期，过期提示过期
                if (overtimeDays > 0) {
                    ParkPeyDesDialog.ExpiryDialogBuilder builder = new ParkPeyDesDialog.ExpiryDialogBuilder();
                    builder.setDays(overtimeDays + "");
                    builder.setStartDate(DateUtils2.formatDate(startTime));
                    builder.setEndDate(DateUtils2.formatDate(endTime));
                    ParkPeyDesDialog dialog = builder.create();
                    dialog.setCallback(new ParkPeyDesDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            submitPayment();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.show(getSupportFragmentManager(), "PayDesDialogBuilder_3");
                } else {
                    submitPayment();
                }
            }
        });
    }

    private void submitPayment() {
        // Ends without submitting when there is no network.
        if (!NetworkUtils.isNetworkConnected(CarParkingPaymentActivity.this)) {
            ToastUtils.showResToast(CarParkingPaymentActivity.this, R.string.network_unavailable);
            return;
        }
        payMethod = aggregatePayView.getPayType(CarParkingPaymentActivity.this);
        // If the pay view returns no pay type, nothing is submitted.
        if (payMethod == null) return;
        String payType;
        // The chosen method is sent unless payAmount is 0 and extraAmount is positive, in which
        // case an empty type is sent. For example, payAmount 0 with extraAmount 0 still sends the
        // method.
        if (payAmount != 0 || extraAmount <= 0) {
            payType = payMethod;
        } else {
            payType = "";
        }
        showSubmitDialog(R.string.submiting);
        // Disabled until the response arrives, so repeated taps cannot submit twice.
        payButton.setClickable(false);
        BusinessApi.getInstance().payForVideoBuy(parkUserId + "", extraAmount, payType, monthNum, payAmount, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                payButton.setClickable(true);
                dismissSubmitDialog();
                if (data == null) return;
                try {
                    JSONObject obj = new JSONObject(data);
                    // The order number is kept for the POS QR screen.
                    orderNo = obj.optString("order_no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty type or "yepay" goes straight to the success screen. "pospay" opens the
                // QR screen, and any other type hands the raw response to PingppPayment, whose
                // result returns under Pingpp.REQUEST_CODE_PAYMENT.
                if (TextUtils.isEmpty(payType) || "yepay".equals(payType)) {
                    goPaySuccess();
                } else if (!TextUtils.isEmpty(payType) && "pospay".equals(payType)) {

                    openPosPayment();
                } else {

                    PingppPayment.startPayment(CarParkingPaymentActivity.this, data);

                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                payButton.setClickable(true);
                dismissSubmitDialog();
            }
        });
    }

    private void openPosPayment() {
        Intent intent = new Intent(this, QrCodeForPosActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("order_money", String.valueOf(payAmount));
        // Request code 2 makes onActivityResult open the success screen when this returns
        // RESULT_OK.
        startActivityForResult(intent, 2);
    }

    private void goPaySuccess() {
        if (parkingInfo == null) {
            return;
        }
        // Counts days from the day after the new endTime to now. The park user id is passed as the
        // order_no extra. Request 8 lets onActivityResult reload or finish.
        long time_now = System.currentTimeMillis();
        long date_1_day = DateUtils2.addDays(endTime, 1);
        long day = DateUtils2.daysBetween(date_1_day, time_now);
        Intent intent = new Intent(this, CarParkingPaySuccessActivity.class);
        intent.putExtra("carId", parkingInfo.getCar_id());
        intent.putExtra("endTime", endTime);
        intent.putExtra("day", day);
        intent.putExtra("fromWhere", "carparking");
        intent.putExtra("order_no", parkingInfo.getPark_user_id());
        intent.putExtra("village_id", String.valueOf(villageId));
        startActivityForResult(intent, 8);
    }
}
