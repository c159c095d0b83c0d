/*
 * Shows the payment screen for one order. It reads the amount, order id and order category from
 * the launching Intent, then fetches the user's wallet (money balance and flower count) and the
 * usable coupon count. The user can offset the amount with flowers through the slide switch and
 * with a coupon picked in UseCouponActivity. Whenever the switch or the coupon changes,
 * updatePayMode and refreshPayAmounts recompute the shared fields flowerUsed and amountToPay, and
 * submitPay sends them to BusinessApi.payWorkOrder. When a third-party channel still owes money,
 * the server response goes to PingppPayment, and its result returns through onActivityResult,
 * which finishes with RESULT_OK on success.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CouponsListBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.UsableCouponCountBean;
import com.lorvivia.zjh.bridge.WalletBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.courtyard.UseCouponActivity;
import com.lorvivia.zjh.ui.view.AggregatePayView;
import com.lorvivia.zjh.ui.view.SlideSwitchButton;
import com.lorvivia.zjh.utils.PingppPayment;
import com.lorvivia.zjh.utils.ToastUtils;
import com.pingplusplus.android.Pingpp;

import okhttp3.Request;

/**
 * Implements OnSwitchChangeListener so that toggling the flower switch calls onSwitchChanged, the
 * only place flowerSwitchOn is updated after its initial false.
 */
public class PayForActivity extends BaseActivity implements SlideSwitchButton.OnSwitchChangeListener {
    /**
     * Intent extra keys a caller uses to pass the float amount and the long order id; the order
     * category is read under the literal key order_cate instead.
     */
    public static String EXTRA_PAY_MONEY = "pay_money";
    public static String EXTRA_PAY_ORDER = "pay_order";

    @BindView(R.id.arrow) ImageView arrow;
    @BindView(R.id.coupon_count) TextView couponCount;
    @BindView(R.id.coupon_layout) RelativeLayout couponLayout;
    @BindView(R.id.buy_flower_wx_iv) ImageView buyFlowerWxIv;
    @BindView(R.id.buy_flower_ailpay_iv) ImageView buyFlowerAilpayIv;
    @BindView(R.id.pay_for_btn) Button payForBtn;
    @BindView(R.id.need_to_pay_for) TextView mNeedPayMoney;
    @BindView(R.id.tv_total_flower) TextView mTotalFlower;
    @BindView(R.id.can_reduce_money) TextView mCanReduceMoney;
    @BindView(R.id.pay_for_end_money) TextView mEndPayFor;
    @BindView(R.id.pay_for_slideSwitchButton) SlideSwitchButton mSwitchButton;
    @BindView(R.id.pay_for_flower_enough) LinearLayout mBottomLayout;
    @BindView(R.id.pay_aggregate_pay)
    AggregatePayView mAggregatePayView;

    /**
     * Full order amount from the Intent, 0 when the extra is absent; flowerUsed and amountToPay
     * are derived from it.
     */
    private float payAmount;
    private long orderId;
    /**
     * Overwritten from AggregatePayView on every submit; null means no third-party charge, which
     * submitPay forces when flowers cover payAmount exactly.
     */
    private String payChannel = "yepay";
    /**
     * Wallet flowers, 0 until getWalletDetail answers; flowerUsed is the part applied to this
     * order and amountToPay what remains for the chosen channel.
     */
    private float flowerCount;
    private float flowerUsed;
    private float amountToPay;
    /**
     * Wallet money, passed to AggregatePayView together with amountToPay so it can compare the
     * two.
     */
    private float balance;
    private int orderCate;
    /**
     * Coupon returned by UseCouponActivity; null when none is chosen, when the picker returns no
     * data, or when a type 2 coupon fails its quota check.
     */
    private CouponsListBean.AbleUseInfoBean selectedCoupon;
    /**
     * Null until getObligationCoupon succeeds; onClick refuses to open the coupon list while it is
     * null.
     */
    private UsableCouponCountBean couponCountBean;
    private boolean flowerSwitchOn=false;//花仓是否打开

    @Override protected int getContentRes() {
        return R.layout.activity_pay_for;
    }

