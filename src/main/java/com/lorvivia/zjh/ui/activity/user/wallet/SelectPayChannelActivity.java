/*
 * Lets the user pick a payment channel and submit either a wallet recharge or a village reward
 * payment, chosen by the "payment_type" extra that initData reads. A confirm tap checks the
 * network and reads the channel from the AggregatePayView. It then calls a BusinessApi method with
 * the shared payCallback, which hands a non-null response to PingppPayment.startPayment. The
 * payment result returns through onActivityResult, which branches on "pay_result" and paymentType
 * to show a recharge dialog, open reward screens or finish with the result. The amount field is
 * written at submit time and read later by the recharge dialog.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.RewardSuccessActivity;
import com.lorvivia.zjh.ui.view.AggregatePayView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.PingppPayment;
import com.lorvivia.zjh.utils.ToastUtils;
import com.pingplusplus.android.Pingpp;

import java.util.List;

import okhttp3.Request;

/**
 * 支付方式选择界面
 */
public class SelectPayChannelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 1 selects submitPayment (recharge) and 2 selects submitVillagePayment (reward); any other
     * value, including the default 0 when the extra is absent, starts no request and on success
     * takes the branch that finishes with RESULT_OK.
     */
    private int paymentType;
    @BindView(R.id.charge_aggregate_pay)
    AggregatePayView mAggregatePayView;
    @BindView(R.id.btn_pay_confirm)
    Button mPayConfirm;
    /**
     * Starts as "wx" but is overwritten by startPayment from the pay view before every submission.
     */
    private String payChannel = "wx";
    /**
     * Stays null until one of the submit methods runs; showRechargeSuccessDialog puts it into its
     * message.
     */
    private String amount;
    /**
     * Both submit paths share this callback. A null response ends the attempt here. A non-null one
     * goes to PingppPayment.startPayment, and the button stays disabled until onActivityResult.
     */
    private ResponseCallback<String> payCallback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(String response) {
            if (response == null) {
                dismissSubmitDialog();
                mPayConfirm.setClickable(true);
                return;
            }
            PingppPayment.startPayment(SelectPayChannelActivity.this, response);
            dismissSubmitDialog();
        }

        @Override
        public void onError(Request call, ResponseException e) {
            dismissSubmitDialog();
            // Lets the user retry after a request error by restoring the button.
            ToastUtils.showTextToast(SelectPayChannelActivity.this, getResources().getString(R.string.pay_failure));
            mPayConfirm.setClickable(true);
        }
    };

    private void showPraiseAndOpenDynamic() {
        ToastUtils.showResToast(getApplicationContext(), R.string.praise_ok);
        Intent intent2 = new Intent(this, DynamicActivity.class);
        // CLEAR_TOP returns to an existing DynamicActivity in the task, removing activities above
        // it, instead of stacking a new one; this screen is not finished here.
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
    }

    private void openRewardSuccess() {
        Intent intent1 = new Intent(this, RewardSuccessActivity.class);
        startActivity(intent1);
        // Finishing keeps Back on the success screen from returning to this payment screen.
        finish();
    }

    private void openMyWallet() {
        Intent intent = new Intent(this, MyWalletActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Parses the "village_id" extra as a long and returns true on the first cottage with that
     * village ID. A missing or empty extra becomes 0. Example: extra "15" and cottages with IDs 3
     * and 15 gives true.
     */
    private boolean isVillageMatched(List<CottageBean> cottages) {
        String villageStr = getIntent() == null ? "" : getIntent().getStringExtra("village_id");
        long villageId = TextUtils.isEmpty(villageStr) ? 0L : Long.valueOf(villageStr);
        for (CottageBean bean : cottages) {
            if (bean.getVillageID() == villageId) {
                return true;
            }
        }
        return false;
    }

    private void submitVillagePayment() {
        final Intent intent = getIntent();
        String villageId = intent.getStringExtra("village_id");
        amount = intent.getStringExtra("amount");
        String toId = intent.getStringExtra("to_id");
        // sender_id falls back to 0 when the extra is absent.
        long senderId = intent.getLongExtra("sender_id", 0L);
        String reason = intent.getStringExtra("reason");
        // The progress dialog shown here is dismissed by payCallback on every outcome.
        showSubmitDialog(R.string.submiting);
        BusinessApi.getInstance().rewardUpDate(villageId, amount, toId, senderId,
                reason, payChannel, payCallback);
    }

    private void submitPayment() {
        // The recharge amount comes from "payment_amount", unlike the village path, which uses
        // "amount".
        amount = getIntent().getStringExtra("payment_amount");
        showSubmitDialog(R.string.submiting);
        BusinessApi.getInstance().walletPayMoney(amount, payChannel, payCallback);
    }

    /**
     * Confirming opens MyWalletActivity with CLEAR_TOP; the cancel callback does nothing, so this
     * screen stays underneath.
     */
    private void showRechargeSuccessDialog() {
        SimpleDialog.Builder builder = SimpleDialog.create(this, getSupportFragmentManager());
        builder.setTitle("充值成功");
        builder.setMessage("您已成功充值" + amount + "元");
        builder.setPositiveButtonId(R.string.confirm);
        SimpleDialog simpleDialog = (SimpleDialog) builder.show();
        simpleDialog.setListener(new ISimpleDialogListener() {
            @Override
            public void onSelected(int buttonId) {
                openMyWallet();
            }

            @Override
            public void onCanceled(int buttonId) {
            }
        });
    }

    private void initData() {
        ButterKnife.bind(this);
        if (getIntent() != null) {
            paymentType = getIntent().getIntExtra("payment_type", 0);
        }
    }

    private void initListener() {
        mPayConfirm.setOnClickListener(this);
    }

    public void startPayment() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            mPayConfirm.setClickable(true);
            return;
        }
        // The channel is read at tap time, so the last selection in the pay view before confirming
        // is the one submitted.
        payChannel = mAggregatePayView.getPayType(this);
        switch (paymentType) {
            case 2:
                submitVillagePayment();
                break;
            case 1:
                submitPayment();
                break;
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.pay_confirm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes return early without reaching super.onActivityResult.
        if (requestCode != Pingpp.REQUEST_CODE_PAYMENT) {
            return;
        }
        // Results other than RESULT_OK skip this block and go to super.onActivityResult.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("pay_result");

            // Only "success" and "cancel" are told apart; any other value is reported as a
            // failure.
            switch (result) {
                case "success":
                    switch (paymentType) {
                        case 2:
                            List<CottageBean> cottages = VillageManager.getInstance().getCottages();
                            // The reward goes to the praise toast and DynamicActivity only when
                            // the user has cottages and one matches the village; otherwise
                            // RewardSuccessActivity opens and this screen finishes.
                            if (cottages != null && cottages.size() > 0 && isVillageMatched(cottages)) {
                                showPraiseAndOpenDynamic();
                            } else {
                                openRewardSuccess();
                            }
                            break;
                        case 1:
                            showRechargeSuccessDialog();
                            AnalyticsHelper.fillCommonProperties(this, "me_wallet_rechargenow_recharge_pay_success", null);
                            break;
                        default:
                            ToastUtils.showTextToast(this, getResources().getString(R.string.pay_success));
                            // Hands the Pingpp result intent back to the caller unchanged.
                            setResult(Activity.RESULT_OK, data);
                            finish();
                            break;
                    }
                    break;
                case "cancel":
                    ToastUtils.showTextToast(this, getResources().getString(R.string.pay_cancel));
                    break;
                default:
                    ToastUtils.showTextToast(this, getResources().getString(R.string.pay_failure));
                    break;
            }
            // Runs after success, cancel and failure alike, so the button works again whatever the
            // payment outcome.
            mPayConfirm.setClickable(true);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_confirm:
                // Disabled before submitting to block repeated taps. It is re-enabled in
                // onActivityResult when the result is RESULT_OK, or when no payment is started.
                mPayConfirm.setClickable(false);
                startPayment();
                AnalyticsHelper.fillCommonProperties(this, "me_wallet_rechargenow_recharge_pay", null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData binds views through ButterKnife before initListener touches mPayConfirm, which
        // is still null until then.
        initData();
        initListener();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_payment_channel;
    }
}
