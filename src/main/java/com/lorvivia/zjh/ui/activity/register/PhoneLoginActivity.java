/*
 * Collects a phone number, or an email address in mail mode, checks it, and sends the user to the
 * next login, registration, binding or change-phone screen. initView reads the intent extras once
 * and sets the mode flags isUserBind, isModifyPhone and isMailLogin, which submitInput and
 * onAccountChecked later use to pick a path. For phones, submitInput validates the number and
 * checkAccount asks the server whether it is registered; the reply goes to onAccountChecked, which
 * starts the matching screen. The shared autoSubmitEnabled flag decides whether typing an
 * 11-character value submits by itself or the user must press the next button, and
 * updateNextButton keeps that button's visibility in step with the flag.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.javaBean.JavaCheckAccountBean;
import com.lorvivia.zjh.bridge.javaBean.JavaWXLoginTokenBean;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;

import okhttp3.Request;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.et_phone_input)
    EditText mEtPhoneInput;
    @BindView(R.id.iv_delete_num)
    ImageView mIvDeleteNum;
    @BindView(R.id.btn_next_step)
    Button mBtnNextStep;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_login_title)
    TextView mTvLoginTitle;
    @BindView(R.id.tv_prefix)
    TextView mTvPrefix;
    @BindView(R.id.tv_login_des)
    TextView mTvLoginDes;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    /**
     * While true, the text watcher submits as soon as the trimmed input is 11 characters long and
     * the next button stays hidden. It is cleared after a submission passes validation, in mail
     * mode, when a saved value is prefilled, and when control returns from a started screen.
     */
    private boolean autoSubmitEnabled = true;
    // 是否是用户绑定
    private boolean isUserBind = false;
    // 是否是邮箱登录
    private boolean isMailLogin = false;
    // 是否编辑手机
    private boolean isModifyPhone = false;
    // 微信用户信息
    private JavaWXLoginTokenBean wxLoginBean;

    @Override
    protected int getContentRes() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come first, because initListener and initView both use the bound views.
        ButterKnife.bind(this);
        initListener();
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyboardUtils.hideKeyboard(this, mEtPhoneInput);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleWithBack("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(PhoneLoginActivity.this, mEtPhoneInput);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改手机
        if (requestCode == 89 && resultCode == RESULT_OK) {
            finish();
        } else {
            autoSubmitEnabled = false;
            updateNextButton();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                submitInput();
                break;
            case R.id.iv_delete_num:
                mEtPhoneInput.setText("");
                break;
        }
    }

    private void initListener() {
        mEtPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon follows the raw text, so input made only of spaces still shows
                // it.
                if (editable.toString().length() > 0) {
                    mIvDeleteNum.setVisibility(View.VISIBLE);
                } else {
                    mIvDeleteNum.setVisibility(View.GONE);
                }
                // This runs after every edit. For example, typing the 11th digit of a number calls
                // submitInput. If validation fails there, the flag stays true and each later
                // 11-character value triggers it again.
                if (autoSubmitEnabled && editable.toString().trim().length() == 11) {
                    submitInput();
                }
            }
        });
        mIvDeleteNum.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
    }

    private void initView() {
        // The three mode checks run in this order, so the mail-login texts win whenever mail mode
        // is combined with either of the others.
        if (getIntent() != null && getIntent().getStringExtra("from_where") != null && "USER_BIND".equals(getIntent().getStringExtra("from_where"))) {
            isUserBind = true;
            wxLoginBean = getIntent().getParcelableExtra("user_wx_info_bean");
            mTvLoginTitle.setText(R.string.tianding_phone_bind);
            mTvLoginDes.setVisibility(View.GONE);
        }
        if (getIntent() != null && getIntent().getBooleanExtra("modify_phone", false)) {
            isModifyPhone = true;
            mTitleBuilder.setTitleText("修改手机号");
            mTvLoginTitle.setText("输入新手机号");
            mTvLoginDes.setText("当前手机号：" + SPUtils.getInstance().getString("last_input_mobile", ""));
        }
        if (getIntent() != null && getIntent().getStringExtra("from_where") != null && "MAIL_LOGIN".equals(getIntent().getStringExtra("from_where"))) {
            isMailLogin = true;
            mTvLoginTitle.setText(R.string.tianding_mail_login);
            mTvLoginDes.setText(R.string.tianding_mail_login_des);
            mTvPrefix.setVisibility(View.GONE);
            mEtPhoneInput.setHint(R.string.tianding_please_enter_mail);
            // Email input allows up to 100 characters of plain text, and auto-submit is off, so
            // mail is sent only with the button.
            InputFilter[] filters = {new InputFilter.LengthFilter(100)};
            mEtPhoneInput.setFilters(filters);
            mEtPhoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
            autoSubmitEnabled = false;
            // Mail mode prefills from the same "last_input_mobile" key that phone mode uses.
            String lastInputMail = SPUtils.getInstance().getString("last_input_mobile", null);
            if (!TextUtils.isEmpty(lastInputMail)) {
                mEtPhoneInput.setText(lastInputMail);
                mEtPhoneInput.setSelection(lastInputMail.length());
            }
            updateNextButton();
        }
        String lastInputMobile = SPUtils.getInstance().getString("last_input_mobile", null);
        if (!TextUtils.isEmpty(lastInputMobile) && !isMailLogin) {
            // Auto-submit is turned off before setText. Otherwise prefilling a saved 11-character
            // number would fire the watcher and submit at once.
            autoSubmitEnabled = false;
            updateNextButton();
            // A saved value containing "@" is taken to be a mail address, so the phone field is
            // left empty.
            if (lastInputMobile.contains("@")) {
                mEtPhoneInput.setText("");
            } else {
                mEtPhoneInput.setText(lastInputMobile);
                mEtPhoneInput.setSelection(lastInputMobile.length());
            }
        }
        KeyboardUtils.adjustScrollOnKeyboard(this, mEtPhoneInput, mScrollView);
    }

    /**
     * When the button is shown, its text is reset to "next step", which also replaces the "load
     * again" text that a failed check leaves behind.
     */
    private void updateNextButton() {
        if (autoSubmitEnabled) {
            mBtnNextStep.setVisibility(View.GONE);
        } else {
            mBtnNextStep.setText(R.string.next_step);
            mBtnNextStep.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mail input skips the server check and goes straight to the verification-code screen. Phone
     * input must be non-empty and pass AppUtils.isPhoneValid, and in change-phone mode it must
     * differ from the logged-in account. In both cases the flag is cleared only after every check
     * passes.
     */
    private void submitInput() {
        final String phone = mEtPhoneInput.getText().toString().trim();
        if (isMailLogin) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showResToastWithDuration(this, R.string.please_input_mail, Toast.LENGTH_LONG);
                return;
            }
            if (!AppUtils.isEmail(phone)) {
                ToastUtils.showResToastWithDuration(this, R.string.please_input_true_mail, Toast.LENGTH_LONG);
                return;
            }
            autoSubmitEnabled = false;
            startMailLogin(phone);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showResToastWithDuration(this, R.string.please_input_cellphone, Toast.LENGTH_LONG);
            return;
        }
        if (!AppUtils.isPhoneValid(phone)) {
            ToastUtils.showResToastWithDuration(this, R.string.please_input_true_cellphone, Toast.LENGTH_LONG);
            return;
        }
        if (isModifyPhone && phone.equals(ZJHApplication.getInstance().getLoginInfo().getAccount())) {
            ToastUtils.showTextToast(this, "该手机号与当前手机号一致");
            return;
        }

        autoSubmitEnabled = false;
        checkAccount(phone);
    }

    private void checkAccount(final String phone) {

        // The progress bar stays visible until one of the two callbacks hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        BusinessApi.getInstance().checkAccount(phone, new ResponseCallback<JavaCheckAccountBean>() {
            @Override
            public void onSuccess(JavaCheckAccountBean bean) {
                mProgressBar.setVisibility(View.GONE);
                // The registered flag becomes 1 or 0. onAccountChecked branches on it, and
                // startUserBind passes it on as "phone_register".
                onAccountChecked(bean.isRegisterRes() ? 1 : 0, phone, bean.isSetPasswordRes());
            }

            @Override
            public void onError(Request call, ResponseException e) {
                mProgressBar.setVisibility(View.GONE);
                // On failure the button shows "load again". Its click still goes to submitInput,
                // so pressing it repeats the check.
                mBtnNextStep.setVisibility(View.VISIBLE);
                mBtnNextStep.setText(getString(R.string.load_again));
            }
        });
    }

    /**
     * Change-phone mode is checked first, then bind mode, then normal login or registration. For
     * example, in change-phone mode a number that is already registered only shows a toast and
     * turns auto-submit back on, so the next 11-character entry is checked again.
     */
    public void onAccountChecked(int registerAccount, String phoneNumber, boolean havePassword) {
        // 修改手机号时
        if (isModifyPhone) {
            if (registerAccount == 0) {
                // 手机号未注册,去更换手机号
                startChangeMobile(phoneNumber);
            } else {
                ToastUtils.showTextToast(this, "该手机号已注册");
                autoSubmitEnabled = true;
            }
            return;
        }
        // 用户绑定
        if (isUserBind) {
            startUserBind(phoneNumber, registerAccount);
            return;
        }
        if (registerAccount == 1) {
            goToLogin(phoneNumber, havePassword);
        } else {
            goToRegister(phoneNumber);

        }
    }

    /**
     * Sends the bind flow the number, its registered flag and the WeChat token bean under request
     * 88; whatever comes back reaches onActivityResult's non-finishing branch.
     */
    private void startUserBind(String phoneNumber, int registerAccount) {
        Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
        intent.putExtra("cellphone", phoneNumber);
        intent.putExtra("register_type", "USER_BIND");
        intent.putExtra("user_wx_info_bean", wxLoginBean);
        intent.putExtra("phone_register", registerAccount);
        startActivityForResult(intent, 88);
    }

    private void startChangeMobile(String phoneNumber) {
        Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
        intent.putExtra("cellphone", phoneNumber);
        intent.putExtra("register_type", "CHANGE_MOBILE");
        startActivityForResult(intent, 89);
    }

    /**
     * This is started without a result, so this screen stays open underneath and its auto-submit
     * state is left as submitInput set it.
     */
    private void startMailLogin(String phone) {
        Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
        intent.putExtra("cellphone", phone);
        intent.putExtra("register_type", "MAIL_LOGIN");
        startActivity(intent);
    }

    /**
     * An account with a password goes to password login under request 86. One without a password
     * goes to code login with no result expected. Either way the next button is shown at once,
     * because the second path never calls onActivityResult.
     */
    public void goToLogin(String cellphone, boolean havePassword) {
        if (havePassword) {
            Intent intent = new Intent(this, PasswordLoginActivity.class);
            intent.putExtra("cellphone", cellphone);
            intent.putExtra("register_type", "LOGIN");
            startActivityForResult(intent, 86);
        } else {
            Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
            intent.putExtra("cellphone", cellphone);
            intent.putExtra("register_type", "LOGIN");
            startActivity(intent);
        }
        autoSubmitEnabled = false;
        updateNextButton();
    }

    /**
     * Registration goes through the verification-code screen under request 88.
     */
    public void goToRegister(String cellphone) {
        Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
        intent.putExtra("cellphone", cellphone);// 手机号
        intent.putExtra("register_type", "REGISTER");// 注册
        startActivityForResult(intent, 88);
    }


}