    @Override protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.pay_for);
    }

    /**
     * ButterKnife.bind must run before the listener and data calls because they use bound views.
     * loadData is asynchronous, so flowerCount and balance stay 0 until its callbacks arrive.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        payAmount = getIntent().getFloatExtra(EXTRA_PAY_MONEY, 0f);
        orderId = getIntent().getLongExtra(EXTRA_PAY_ORDER, 0);
        orderCate = getIntent().getIntExtra("order_cate", 0);

        mSwitchButton.setOnChangeListener(this);
        mSwitchButton.setRotation(180);
        initData();
        loadData();
    }

    /**
     * Any result other than RESULT_OK is ignored, so backing out of the coupon picker keeps the
     * previous coupon.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // Pingpp payment result: the pay_result extra either finishes this screen, passing the
        // Intent on, or shows a cancel or failure toast and stays.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            String result = data.getStringExtra("pay_result");
            switch (result) {
                case "success":
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case "cancel":
                    ToastUtils.showResToast(this, R.string.pay_cancel);
                    break;
                default:
                    ToastUtils.showResToast(this, R.string.pay_failure);
                    break;
            }
            // Re-enables the button that onClick disabled before submitPay, so the user can try
            // again after a cancel or failure.
            payForBtn.setClickable(true);
            return;
        } else if (requestCode == 1234) {
            if (data != null) {
                selectedCoupon = data.getParcelableExtra("ableUseInfoBean");
            } else {
                selectedCoupon = null;
            }
            updatePayMode(flowerSwitchOn);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The arrow and the coupon text both open the coupon picker, but only after the coupon count
     * has loaded and is non-zero; the picker gets the coupon ids and answers under request code
     * 1234.
     */
    @OnClick({R.id.arrow, R.id.coupon_count, R.id.pay_for_btn}) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow:
            case R.id.coupon_count:
                if (couponCountBean == null) {
                    ToastUtils.showTextToast(this, "未获取优惠券信息，请重试");
                    return;
                }
                if (couponCountBean.getAbleUnm() == 0) {
                    ToastUtils.showTextToast(this, "没有可用优惠券");
                    return;
                }
                Intent intent = new Intent(this, UseCouponActivity.class);
                intent.putExtra("couponsIds", couponCountBean.getCouponsIds());
                startActivityForResult(intent, 1234);
                break;
            case R.id.pay_for_btn:
                // Disabling blocks a second submit. submitPay's early return and its error
                // callback make the button clickable again, and onActivityResult does so after a
                // Pingpp result.
                payForBtn.setClickable(false);
                submitPay();
                break;
        }
    }

    /**
     * Sends the amounts last prepared by updatePayMode or loadData, together with the selected
     * coupon, to payWorkOrder.
     */
    private void submitPay() {
        // A null pay type from AggregatePayView aborts before the submit dialog is shown.
        payChannel = mAggregatePayView.getPayType(this);
        if (payChannel==null){
            payForBtn.setClickable(true);
            return;
        }
        showSubmitDialog(R.string.submiting);
        // When flowers cover the whole amount, the channel becomes null, which the success
        // callback handles like the yepay path.
        if (flowerUsed == payAmount) {
            payChannel = null;
        }
        int couponId = 0;
        int ucid = 0;
        // Coupon ids default to 0. If reading them throws, for example when getUcid is not a
        // decimal integer for Integer.valueOf, any value set before the failure is kept and the
        // payment still goes out.
        if (selectedCoupon != null) {
            try {
                couponId = selectedCoupon.getCoupon_id();
                ucid = Integer.valueOf(selectedCoupon.getUcid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //花朵是否抵扣全部金额
        boolean bVerfyFlower2Coupon=false;
        // The first payWorkOrder argument is true when flowers pay everything, or when a type 4
        // coupon is selected, the switch is on and the flowers cover the coupon amount; e.g.
        // coupon amount 20 with flowerCount 30 gives true.
        if(flowerUsed==payAmount){
            bVerfyFlower2Coupon=true;
        }
        //判断花朵是否抵扣优惠券
        if(selectedCoupon!=null
            && selectedCoupon.getType()==4
            && flowerSwitchOn
            && selectedCoupon.getAmount()<=flowerCount){
            bVerfyFlower2Coupon=true;
        }
        BusinessApi.getInstance()
            .payWorkOrder(bVerfyFlower2Coupon, orderId, flowerUsed, payChannel, amountToPay, couponId,
                ucid, payAmount,new ResponseCallback<String>() {
                    // A null or yepay channel needs no further step and finishes with a success
                    // pay_result. For other channels the response string s is handed to
                    // PingppPayment, unless amountToPay is 0, which finishes the same way.
                    @Override public void onSuccess(String s) {
                        if (payChannel == null || payChannel.equals("yepay")) {
                            payForBtn.setClickable(true);
                            dismissSubmitDialog();
                            Intent intent = new Intent();
                            intent.putExtra("pay_result", "success");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            //如果全部由花和券支付
                            if(amountToPay==0){
                                dismissSubmitDialog();
                                Intent intent = new Intent();
                                intent.putExtra("pay_result", "success");
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            }
                            PingppPayment.startPayment(PayForActivity.this,s);
                        }
                        // After a Pingpp payment is started, the dialog closes here; the payment's
                        // outcome arrives later in onActivityResult.
                        dismissSubmitDialog();
                    }

                    // On failure only the dialog and button are reset; no message is shown here.
                    @Override public void onError(Request call, ResponseException exception) {
                        dismissSubmitDialog();
                        payForBtn.setClickable(true);
                    }
                });
    }

    /**
     * 根据花仓开关，优惠券状态，更新支付模式和支付金额
     */
    private void updatePayMode(boolean isOpen) {
        // Switch on with too few flowers: all flowers are spent, and refreshPayAmounts then
        // applies any coupon to the rest. Example: payAmount 100 and flowerCount 30 give
        // flowerUsed 30 and amountToPay 70 before the coupon.
        if (isOpen) {
            if (flowerCount < payAmount) {
                flowerUsed = flowerCount;//花需抵扣的费用
                mBottomLayout.setVisibility(View.VISIBLE);//显示底部
                amountToPay = payAmount - flowerCount;
                refreshPayAmounts();

                mAggregatePayView.updateBalance(amountToPay, balance);

            } else {
                // Flowers cover the amount: the bottom layout is hidden and refreshPayAmounts is
                // not called, so mEndPayFor is not rewritten on this path.
                mBottomLayout.setVisibility(View.GONE);//隐藏底部
                // With a type 4 coupon the flowers are measured against the coupon amount rather
                // than payAmount; e.g. coupon amount 20 with flowerCount 50 gives amountToPay 0,
                // flowerUsed 20 and a null payChannel.
                if(selectedCoupon!=null
                        &&selectedCoupon.getType()==4){
                    //需要显示优惠券支付了多少金额
                    float couponAmount=payAmount-selectedCoupon.getAmount();
                    couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用"+ String.format("%.2f", couponAmount)+"元");
                    if(flowerSwitchOn){
                        if(selectedCoupon.getAmount()<=flowerCount){
                            amountToPay=0;
                            flowerUsed=selectedCoupon.getAmount();
                            payChannel=null;
                        }else{
                            amountToPay=selectedCoupon.getAmount()-flowerCount;
                            flowerUsed=flowerCount;
                        }

                    }
                }else{
                    // Without such a coupon, flowers cover everything; flowerUsed equal to
                    // payAmount is what later makes submitPay drop the channel.
                    flowerUsed=payAmount;
                    amountToPay = 0;
                }

            }
        } else {
            // Switch off: the full amount is due, and refreshPayAmounts applies any coupon on top.
            mBottomLayout.setVisibility(View.VISIBLE);//显示底部
            amountToPay = payAmount;
            flowerUsed = 0;
            refreshPayAmounts();
            mAggregatePayView.updateBalance(amountToPay, balance);

        }

    }


    /**
     * 更新使用优惠券后，花仓可抵扣费用
     */
    private void refreshPayAmounts() {
        // Lowers amountToPay by the selected coupon, starting from the value the caller just set,
        // and updates the coupon label. Every path ends by writing amountToPay into mEndPayFor. A
        // type 4 coupon replaces the amount with the coupon amount, minus flowers when the switch
        // is on.
        if(selectedCoupon!=null
                &&selectedCoupon.getType()==4){
            //需要显示优惠券支付了多少金额
            float couponAmount=payAmount-selectedCoupon.getAmount();
            couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用"+ String.format("%.2f", couponAmount)+"元");
            if(flowerSwitchOn){
                if(selectedCoupon.getAmount()<=flowerCount){
                    amountToPay=0;
                    flowerUsed=selectedCoupon.getAmount();
                }else{
                    amountToPay=selectedCoupon.getAmount()-flowerCount;
                    flowerUsed=flowerCount;
                }

            }else{
                // Switch off with a type 4 coupon: the coupon amount itself is charged and no
                // flowers are used.
                amountToPay = selectedCoupon.getAmount();
                flowerUsed = 0;
            }

        }else{
            // Type 3 treats getDiscount as the percentage still to pay: amountToPay 80 with
            // discount 90 charges 72 and shows 8 saved.
            if(selectedCoupon != null && selectedCoupon.getType() == 3){
                float couponAmount = amountToPay *(100- selectedCoupon.getDiscount())/100;
                couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用"+ String.format("%.2f", couponAmount)+"元");
                amountToPay = amountToPay * selectedCoupon.getDiscount()/100;
            }else if (selectedCoupon != null && selectedCoupon.getType() == 2) {
                //需要显示优惠券支付了多少金额
                if(amountToPay >= selectedCoupon.getQuota()){
                    // Type 2 subtracts the coupon amount only when amountToPay reaches getQuota;
                    // e.g. 100 with quota 100 and amount 20 leaves 80.
                    float couponAmount = selectedCoupon.getAmount();
                    couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用"+ String.format("%.2f", couponAmount)+"元");
                    amountToPay = amountToPay - selectedCoupon.getAmount();
                }else{
                    // Below the quota the coupon is cleared, so later recalculations skip it.
                    // couponCountBean is non-null here because onClick only opens the picker once
                    // it has loaded.
                    ToastUtils.showTextToast(this,"应付金额未达到满减额度");
                    selectedCoupon = null;
                    couponCount.setText(couponCountBean.getAbleUnm() + "张可用");
                }
            }else if (selectedCoupon != null && selectedCoupon.getType() == 1) {
                //需要显示优惠券支付了多少金额
                if(amountToPay >= selectedCoupon.getAmount()){
                    // Type 1 subtracts the coupon amount. When the coupon exceeds amountToPay,
                    // e.g. 15 against 10, amountToPay becomes 0, 10 is shown as used and the label
                    // adds a note about the remainder.
                    amountToPay = amountToPay - selectedCoupon.getAmount();
                    float couponAmount = selectedCoupon.getAmount();
                    couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用"+ String.format("%.2f", couponAmount)+"元");
                }else{
                    float couponAmount = amountToPay;
                    amountToPay = 0;
                    couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用"+ String.format("%.2f", couponAmount)+"元，剩余清空");

                }
            } else if (selectedCoupon == null) {
                // No coupon: shows the available count, or 0 when the coupon request has not
                // succeeded.
                int ablUnm = 0;
                if (couponCountBean != null) {
                    ablUnm = couponCountBean.getAbleUnm();
                }
                couponCount.setText(ablUnm + "张可用");
            }

        }
        mEndPayFor.setText(String.format(getString(R.string.need_pay_other_money), amountToPay));

    }

    /**
     * Shows the full amount from the Intent at once, before any network answer.
     */
    private void initData() {
        mNeedPayMoney.setText(String.format(getString(R.string.reserve_two_decimal), payAmount));
    }

    /**
     * Starts two independent requests, wallet and coupons, which may finish in either order.
     * Without login info neither runs and a toast is shown.
     */
    private void loadData() {
        LoginJsonBean current = ZJHApplication.getInstance().getLoginInfo();
        if (current == null) {
            ToastUtils.showResToast(this, R.string.please_check_login_info);
            return;
        }
        BusinessApi.getInstance().getWalletDetail(current.userID, new ResponseCallback<WalletBean>() {
            @Override public void onSuccess(WalletBean walletBean) {
                // Ignores answers that arrive once the activity is finishing; a null wallet leaves
                // balance and flowerCount at 0.
                if (isFinishing()) {
                    return;
                }
                if (walletBean == null) {
                    return;
                }
                balance = walletBean.getMoney_amount();
                mAggregatePayView.setBalance(balance);
                flowerCount = walletBean.getFlower_num();
                mTotalFlower.setText(String.format(getString(R.string.total_flower_string), flowerCount));
                // This callback never applies a coupon; coupons count only once updatePayMode runs
                // after a switch change or coupon pick. The switch starts off, so unless it was
                // toggled before this answer, no flowers are used and the full amount is due.
                if (flowerSwitchOn) {
                    // Enough flowers for the whole amount: all of it is shown as deductible and
                    // nothing remains to pay.
                    if (payAmount <= flowerCount) {
                        mCanReduceMoney.setText(String.format(getString(R.string.can_reduce_money), payAmount));
                        if(flowerSwitchOn){
                            mBottomLayout.setVisibility(View.GONE);
                            flowerUsed = payAmount;
                            amountToPay = 0;
                        }else{
                            mBottomLayout.setVisibility(View.VISIBLE);
                            flowerUsed = 0;
                            amountToPay = payAmount;
                            mEndPayFor.setText(String.format(getString(R.string.need_pay_other_money), amountToPay));
                            mAggregatePayView.updateBalance(amountToPay, balance);

                        }
                    } else {
                        // Too few flowers: every flower is applied and the rest, e.g. 100 minus 30
                        // = 70, goes to the pay view.
                        flowerUsed = flowerCount;//花需抵扣的费用
                        amountToPay = payAmount - flowerCount;
                        mCanReduceMoney.setText(String.format(getString(R.string.can_reduce_money), flowerCount));
                        mEndPayFor.setText(String.format(getString(R.string.need_pay_other_money), amountToPay));
                        mBottomLayout.setVisibility(View.VISIBLE);//显示底部
                        mAggregatePayView.updateBalance(amountToPay, balance);

                    }
                } else {
                    flowerUsed = 0;
                    amountToPay = payAmount - flowerUsed;
                    mCanReduceMoney.setText(String.format(getString(R.string.can_reduce_money), 0f));
                    mEndPayFor.setText(String.format(getString(R.string.need_pay_other_money), amountToPay));
                    mBottomLayout.setVisibility(View.VISIBLE);//显示底部
                    mAggregatePayView.updateBalance(amountToPay, balance);

                }

            }

            @Override public void onError(Request call, ResponseException exception) {
                ToastUtils.showTextToast(getApplicationContext(), exception.getMessage());
            }
        });
        //获取优惠券信息
        BusinessApi.getInstance()
            .getObligationCoupon(ZJHApplication.getInstance().getLoginUserId(), payAmount, orderCate, orderId,
                new ResponseCallback<UsableCouponCountBean>() {
                    // Keeps the bean for onClick and refreshPayAmounts. A count of 0 also passes
                    // the check, so the coupon row is shown even then.
                    @Override public void onSuccess(UsableCouponCountBean usableCouponCountBean) {
                        couponCountBean = usableCouponCountBean;
                        int ableUnm = usableCouponCountBean.getAbleUnm();
                        if (ableUnm >= 0) {
                            couponLayout.setVisibility(View.VISIBLE);
                            couponCount.setText(ableUnm + "张可用");
                        }
                    }

                    // Errors are ignored, which leaves couponCountBean null, so tapping the coupon
                    // row shows a retry toast.
                    @Override public void onError(Request call, ResponseException exception) {

                    }
                });
    }

    /**
     * Sets flowerSwitchOn before recalculating, because updatePayMode and refreshPayAmounts read
     * the field as well as the parameter.
     */
    @Override public void onSwitchChanged(SlideSwitchButton slideSwitchButton, boolean isCheck) {
        flowerSwitchOn = isCheck;
        updatePayMode(isCheck);
    }


}
