/*
 * Confirms a parking payment whose spot id, discount, month count and amount arrive as intent
 * extras. The user picks a channel, stored in payType as "wx" (the default) or "alipay". The
 * confirm button calls submitPayment, which asks the server for a charge and hands the returned
 * string to PingppPayment. The payment result comes back through onActivityResult, which shows a
 * toast for the outcome and on success returns RESULT_OK with the same data to the caller.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.PingppPayment;
import com.lorvivia.zjh.utils.ToastUtils;
import com.pingplusplus.android.Pingpp;

import okhttp3.Request;

public class PayConfirmActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.ail_pay_scb)
    SmoothCheckBox ailPayScb;
    @BindView(R.id.wx_pay_scb)
    SmoothCheckBox wxPayScb;
    @BindView(R.id.rv_buy_ailpay)
    RelativeLayout rv_buy_ailpay;
    @BindView(R.id.rv_buy_balance)
    RelativeLayout rv_buy_wx;
    @BindView(R.id.btn_pay_confirm)
    Button btnPayConfirm;
    /**
     * These values are sent to the server unchanged, and int extras that are missing become 0.
     */
    private int discount;
    /**
     * Sent to the server as the channel; onCreate checks the wx box so the screen matches this
     * default.
     */
    private String payType = "wx";
    private String parkUserId;
    private int monthNum;
    private int amountPayable;


    private void initListener() {
        rv_buy_ailpay.setOnClickListener(this);
        rv_buy_wx.setOnClickListener(this);
        btnPayConfirm.setOnClickListener(this);
    }

    /**
     * Stops early with a toast when there is no network or the spot id is empty. A null server
     * result only closes the dialog. Otherwise the string goes to PingppPayment.startPayment, and
     * the dialog closes as soon as payment starts, not when it ends.
     */
    public void submitPayment(){
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }
        if(TextUtils.isEmpty(parkUserId)){
            ToastUtils.showTextToast(this , "业主车位ID为空");
            return;
        }
        showSubmitDialog(R.string.submiting);
        BusinessApi.getInstance().payForVideoBuy(parkUserId, discount, payType, monthNum, amountPayable, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(s == null) {
                    dismissSubmitDialog();
                    return;
                }
                PingppPayment.startPayment(PayConfirmActivity.this , s);
                dismissSubmitDialog();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissSubmitDialog();
                Log.e("ZZJ", "onError");
                ToastUtils.showTextToast(PayConfirmActivity.this , getResources().getString(R.string.pay_failure));
            }
        });

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.pay_confirm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are dropped without reaching super.
        if (requestCode != Pingpp.REQUEST_CODE_PAYMENT) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // A pay_result of "success" shows a toast, passes the data back with RESULT_OK and
            // closes the screen. "cancel" only shows a toast, and any other value counts as a
            // failure. A non-OK result code skips all of this and goes to super.
            String result = data.getStringExtra("pay_result");
            // 处理ping++回调参数
            switch (result){
                case "success"://支付成功
                    ToastUtils.showTextToast(this , getResources().getString(R.string.pay_success));
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case "cancel"://取消支付
                    ToastUtils.showTextToast(this , getResources().getString(R.string.pay_cancel));
                    break;
                default://支付失败
                    ToastUtils.showTextToast(this , getResources().getString(R.string.pay_failure));
                    break;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row sets payType and flips both check boxes, so exactly one box is checked.
            case R.id.rv_buy_ailpay:
                payType = "alipay";
                wxPayScb.setChecked(false);
                ailPayScb.setChecked(true);
                break;
            case R.id.rv_buy_balance:
                payType = "wx";
                wxPayScb.setChecked(true);
                ailPayScb.setChecked(false);
                break;
            case R.id.btn_pay_confirm:
                submitPayment();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        wxPayScb.setChecked(true);
        Intent intent = getIntent();
        // park_user_id is read as a String, and submitPayment refuses to run when it is null or
        // empty.
        parkUserId = intent.getStringExtra("park_user_id");
        discount = intent.getIntExtra("discount" , 0);
        monthNum = intent.getIntExtra("month_num" , 0);
        amountPayable = intent.getIntExtra("amount_payable" , 0);
        initListener();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pay_confirm;
    }
}
