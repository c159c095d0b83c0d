/*
 * A payment chooser with balance, wx, alipay and pos rows, whose current choice is recorded in
 * payType as "yepay", "wx", "alipay" or "pospay". Row clicks go through onClick, which briefly
 * disables all rows and then calls the matching select method. Each select method sets payType,
 * checks its own box and unchecks the other three. updateBalance decides whether the balance row
 * may be chosen, and balanceEnough carries that decision into selectBalance and into the delayed
 * re-enable step. The confirm button hands payType to the registered PayClickListener.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.SPUtils;

public class AggregatePayView extends LinearLayout implements View.OnClickListener {
    /**
     * Starts as "wx" to match the wx box that initAttributes checks.
     */
    private String payType = "wx";

    private Context context;
    private RelativeLayout balanceLayout, wxLayout, alipayLayout, posLayout;
    private SmoothCheckBox balanceCheckBox, wxCheckBox, alipayCheckBox, posCheckBox;
    private TextView notEnoughText, surplusText;
    private Button confirmButton;

    /**
     * Set once the charging warning has been shown, so getPayType warns only the first time.
     */
    private boolean balanceWarningShown = false;
    /**
     * Guards selectBalance and the delayed re-enable of the balance row; stays true until
     * updateBalance finds the balance short.
     */
    private boolean balanceEnough = true;

    private PayClickListener payClickListener;

    public AggregatePayView(Context context) {
        this(context, null);
    }

    public AggregatePayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AggregatePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.inflate_aggregate_pay, this, true);

        balanceLayout = (RelativeLayout) findViewById(R.id.aggregate_pay_balance_layout);
        wxLayout = (RelativeLayout) findViewById(R.id.aggregate_pay_wx_layout);
        alipayLayout = (RelativeLayout) findViewById(R.id.aggregate_pay_ailpay_layout);
        posLayout = (RelativeLayout) findViewById(R.id.aggregate_pay_pos_layout);

        balanceCheckBox = (SmoothCheckBox) findViewById(R.id.balance_pay_scb);
        wxCheckBox = (SmoothCheckBox) findViewById(R.id.wx_pay_scb);
        alipayCheckBox = (SmoothCheckBox) findViewById(R.id.ali_pay_scb);
        posCheckBox = (SmoothCheckBox) findViewById(R.id.pos_pay_scb);
        notEnoughText = (TextView) findViewById(R.id.pay_for_not_enough);
        surplusText = (TextView) findViewById(R.id.pay_for_surplus_money);
        confirmButton = (Button) findViewById(R.id.btn_aggregate_pay_confirm);

        initAttributes(context, attrs, defStyleAttr);
        setLayoutListeners();
    }

    /**
     * 初始化配置
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // When the attributes are absent, the balance, wx and alipay rows show and pos is hidden.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.aggregatePayView);
        if (attributes != null) {
            boolean isBalance = attributes.getBoolean(R.styleable.aggregatePayView_showBalance, true);
            boolean isWx = attributes.getBoolean(R.styleable.aggregatePayView_showWx, true);
            boolean isAl = attributes.getBoolean(R.styleable.aggregatePayView_showAlipay, true);
            boolean isPos = attributes.getBoolean(R.styleable.aggregatePayView_showPos, false);
            balanceLayout.setVisibility(isBalance ? View.VISIBLE : View.GONE);
            wxLayout.setVisibility(isWx ? View.VISIBLE : View.GONE);
            alipayLayout.setVisibility(isAl ? View.VISIBLE : View.GONE);
            posLayout.setVisibility(isPos ? View.VISIBLE : View.GONE);
            attributes.recycle();
        }

        // The boxes take no clicks themselves, so taps fall through to the row layouts that carry
        // the listeners.
        balanceCheckBox.setClickable(false);
        wxCheckBox.setClickable(false);
        alipayCheckBox.setClickable(false);
        posCheckBox.setClickable(false);

        wxCheckBox.setChecked(true);
    }

    /**
     * 选择余额支付
     */
    private void selectBalance() {
        // Returns without changing payType or any box while the balance does not cover the total.
        if (!balanceEnough)
            return;

        payType = "yepay";
        balanceCheckBox.setChecked(true, false);
        wxCheckBox.setChecked(false, false);
        alipayCheckBox.setChecked(false, false);
        posCheckBox.setChecked(false, false);
    }

    /**
     * 微信支付
     */
    private void selectWx() {
        payType = "wx";
        wxCheckBox.setChecked(true, false);
        balanceCheckBox.setChecked(false, false);
        alipayCheckBox.setChecked(false, false);
        posCheckBox.setChecked(false, false);
    }

    /**
     * 阿里支付
     */
    private void selectAlipay() {
        payType = "alipay";
        alipayCheckBox.setChecked(true, false);
        wxCheckBox.setChecked(false, false);
        balanceCheckBox.setChecked(false, false);
        posCheckBox.setChecked(false, false);
    }

    /**
     * POS支付
     */
    private void selectPos() {
        payType = "pospay";
        posCheckBox.setChecked(true, false);
        wxCheckBox.setChecked(false, false);
        balanceCheckBox.setChecked(false, false);
        alipayCheckBox.setChecked(false, false);
    }

    /**
     * 设置点击事件
     */
    private void setLayoutListeners() {
        balanceLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        posLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 更新余额
     */
    public void updateBalance(float payTotal, float surplus) {
        // balanceEnough is set before selectBalance runs, because that method returns early when
        // it is false. For example, a total of 30 with a surplus of 50 selects balance. A total of
        // 30 with a surplus of 12.5 hides the balance box, moves a checked balance choice to wx
        // and shows the shortfall text ending in 12.5.
        if (surplus >= payTotal) {
            balanceEnough = true;
            selectBalance();
            notEnoughText.setText("余额充足");
            balanceLayout.setClickable(true);
            balanceCheckBox.setVisibility(View.VISIBLE);
        } else {
            balanceEnough = false;
            if (balanceCheckBox.isChecked())
                selectWx();
            balanceCheckBox.setVisibility(View.GONE);
            balanceLayout.setClickable(false);
            notEnoughText.setText("余额不足，剩余" + surplus + "元");
        }
    }

    public String getPayType(BaseActivity activity) {
        // Paying from balance while the stored "is_charging" flag is true shows an alert and
        // returns null on the first call only. Callers must treat null as a signal to stop, and
        // the next call returns "yepay".
        if (payType.equals("yepay") && SPUtils.getInstance().getBoolean("is_charging", false) && !balanceWarningShown){
            activity.showAlertDialog("", context.getString(R.string.charge_balance_alert));
            this.balanceWarningShown = true;
            return null;
        }

        return payType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aggregate_pay_balance_layout:
                setPostDelayed();
                selectBalance();
                break;
            case R.id.aggregate_pay_wx_layout:
                setPostDelayed();
                selectWx();
                break;
            case R.id.aggregate_pay_ailpay_layout:
                setPostDelayed();
                selectAlipay();
                break;
            case R.id.aggregate_pay_pos_layout:
                setPostDelayed();
                selectPos();
                break;
            case R.id.btn_aggregate_pay_confirm:
                // Passes payType straight to the listener without the getPayType check;
                // setOnPayClickListener must have been called before the button is pressed.
                payClickListener.onPay(payType);
                break;
        }
    }

    /**
     * 设置可再次点击
     */
    public void setPostDelayed(){
        // Disables every row for 500 ms so quick repeated taps cannot reach the select methods.
        // The delayed task re-enables the balance row only if balanceEnough is still true, so a
        // short balance keeps that row off.
        balanceLayout.setClickable(false);
        wxLayout.setClickable(false);
        alipayLayout.setClickable(false);
        posLayout.setClickable(false);
        // The posted task re-enables all four rows, not only the one it is posted through.
        alipayLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (balanceEnough)
                    balanceLayout.setClickable(true);
                wxLayout.setClickable(true);
                alipayLayout.setClickable(true);
                posLayout.setClickable(true);
            }
        }, 500);
    }

    public void setOnPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    /**
     * Unchecks all four boxes but leaves payType as it was, so confirm still reports the last
     * choice.
     */
    public void setCheckBoxUnable(){
        balanceCheckBox.setChecked(false);
        wxCheckBox.setChecked(false);
        alipayCheckBox.setChecked(false);
        posCheckBox.setChecked(false);
    }

    public void setBalance(float balance){
        // Fills the remain_other_money format string with the float balance.
        surplusText.setText(String.format(context.getString(R.string.remain_other_money), balance));
    }

    public interface PayClickListener {
        void onPay(String type);
    }
}
