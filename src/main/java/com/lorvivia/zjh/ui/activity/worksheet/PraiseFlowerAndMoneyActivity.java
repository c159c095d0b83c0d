/*
 * Lets the user send a number of flowers or hammer knocks for a repair order to another user, then
 * reports the outcome back to the caller. The "extra_is_praise" intent extra picks the mode.
 * onCreate runs initView, initData and setListeners in that order. The count lives in flowerCount,
 * which the add and minus handlers, the text watcher and updateTotalText all share. The upload
 * button checks the ids and the network, shows a loading dialog and goes through submit to
 * doSubmit, which calls rewardWorkOrder; success sets RESULT_OK and finishes, and error codes pick
 * either a toast or a buy-flowers dialog.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.dialog.BuyFlowerResultDialog;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.BuyFlowerActivity;
import com.lorvivia.zjh.ui.view.SlideSwitchButton;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

public class PraiseFlowerAndMoneyActivity extends BaseActivity {
    private Button btnUploadPraise;
    private EditText etFlowerCount;
    private SlideSwitchButton ssIsAnonymous;
    private ImageView ivFlowerKnife;
    /**
     * isPraise and praiseMode are both read from the same "extra_is_praise" extra; isPraise drives
     * the texts, images and request flag, while praiseMode drives the anonymous option.
     */
    private boolean isPraise;
    /**
     * 用户id
     */
    private Long userId = 0L;

    /**
     * 花朵数或锤子数
     */
    private Integer flowerCount = 1;

    /**
     * 是否为点赞，点赞时不显示匿名选项
     */
    private boolean praiseMode = false;
    /**
     * 1 是匿名， 0是不是匿名 null 不适用
     */
    private Integer anonymous;
    private TextView tvTotalFlower;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing user id, and the upload click handler then does nothing.
        userId = getIntent().getLongExtra("user_id", -1L);
        isPraise = getIntent().getBooleanExtra("extra_is_praise", false);
        // 初始化
        initView();
        // initData runs before setListeners, so its setText("1") does not reach the text watcher;
        // that is why initData sets flowerCount itself.
        initData();
        setListeners();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.reward);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is read from the "pay_result" string in the returned extras. "success" sets
        // RESULT_OK and closes this screen, "cancel" only shows a toast, and any other value shows
        // the failure toast.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String payResult = bundle.getString("pay_result");
            if ("success".equals(payResult)) {
                ToastUtils.showResToastWithDuration(PraiseFlowerAndMoneyActivity.this, R.string.praise_ok, Toast.LENGTH_LONG);
                setResult(RESULT_OK);
                finish();
            } else if ("cancel".equals(payResult)) {
                ToastUtils.showResToastWithDuration(PraiseFlowerAndMoneyActivity.this, R.string.canncel_payment, Toast.LENGTH_LONG);
            } else {
                ToastUtils.showResToastWithDuration(PraiseFlowerAndMoneyActivity.this, R.string.praise_fail, Toast.LENGTH_LONG);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_praise_flower_money;
    }

    /**
     * On start the target shows the flower-ok or hammer-knock image. On end it goes back to 1.0f
     * and shows the normal image again.
     */
    private void playAnimation(final boolean praiseFlag, final ImageView target) {
        // The three animators run together, growing the image from 80% to full size and opacity
        // over 800 ms on a decelerating curve.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1.0f),
                ObjectAnimator.ofFloat(target, "alpha", 0.8f, 1.0f)
        );
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setScaleX(1.0f);
                target.setScaleY(1.0f);
                target.setAlpha(1.0f);
                if (praiseFlag) {
                    target.setImageResource(R.drawable.send_flowers_normal);
                } else {
                    target.setImageResource(R.drawable.hammer_norma);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (praiseFlag) {//点赞
                    target.setImageResource(R.drawable.send_flowers_ok);
                } else {//追打
                    target.setImageResource(R.drawable.hammer_knock);
                }
            }
        });
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(800L);
        set.start();
    }


    /**
     * 设置监听事件
     */
    private void setListeners() {
        btnUploadPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a user id the tap is ignored silently, with no toast.
                if (userId == -1) {
                    return;
                }

                // The order id is read from the intent on each tap; -1 means the "repairID" extra
                // was absent.
                Long repairId = getIntent().getLongExtra("repairID", -1L);
                if (repairId == -1) {
                    Toast.makeText(PraiseFlowerAndMoneyActivity.this, "订单号不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 发送打赏请求
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // The loading dialog shown here is dismissed by doSubmit, either at the
                    // zero-count check or in the request callbacks.
                    showLoadingDialog();
                    submit(repairId);
                } else {
                    ToastUtils.showTextToast(getApplicationContext(), "没有网络");
                }
            }
        });

        etFlowerCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field writes "0" back, which fires this watcher again with "0" and
                // then sets flowerCount to 0, so the field is never left empty.
                if (TextUtils.isEmpty(s)) {
                    etFlowerCount.setText(String.valueOf(0));
                    return;
                } else {
                    String resultStr = TextUtils.isEmpty(s) ? "0" : s.toString();
                    // A leading zero is stripped and the watcher fires again on the new text:
                    // typing 5 after "0" gives "05", setText("5") runs, and the second pass parses
                    // 5. Only one zero goes per pass, so "007" becomes "07" and then "7".
                    if (resultStr.startsWith("0") && resultStr.length() > 1) {
                        String realStr = resultStr.substring(1);
                        etFlowerCount.setText(realStr);
                        return;
                    }
                }
                // Moves the cursor to the end so it stays after the digits when the text is
                // replaced.
                etFlowerCount.setSelection(s.length());
                // The parsed value becomes the shared count used by doSubmit, updateTotalText and
                // the plus and minus handlers.
                PraiseFlowerAndMoneyActivity.this.flowerCount = Integer.valueOf(s.toString());
                updateTotalText();
            }
        });
    }

    private void submit(Long repairId) {
        Long loginUserId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        // anonymous is null in flower mode, where the switch is hidden. In hammer mode it is 1 or
        // 0 from the switch.
        if (praiseMode) { //如果为点赞
            anonymous = null;
        } else if (ssIsAnonymous.isChecked()) {
            anonymous = 1;
        } else {
            anonymous = 0;
        }
        doSubmit(repairId, loginUserId);
    }

    private void doSubmit(Long repairId, Long loginUserId) {
        // A zero count is refused before any request is made, with a toast for the current mode,
        // and the loading dialog from the click handler is closed here.
        if (flowerCount == 0) {
            if (isPraise) {
                ToastUtils.showTextToast(getApplicationContext(), "打赏花朵不能为0");
            } else {
                ToastUtils.showTextToast(getApplicationContext(), "敲打锤子不能为0");
            }
            dismissLoadingDialog();
            return;
        }
        // isPraise is sent so that the same request serves both flowers and hammers; anonymous may
        // be null.
        BusinessApi.getInstance().rewardWorkOrder(loginUserId, userId, anonymous, repairId, flowerCount, isPraise, new ResponseCallback<String>(
        ) {
            @Override
            public void onSuccess(String str) {
                dismissLoadingDialog();

                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException error) {
                dismissLoadingDialog();
                // Code 110109 gets the not_enough_hammep toast, 110110 opens the buy-flowers
                // dialog, and every other code shows the error's own message.
                switch (error.getCode()) {
                    case 110109:
                        ToastUtils.showTextToast(getApplicationContext(), getString(R.string.not_enough_hammep));
                        break;
                    case 110110:
                        showNotEnoughDialog();
                        break;
                    default:
                        ToastUtils.showTextToast(getApplicationContext(), error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * 刷新 “总共** 花朵”
     */
    private void updateTotalText(){
        if (isPraise) {
            // The format string gets the current flowerCount, so the total follows each change
            // made by the watcher, plus or minus.
            tvTotalFlower.setText(String.format(getString(R.string.total_flower_number), flowerCount));
        }else {
            tvTotalFlower.setText(String.format(getString(R.string.total_hammer_number), flowerCount));
        }
    }

    private void showNotEnoughDialog() {
        final String title = getResources().getString(R.string.flower_not_enough_buy_now);
        final String okBtnText = getResources().getString(R.string.go_to_buy);
        final String cancelBtnText = getResources().getString(R.string.do_it_later);
        final BuyFlowerResultDialog dialog;
        // Confirm opens BuyFlowerActivity with "from_reward_page" set to true; cancel does nothing
        // further here.
        dialog = new BuyFlowerResultDialog(title, okBtnText, cancelBtnText);
        dialog.setListener(new BuyFlowerResultDialog.ResultListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent(PraiseFlowerAndMoneyActivity.this, BuyFlowerActivity.class);
                intent.putExtra("from_reward_page", true);
                startActivity(intent);
            }

        });
        // Shown as a fragment dialog with the tag "dialog" through the support fragment manager.
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private void initData() {
        etFlowerCount.setText(String.valueOf(1));

        // Set directly because the text watcher is not attached yet at this point.
        flowerCount = 1;

        if (isPraise) {
            mTitleBuilder.setTitleText(R.string.send_flowers);
            ivFlowerKnife.setBackgroundResource(R.drawable.send_flowers_normal);
            tvTotalFlower.setText(String.format(getString(R.string.total_flower_number), flowerCount));
        }else {
            mTitleBuilder.setTitleText(R.string.knock);
            ivFlowerKnife.setBackgroundResource(R.drawable.hammer_norma);
            tvTotalFlower.setText(String.format(getString(R.string.total_hammer_number), flowerCount));
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ivFlowerKnife = (ImageView) findViewById(R.id.iv_flower_knife);
        btnUploadPraise = (Button) findViewById(R.id.btn_upload_praise);
        // 花朵数
        etFlowerCount = (EditText) findViewById(R.id.tv_flower_per_person);
        ssIsAnonymous = (SlideSwitchButton) findViewById(R.id.ss_is_anonymous);
        RelativeLayout rlAnonymousLayout = (RelativeLayout) findViewById(R.id.rl_anonymous_layout);
        tvTotalFlower = (TextView) findViewById(R.id.tv_total_flower);
        ImageView minusView = (ImageView) findViewById(R.id.iv_flower_minus);
        ImageView addView = (ImageView) findViewById(R.id.iv_flower_add);

        // Read from the same extra as isPraise. In flower mode the anonymous row is hidden and red
        // plus and minus icons are used.
        praiseMode = getIntent().getBooleanExtra("extra_is_praise", false); //是否为点赞
        // The switch starts off, so hammer-mode requests send anonymous 0 unless the user turns it
        // on.
        ssIsAnonymous.setChecked(false); //默认不匿名
        if (praiseMode) {
            rlAnonymousLayout.setVisibility(View.GONE);
            minusView.setImageResource(R.drawable.btn_reduce_red_normal);
            addView.setImageResource(R.drawable.btn_plus_red_normal);
        } else {
            rlAnonymousLayout.setVisibility(View.VISIBLE);
            minusView.setImageResource(R.drawable.btn_reduce_sign_normal);
            addView.setImageResource(R.drawable.btn_plus_sign_normal);
        }
    }


    /**
     * 增加花朵数
     *
     * @param view
     */
    public void clickAdd(View view) {
        // The count stops at 9999. At the cap the text, total and animation still run, but the
        // number stays 9999.
        if (flowerCount < 9999) {
            flowerCount++;
        }
        etFlowerCount.setText(String.valueOf(flowerCount));
        // The mode is read again from the intent, so the animation picks the same flower or hammer
        // images as isPraise.
        boolean praiseFlag = getIntent().getBooleanExtra("extra_is_praise", false);

        updateTotalText();

        playAnimation(praiseFlag, ivFlowerKnife);
    }


    /**
     * 减少花朵数
     *
     * @param view
     */
    public void clickMinus(View view) {
        // The count never goes below 0, and at 0 a tap does nothing. Setting the text fires the
        // watcher once setListeners has run, and the watcher parses the same value back.
        if (flowerCount <= 0) {
            return;
        }
        flowerCount--;
        etFlowerCount.setText(String.valueOf(flowerCount));

        updateTotalText();
    }

}
