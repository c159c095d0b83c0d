/*
 * Resets a forgotten password using an SMS verification code. The phone field is pre-filled from
 * the launching intent. Tapping the get-code text validates the number and asks BusinessApi to
 * send a code; on success a 60-second countdown hides that text until it finishes. The submit
 * button checks the network and the three fields, then sends the phone, the code and the password
 * run through CryptoUtils.encrypt to resetPasswordBySms. On success it returns the phone number to
 * the caller with RESULT_OK. One onClick handles all four clickable views, and keyboard adjustment
 * is set up on create and restart and released on stop.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.CryptoUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.et_phone_input)
    EditText mEtPhoneInput;
    @BindView(R.id.iv_delete_num)
    ImageView mIvDeleteNum;
    @BindView(R.id.et_verification_input)
    EditText mEtVerificationInput;
    @BindView(R.id.tv_get_verification)
    TextView mTvGetVerification;
    @BindView(R.id.tv_leave_time)
    TextView mTvLeaveTime;
    @BindView(R.id.et_password_input)
    EditText mEtPasswordInput;
    @BindView(R.id.iv_see_pwd)
    ImageView mIvSeePwd;
    @BindView(R.id.btn_next_step)
    Button mBtnNextStep;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    /**
     * Started by requestVerifyCode and cancelled in onDestroy.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * True while the password field masks its text; each tap on the eye icon flips it.
     */
    private boolean passwordHidden = true;
    /**
     * Phone number taken from the launching intent's "cellphone" extra.
     */
    private String cellphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields; every later line that touches a view depends on this having
        // run.
        ButterKnife.bind(this);
        // Runs 60000 ms in total with a tick every 1000 ms, so the remaining-seconds label updates
        // once per second.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        KeyboardUtils.adjustForKeyboard(this, mEtPhoneInput, mScrollView);
        KeyboardUtils.adjustForKeyboard(this, mEtPasswordInput, mScrollView);
        KeyboardUtils.adjustForKeyboard(this, mEtVerificationInput, mScrollView);
        initView();
        initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the adjustForKeyboard calls in onRestart, which register the three fields
        // again whenever the activity comes back from the stopped state.
        KeyboardUtils.releaseKeyboard(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KeyboardUtils.adjustForKeyboard(this, mEtPhoneInput, mScrollView);
        KeyboardUtils.adjustForKeyboard(this, mEtPasswordInput, mScrollView);
        KeyboardUtils.adjustForKeyboard(this, mEtVerificationInput, mScrollView);
    }

    @Override
    protected void onDestroy() {
        // A running CountDownTimer keeps posting ticks after the activity is gone; cancelling it
        // stops those ticks from touching released views.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The checks run in a fixed order: network, phone, code, then new password. The first failure
     * shows its own toast and returns without sending any request.
     */
    private void submitNewPassword() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToastWithDuration(this, R.string.please_check_network_connect, Toast.LENGTH_LONG);
            return;
        }
        final String phone = mEtPhoneInput.getText().toString().trim();
        final String verifyCode = mEtVerificationInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showResToastWithDuration(this, R.string.please_input_cellphone, Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showResToastWithDuration(this, R.string.please_input_verifyCode, Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(mEtPasswordInput.getText().toString().trim())) {
            ToastUtils.showResToastWithDuration(this, R.string.please_input_new_password, Toast.LENGTH_LONG);
            return;
        }

        // Only the trimmed password goes through CryptoUtils.encrypt; the phone and code are sent
        // trimmed but otherwise as entered.
        String password = CryptoUtils.encrypt(mEtPasswordInput.getText().toString().trim());

        showLoadingDialog();
        BusinessApi.getInstance().resetPasswordBySms(phone, verifyCode, password, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Clear the value cached for this phone number
                ZJHApplication.getInstance().cacheValue(phone, 0L);
                // The cache update above runs even when the activity is already finishing; only
                // the dialog, toast and result are skipped.
                if (ForgetPwdActivity.this.isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.showResToastWithDuration(getApplicationContext(), R.string.change_pwd_success, Toast.LENGTH_LONG);
                Intent data = new Intent();
                // Returns the phone number under the same "cellphone" key that was used to launch
                // this screen.
                data.putExtra("cellphone", phone);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                if (ForgetPwdActivity.this.isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // The exception's message is shown to the user as is.
                ToastUtils.showTextToastWithDuration(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    private void initListener() {
        mIvDeleteNum.setOnClickListener(this);
        mTvGetVerification.setOnClickListener(this);
        mIvSeePwd.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);

        mEtPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the phone field has any text, spaces included.
                if (editable.toString().length() > 0) {
                    mIvDeleteNum.setVisibility(View.VISIBLE);
                } else {
                    mIvDeleteNum.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initView() {
        cellphone = getIntent().getStringExtra("cellphone");
        mEtPhoneInput.setText(cellphone);
        // Puts the cursor after the pre-filled number. The launching intent must carry the
        // "cellphone" extra, because its length is read here.
        mEtPhoneInput.setSelection(cellphone.length());
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * requestVerifyCode's error path also calls this directly, to show the get-code text again
         * without the timer having run.
         */
        @Override
        public void onFinish() {
            mTvGetVerification.setVisibility(View.VISIBLE);
            mTvGetVerification.setText(R.string.tianding_reacquire);
            mTvLeaveTime.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetVerification.setVisibility(View.GONE);
            mTvLeaveTime.setVisibility(View.VISIBLE);
            // Shows whole seconds left, rounded down by integer division: 59400 ms shows as 59.
            mTvLeaveTime.setText(getResources().getString(R.string.tianding_reacquire_verification, millisUntilFinished / 1000));
        }
    }

    /**
     * Unlike submitNewPassword, this also checks the number's format with AppUtils.isPhoneValid
     * before sending.
     */
    public void requestVerifyCode() {
        String phone = mEtPhoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showResToastWithDuration(this, R.string.please_input_cellphone, Toast.LENGTH_LONG);
            return;
        }
        if (!AppUtils.isPhoneValid(phone)) {
            ToastUtils.showResToastWithDuration(this, R.string.please_input_true_cellphone, Toast.LENGTH_LONG);
            return;
        }
        // "RECOVER_PWD" is passed as the second argument of the SMS request; the countdown starts
        // only after a successful response.
        BusinessApi.getInstance().sendSmsCode(phone, "RECOVER_PWD", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtils.showTextToastWithDuration(ForgetPwdActivity.this, "验证码发送成功", Toast.LENGTH_LONG);
                countDownTimer.start();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // Calling onFinish rather than cancel leaves the timer untouched and just shows
                // the get-code text again.
                countDownTimer.onFinish();
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTexts(null, "忘记密码", null);
    }

    @Override
    public void onClick(View view) {
        // Each case matches one of the four views that initListener gives this listener.
        switch (view.getId()) {
            case R.id.iv_delete_num:
                mEtPhoneInput.setText("");
                break;
            case R.id.tv_get_verification:
                requestVerifyCode();
                break;
            case R.id.iv_see_pwd:
                // While the text is hidden, HideReturnsTransformationMethod shows it plainly with
                // the open-eye icon; otherwise the text is masked again with the closed-eye icon.
                if (passwordHidden) {
                    mEtPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSeePwd.setImageResource(R.drawable.icon_code_open);
                } else {
                    mEtPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSeePwd.setImageResource(R.drawable.icon_code_close);
                }
                // Moves the cursor back to the end after the display change, then records the new
                // state.
                mEtPasswordInput.setSelection(mEtPasswordInput.getText().toString().length());
                passwordHidden = !passwordHidden;
                break;
            case R.id.btn_next_step:
                submitNewPassword();
                break;
        }
    }
}
