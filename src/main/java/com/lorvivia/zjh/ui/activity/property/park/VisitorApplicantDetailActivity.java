/*
 * Shows one visitor application passed in the intent as a serialized record: address, creation
 * time, number of visitors, car type and plate, and the fee figures. onCreate binds the views
 * first and then initData fills them, leaving them blank when there is no record.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.os.Bundle;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.DateUtils2;

//访客申请详情
public class VisitorApplicantDetailActivity extends BaseActivity {
    private TextView addressText;
    private TextView invitedTimeText;
    private TextView inviteNumberText;
    private TextView carTypeText;
    private TextView carCodeText;
    private TextView beforehandCostText;
    private TextView parkCostText;
    private TextView returnMoneyText;

    /**
     * Returns early when the intent carries no record. Null text fields become empty strings, and
     * a null create time is passed to the formatter as 0.
     */
    private void initData() {
        VisitorRecordBean.RowsBean record = (VisitorRecordBean.RowsBean) getIntent().getSerializableExtra(VisitorRecordFragment.ARG_BEAN);
        if (record == null) {
            return;
        }
        this.addressText.setText(record.getUser_place() == null ? "" : record.getUser_place());
        // create_time is in seconds, so multiplying by 1000 gives milliseconds for the formatter.
        this.invitedTimeText.setText(DateUtils2.formatDateTime(record.getCreate_time() == null ? 0 : record.getCreate_time() * 1000));
        this.inviteNumberText.setText(String.valueOf(record.getInvite_num()));
        this.carTypeText.setText(record.getInvite_car_type() == null ? "" : record.getInvite_car_type());
        this.carCodeText.setText(record.getInvite_car_id() == null ? "" : record.getInvite_car_id());
        // If either amount is null, all three money fields stay unset, because the difference
        // needs both values.
        if (record.getAdv_money() == null || record.getPay_money() == null) {
            return;
        }

        this.beforehandCostText.setText(String.format(getString(R.string.pay_money_yuan), record.getAdv_money()));
        this.parkCostText.setText(String.format(getString(R.string.pay_money_yuan), record.getPay_money()));
        // Both branches show the absolute difference. For example, advance 20 and fee 15 give 5,
        // and advance 10 and fee 15 also give 5.
        if (record.getAdv_money() > record.getPay_money()) {
            this.returnMoneyText.setText(String.format(getString(R.string.pay_money_yuan), record.getAdv_money() - record.getPay_money()));
        } else {
            this.returnMoneyText.setText(String.format(getString(R.string.pay_money_yuan), record.getPay_money() - record.getAdv_money()));

        }

    }

    /**
     * Binds every view that initData later writes to, so it has to run first.
     */
    private void initView() {
        this.addressText = (TextView) this.findViewById(R.id.address_owner);
        this.invitedTimeText = (TextView) this.findViewById(R.id.invited_time);
        this.inviteNumberText = (TextView) this.findViewById(R.id.invite_number);
        this.carTypeText = (TextView) this.findViewById(R.id.car_type);
        this.carCodeText = (TextView) this.findViewById(R.id.car_code);
        this.beforehandCostText = (TextView) this.findViewById(R.id.beforehand_cost);
        this.parkCostText = (TextView) this.findViewById(R.id.park_cost);
        this.returnMoneyText = (TextView) this.findViewById(R.id.return_money);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("访客申请详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_visitor_application_detail;
    }
}
