/*
 * Lets the user choose a number of flowers, priced at 1.0 each, pay for them through a channel
 * picker, and then offers to open the reward page. onCreate finds the views, reads the extras and
 * wallet balance, and wires the plus, minus and pay buttons and a watcher on the count field,
 * which together keep flowerCount, flowerMoney and the price text in step. Paying sends an order
 * to the business API; a balance payment finishes at once, while other channels hand the returned
 * charge to Ping++ and get the outcome in onActivityResult. The success dialog is shown only while
 * fragments are resumed; otherwise paySucceeded holds it until onResumeFragments.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.WalletBean;
import com.lorvivia.zjh.dialog.BuyFlowerResultDialog;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicActivity;
import com.lorvivia.zjh.ui.view.AggregatePayView;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.PingppPayment;
import com.lorvivia.zjh.utils.ToastUtils;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;

import okhttp3.Request;

/**
 * 购买花朵
 */
public class BuyFlowerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 加
     */
    ImageButton addButton;
    /**
     * 减
     */
    ImageButton subtractButton;

    /**
     * 花朵数量
     */
    int flowerCount = 10;

    /**
     * 输入的花朵数量
     */
    EditText numberInput;

    /**
     * 实际花费
     */
    float flowerMoney;

    /**
     * 金额提示
     */
    TextView moneyTipText;

    /**
     * 提交支付
     */
    Button payButton;

    /**
     * 支付渠道
     */
    String payChannel;

    /**
     * 是否来自奖赏页
     */
    private boolean fromRewardPage = false;

    /**
     * 聚合支付
     */
    AggregatePayView payView;

    /**
     * Balance given to the pay view; taken from the total_money extra, and a value of 0 there
     * makes initData fetch it from the server.
     */
    private float balance;

    /**
     * True when a payment has succeeded but its dialog has not been shown yet; cleared just before
     * showing, so the dialog opens once.
     */
    private boolean paySucceeded = false;

    /**
     * True between onResumeFragments and onPause.
     */
    private boolean fragmentsResumed = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_flower_buy;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.buy_flowers);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        fragmentsResumed = true;
        // A Ping++ success is reported in onActivityResult, which runs before the activity
        // resumes, so the dialog waits for this point.
        if (paySucceeded) {
            paySucceeded = false;
            showBuySuccessDialog();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so a reply that arrives while paused stores the success
        // instead of opening a dialog.
        fragmentsResumed = false;
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes to moneyTipText and payView and
        // bindListeners attaches to the views it finds; the watcher is added after initView sets
        // the text to 10, so that text does not pass through it.
        initView();
        initData();
        bindListeners();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        addButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        numberInput.addTextChangedListener(new AmountTextWatcher());
    }

    /**
     * 获取钱包余额
     */
    private void loadBalance() {
        // Without a network the screen can neither show a balance nor pay, so it closes after the
        // toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.no_available_network);
            finish();
            return;
        }
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        // With no logged-in user nothing is requested and the balance stays 0.
        if (loginJsonBean == null) {
            return;
        }
        BusinessApi.getInstance().getWalletDetail(loginJsonBean.userID, new ResponseCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean data) {
                // The reply may arrive after the user has left; isFinishing stops updates to a
                // closing screen.
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                balance = data.getMoney_amount();
                payView.setBalance(balance);
                // Uses the current price, which may have changed while the request was in flight.
                payView.updateBalance(flowerMoney, balance);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                ToastUtils.showToast(getApplicationContext(), e.getMessage());
            }
        });
    }

    /**
     * 购买成功
     */
    private void showBuySuccessDialog() {
        AnalyticsHelper.fillCommonProperties(this, "home_shangfa_huayuchui_purchase_pay_success", null);
        // The count is read when the dialog opens, so a purchase of 12 flowers formats buy_success
        // with 12.
        String title = String.format(getResources().getString(R.string.buy_success), flowerCount);
        String okText = getResources().getString(R.string.go_reward_page);
        String cancelText = getResources().getString(R.string.do_it_later);
        final BuyFlowerResultDialog dialog = new BuyFlowerResultDialog(title, okText, cancelText);
        dialog.setIconRes(R.drawable.ic_yes_success_nomarl);
        dialog.setListener(new BuyFlowerResultDialog.ResultListener() {
            @Override
            public void onConfirm() {
                // Either choice closes this screen; confirm also opens the reward page unless the
                // user came from it, so that page is not opened a second time.
                if (!fromRewardPage) {//不是从奖赏页面过来时，跳转到奖赏页面
                    Intent intent = new Intent(BuyFlowerActivity.this, DynamicActivity.class);
                    BuyFlowerActivity.this.startActivity(intent);
                }
                BuyFlowerActivity.this.finish();
            }

            @Override
            public void onCancel() {
                BuyFlowerActivity.this.finish();
            }
        });
        // Shown as a fragment, which is why callers wait for fragmentsResumed.
        dialog.show(BuyFlowerActivity.this.getSupportFragmentManager(), "dialog");
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        payChannel = payView.getPayType(this);
        // A null channel from the pay view stops the order and re-enables the button that onClick
        // disabled.
        if (payChannel == null) {
            payButton.setClickable(true);
            return;
        }
        PingppLog.DEBUG = true;
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginJsonBean == null) {
            return;
        }
        Long villageID = ZJHApplication.getInstance().getDefaultVillage().getVillageID();
        Long userID = loginJsonBean.getUserID();
        // A missing user ID throws instead of sending an order without one.
        if (userID == null)
            throw new IllegalArgumentException("userID is null");
        // flowerCount is 0 only after the watcher found the field empty or not numeric.
        if (flowerCount == 0) {
            ToastUtils.showToast(this, "请输入购买花朵数量");
            payButton.setClickable(true);
            return;
        }
        // Every callback path below dismisses this progress dialog.
        showSubmitDialog(R.string.submiting);
        AnalyticsHelper.fillCommonProperties(this, "home_shangfa_huayuchui_purchase_pay", null);
        BusinessApi
                .getInstance()
                .buyFlower(villageID, flowerCount, payChannel,
                        flowerMoney, userID, new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String charge) {

                                // Balance payments need no external payment step, so success is
                                // shown at once when the activity is resumed; otherwise
                                // onResumeFragments opens the dialog later. Other channels
                                // pass the returned charge to Ping++, and the outcome comes back
                                // in onActivityResult.
                                if (payChannel.equals("yepay")) {
                                    dismissSubmitDialog();
                                    paySucceeded = true;
                                    if (fragmentsResumed) {
                                        paySucceeded = false;
                                        showBuySuccessDialog();
                                    }
                                    payButton.setClickable(true);
                                    return;
                                }
                                PingppPayment.startPayment(BuyFlowerActivity.this, charge);
                                dismissSubmitDialog();
                            }

                            @Override
                            public void onError(Request request, ResponseException e) {
                                dismissSubmitDialog();
                                ToastUtils.showToast(getApplicationContext(), e.getMessage());
                                payButton.setClickable(true);
                            }
                        });
    }

    /**
     * Reads the entry extras, then sets the starting price from the default count of 10, so 10
     * flowers show 10.0.
     */
    private void initData() {
        if (getIntent() != null) {
            //从奖赏页面过来
            fromRewardPage = getIntent().getBooleanExtra("from_reward_page", false);
            balance = getIntent().getFloatExtra("total_money", 0f);
        }
        flowerMoney = flowerCount * 1.0f;
        moneyTipText.setText(String.format(getString(R.string.buy_flower_money_tip), flowerCount, flowerMoney));
        // A balance of 0, whether missing or really zero, is fetched from the server; any other
        // value passed in is used as is.
        if (balance == 0f) {
            loadBalance();
        } else {
            payView.setBalance(balance);
            payView.updateBalance(flowerMoney, balance);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        addButton = (ImageButton) this.findViewById(R.id.buy_flower_num_add_btn);
        subtractButton = (ImageButton) this.findViewById(R.id.buy_flower_num_subtract_btn);
        numberInput = (EditText) this.findViewById(R.id.buy_flower_num_et);
        // Matches the initial flowerCount of 10; the watcher is not attached yet, so this setText
        // does not trigger it.
        numberInput.setText("10");
        numberInput.requestFocus();
        moneyTipText = (TextView) this.findViewById(R.id.buy_flower_money_tip_tv);
        payButton = (Button) this.findViewById(R.id.buy_flower_pay_btn);
        payView = (AggregatePayView) findViewById(R.id.buy_flower_aggregate_pay);
        // Default channel until submitPayment replaces it with the pay view's choice.
        payChannel = "wx";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_flower_num_add_btn:
                // The plus button stops at 9999; pressing it at that count changes nothing.
                if (flowerCount == 9999) {
                    return;
                }
                flowerCount = flowerCount + 1;
                // setText also triggers AmountTextWatcher, which parses the same number and
                // recomputes the price and pay view, so the result matches the lines that follow.
                numberInput.setText(String.valueOf(flowerCount));
                flowerMoney = flowerCount * 1.0f;
                moneyTipText.setText(String.format(getString(R.string.buy_flower_money_tip), flowerCount, flowerMoney));
                payView.updateBalance(flowerMoney, balance);
                break;
            case R.id.buy_flower_num_subtract_btn:
                // The minus button stops at 1; the count can only reach 0 by clearing or mistyping
                // the field.
                if (flowerCount == 1) {
                    return;
                }
                flowerCount = flowerCount - 1;
                numberInput.setText(String.valueOf(flowerCount));
                flowerMoney = flowerCount * 1.0f;
                moneyTipText.setText(String.format(getString(R.string.buy_flower_money_tip), flowerCount, flowerMoney));
                break;
            case R.id.buy_flower_pay_btn:
                // Disabled to block repeated submits. It is enabled again after a balance payment
                // succeeds, when the payment screen returns RESULT_OK, or when the count is 0 or
                // the order fails, so the user can try again.
                payButton.setClickable(false);
                submitPayment();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // pay_result is compared with success and cancel, and any other value is shown as
                // a failure; success only sets the flag, which onResumeFragments acts on next.
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    paySucceeded = true;
                } else if ("cancel".equals(result)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.pay_cancel));
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.pay_failure));
                }
                payButton.setClickable(true);
            }
        } else {
            // Other request codes are left to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps flowerCount and the price in step with what is typed; where it rewrites the field, it
     * runs again on its own output.
     */
    private class AmountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String amount = s.toString();
            numberInput.setCursorVisible(true);
            // Moves the cursor to the end after every change, including the setText calls made by
            // the buttons and by this watcher.
            numberInput.setSelection(s.length());
            //第一位为0时, 去掉第一个字符
            if (amount.length() > 1 && amount.startsWith("0")) {
                // The shorter text re-triggers this watcher, so typing 5 after a 0 turns 05 into
                // 5, which is then parsed; the return skips handling the old text.
                numberInput.setText(amount.substring(1));
                return;
            }
            //为空或不是数字
            if (TextUtils.isEmpty(s) || !TextUtils.isDigitsOnly(s)) {
                // Writing 0 re-enters the watcher with a one-digit string, which is parsed as 0,
                // so the price becomes 0.0 and submitPayment refuses to order.
                flowerCount = 0;
                numberInput.setText("0");
                return;
            }
            //处理数字
            flowerCount = Integer.valueOf(amount);
            flowerMoney = flowerCount * 1.0f;
            moneyTipText.setText(String.format(getString(R.string.buy_flower_money_tip), flowerCount, flowerMoney));
            payView.updateBalance(flowerMoney, balance);
        }
    }
}
