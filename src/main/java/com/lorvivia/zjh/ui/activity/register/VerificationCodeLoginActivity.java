/*
 * Screen where the user enters a six-digit code for one of five flows chosen by the
 * "register_type" extra: SMS login, registration, third-party binding, mobile change or email
 * login. onCreate reads the extras, and initData shows the target number or address and sends the
 * first code. Either a complete entry or the button then calls submitCode, which dispatches to the
 * flow's request. Callbacks in this package work directly on the package-private fields mobile,
 * submitting, autoSubmitEnabled, phoneRegisterType and verification, and call updateButtonText,
 * dismissSubmitDialog and openSetPassword. A 60-second countdown hides the resend link after each
 * successful SMS send.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.bridge.javaBean.JavaWXLoginTokenBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.webview.ServiceItemBrowserActivity;
import com.lorvivia.zjh.ui.view.ItemPasswordLayout;
import com.lorvivia.zjh.utils.CountdownTimer;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.Date;

import okhttp3.Request;

public class VerificationCodeLoginActivity extends BaseActivity {
    @BindView(R.id.tv_verification_des)
    TextView mTvVerificationDes;
    @BindView(R.id.tv_phone1)
    TextView mTvPhone1;
    @BindView(R.id.tv_phone2)
    TextView mTvPhone2;
    @BindView(R.id.tv_phone3)
    TextView mTvPhone3;
    @BindView(R.id.tv_mail)
    TextView mTvMail;
    @BindView(R.id.verification)
    ItemPasswordLayout verification;
    @BindView(R.id.tv_reacquire)
    TextView mTvReacquire;
    @BindView(R.id.tv_leave_time)
    TextView mTvLeaveTime;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.ll_service_protocol)
    LinearLayout mLlServiceProtocol;
    @BindView(R.id.tv_service_protocol)
    TextView mTvServiceProtocol;
    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    /**
     * Holds the "cellphone" extra. In MAIL_LOGIN it holds the email address, which is shown in
     * mTvMail and sent to the email endpoints.
     */
    String mobile;
    /**
     * Gates the input-complete listener. Callbacks set it true after a 100005 error on an
     * auto-submit and after a failed mobile change. LoginInfoCallback sets it false after an
     * auto-submitted login succeeds.
     */
    boolean autoSubmitEnabled = true;
    /**
     * Set by submitCode and reset by failure callbacks; only the button click checks it.
     */
    boolean submitting = false;
    /**
     * Read from "phone_register" only for USER_BIND, defaulting to 0. It picks the button label
     * and decides whether bind errors re-arm auto-submit.
     */
    int phoneRegisterType;
    /**
     * Created in initData, restarted on each successful SMS send and cancelled in onDestroy.
     */
    private ResendCountDown resendTimer;

    /**
     * 注册类型参数：REGISTER 为注册，LOGIN 为验证码登录，CHANGE_MOBILE 为修改手机号，
     * USER_BIND 为第三方登录绑定，MAIL_LOGIN 为邮箱验证登录
     */
    private String registerType;
    /**
     * Parcelable from "user_wx_info_bean", loaded only for USER_BIND; bindUser refuses to run
     * while it is null.
     */
    private JavaWXLoginTokenBean wxLoginInfo;

    /**
     * Shows the remaining whole seconds in place of the resend link; for example, 45500 ms left
     * displays 45. onFinish swaps the link back.
     */
    class ResendCountDown extends CountdownTimer {

        public ResendCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvReacquire.setVisibility(View.GONE);
            mTvLeaveTime.setVisibility(View.VISIBLE);
            mTvLeaveTime.setText(getResources().getString(R.string.tianding_reacquire_verification, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mTvReacquire.setVisibility(View.VISIBLE);
            mTvLeaveTime.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the bind secret, open id and union id from wxLoginInfo together with the mobile and
     * code; BindCallback carries the flow on from there.
     */
    private void bindUser(String code, final boolean autoSubmit) {

        if (wxLoginInfo == null) {
            ToastUtils.showTextToast(this, "未能获取用户信息,请重试");
            return;
        }

        BusinessApi.getInstance().wxBind(wxLoginInfo.getBindSecret(), mobile, wxLoginInfo.getOpenId(),
                code, wxLoginInfo.getUnionId(), new BindCallback(this, autoSubmit));
    }

    /**
     * Restores the submit button after a failed attempt. USER_BIND shows the login label when
     * phoneRegisterType is 1 and the confirm label when it is 0. MAIL_LOGIN matches no branch and
     * keeps its current text. The button is made visible in every case.
     */
    final void updateButtonText() {
        if ("REGISTER".equals(registerType)) {
            mBtnLogin.setText(R.string.next_step);
        } else if ("LOGIN".equals(registerType) || ("USER_BIND".equals(registerType) && phoneRegisterType == 1)) {
            mBtnLogin.setText(R.string.tianding_login_now);
        } else if ("USER_BIND".equals(registerType) && phoneRegisterType == 0) {
            mBtnLogin.setText(R.string.confirm);
        } else if ("CHANGE_MOBILE".equals(registerType)) {
            mBtnLogin.setText(R.string.modify_phone);
        }
        mBtnLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the mobile on as "cellphone" and marks email logins. It finishes this screen so Back
     * does not return to code entry.
     */
    final void openSetPassword() {
        Intent i = new Intent(this, SettingPwdActivity.class);
        i.putExtra("cellphone", mobile);
        if ("MAIL_LOGIN".equals(registerType)) {
            i.putExtra("register_type", "MAIL_LOGIN");
        }
        startActivity(i);
        finish();
    }

    /**
     * 电子邮箱登录
     *
     * @param verificationCode
     */
    private void loginByMail(String verificationCode) {
        // Mirrors LoginTokenCallback followed by LoginInfoCallback, inline: email code for a
        // token, then appLogin, then the same storage and password check. Failures here only toast
        // and clear submitting, without touching a dialog or the button.
        BusinessApi.getInstance().javaLoginByEmail(mobile, verificationCode, new ResponseCallback<JavaLoginTokenBean>() {
            @Override
            public void onSuccess(JavaLoginTokenBean javaLoginTokenBean) {
                if (TextUtils.isEmpty(javaLoginTokenBean.getToken())) {
                    ToastUtils.showTextToast(VerificationCodeLoginActivity.this, "登录失败，请重新登录");
                    submitting = false;
                    return;
                }
                //获取登录用户信息
                BusinessApi.getInstance().appLogin(mobile, new ResponseCallback<LoginJsonBean>() {
                    @Override
                    public void onSuccess(LoginJsonBean loginInfoBean) {
                        if (TextUtils.isEmpty(loginInfoBean.getToken())) {
                            ToastUtils.showTextToast(VerificationCodeLoginActivity.this, "登录失败，请重新登录");
                            submitting = false;
                            return;
                        }

                        // 保存登录信息和java token
                        ZJHApplication.getInstance().saveLoginInfo(loginInfoBean);
                        SPUtils.getInstance().putString("java_login_token", javaLoginTokenBean.getToken());
                        SPUtils.getInstance().putString("last_input_mobile", mobile);

                        ZJHApplication.getInstance().cacheValue(mobile, 0L);

                        if (loginInfoBean == null) {
                            return;
                        }

                        if (!javaLoginTokenBean.isHasSetPassword()) {
                            openSetPassword();
                            return;
                        }
                        Intent intent = new Intent(VerificationCodeLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        ToastUtils.showTextToast(VerificationCodeLoginActivity.this, "登录失败，请重新登录");
                        submitting = false;
                    }
                });
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.showTextToast(VerificationCodeLoginActivity.this, "登录失败，请重新登录");
                submitting = false;
            }
        });
    }

    private void changePhone(String verificationCode) {
        // On success, the cached login info takes the new number and RESULT_OK is returned to the
        // caller before finishing. On failure, the resend link is shown again and auto-submit is
        // re-armed, matching the message asking for a new code.
        BusinessApi.getInstance().changeMobile(mobile, verificationCode, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtils.showTextToast(VerificationCodeLoginActivity.this, "手机号码修改成功");
                ZJHApplication.getInstance().getLoginInfo().setAccount(mobile);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                submitting = false;
                mTvReacquire.setVisibility(View.VISIBLE);
                mTvLeaveTime.setVisibility(View.GONE);
                autoSubmitEnabled = true;
                ToastUtils.showTextToast(VerificationCodeLoginActivity.this, "修改手机号失败，请重新获取验证码后修改");
            }
        });
    }

    private void loginByPhone(final boolean autoSubmit, String verificationCode) {
        // LoginTokenCallback handles the token, then LoginInfoCallback handles the user info.
        BusinessApi.getInstance().javaLoginBySms(mobile, verificationCode, new LoginTokenCallback(this, autoSubmit));
    }

    private void registerAccount(final boolean autoSubmit, String verificationCode) {
        // Success only stores the token and mobile and opens password setup; no login info is
        // saved here. Error handling matches LoginTokenCallback except that no dialog is
        // dismissed.
        BusinessApi.getInstance().loginWithSmsCode(mobile, verificationCode, new ResponseCallback<JavaLoginTokenBean>() {
            @Override
            public void onSuccess(JavaLoginTokenBean javaLoginTokenBean) {
                if ("REGISTER".equals(registerType)) {
                    SPUtils.getInstance().putString("java_login_token", javaLoginTokenBean.getToken());
                    SPUtils.getInstance().putString("last_input_mobile", mobile);
                    openSetPassword();
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                submitting = false;
                if (e.getCode() == 100005) {
                    verification.clearInput();
                    if (autoSubmit) {
                        autoSubmitEnabled = true;
                        return;
                    }
                }
                updateButtonText();
            }
        });
    }

    private void sendMailCode() {
        // Sends with type "LOGIN". Both callbacks are empty, so an email send shows no message and
        // does not start the resend countdown.
        BusinessApi.getInstance().sendEmailCode(mobile, "LOGIN", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(Request call, ResponseException e) {
            }
        });
    }

    /**
     * Called with true from the input-complete listener and with false from the button. Entries
     * shorter than six characters are rejected before submitting is set.
     */
    private void submitCode(final boolean autoSubmit) {
        String verificationCode = verification.getStrPassword();
        if (TextUtils.isEmpty(verificationCode) || verificationCode.length() < 6) {
            ToastUtils.showTextToast(VerificationCodeLoginActivity.this, "请输入完整验证码");
            return;
        }
        submitting = true;
        if ("LOGIN".equals(registerType)) {
            loginByPhone(autoSubmit, verificationCode);
        } else if ("USER_BIND".equals(registerType)) {
            bindUser(verificationCode, autoSubmit);
        } else if ("REGISTER".equals(registerType)) {
            registerAccount(autoSubmit, verificationCode);
        } else if ("CHANGE_MOBILE".equals(registerType)) {
            changePhone(verificationCode);
        } else if ("MAIL_LOGIN".equals(registerType)){
            //电子邮箱登录
            loginByMail(verificationCode);
        }
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound views. For phone flows the number
     * is split 3-4-rest, so "13812345678" shows as 138, 1234 and 5678. A value shorter than seven
     * characters would make substring throw.
     */
    private void initData() {
        mobile = getIntent().getStringExtra("cellphone");
        if ("MAIL_LOGIN".equals(registerType)) {
            mTvPhone1.setVisibility(View.GONE);
            mTvPhone2.setVisibility(View.GONE);
            mTvPhone3.setVisibility(View.GONE);
            mTvMail.setVisibility(View.VISIBLE);
            mTvMail.setText(mobile);
            sendMailCode();
        } else {
            mTvMail.setVisibility(View.GONE);
            mTvPhone1.setText(mobile.substring(0, 3));
            mTvPhone2.setText(mobile.substring(3, 7));
            mTvPhone3.setText(mobile.substring(7));
            requestVerificationCode();
        }
        resendTimer = new ResendCountDown(60 * 1000L, 1000L);
        // A complete entry submits automatically unless autoSubmitEnabled is false. This path does
        // not check submitting.
        verification.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                if (!autoSubmitEnabled) return;
                submitCode(true);
            }
        });
    }

    private void initListener() {
        // Resend picks email or SMS from registerType. The login button is guarded by submitting,
        // unlike the auto-submit path.
        mTvReacquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("MAIL_LOGIN".equals(registerType)) {
                    sendMailCode();
                } else {
                    requestVerificationCode();
                }
            }
        });
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!submitting) submitCode(false);
            }
        });
        mTvServiceProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerificationCodeLoginActivity.this, ServiceItemBrowserActivity.class);
                intent.putExtra("extra_url", "https://webapp.example/protocol/index.htm");
                startActivity(intent);
            }
        });

    }

    /**
     * 获取验证码，并展示
     * CHANGE_MOBILE 修改手机号码功能获取验证码
     */
    public void requestVerificationCode() {
        // registerType also serves as the SMS type sent to the server. Success caches the send
        // time under the mobile key, which successful logins later reset to 0, and restarts the
        // 60-second countdown. Failure shows the resend link straight away.
        BusinessApi.getInstance().sendSmsCode(mobile, registerType, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mTvVerificationDes.setText(getString(R.string.tianding_verification_has_sended));
                ZJHApplication.getInstance().onProtocolChanged(false);
                ToastUtils.showTextToastWithDuration(VerificationCodeLoginActivity.this, "验证码发送成功", Toast.LENGTH_LONG);
                ZJHApplication.getInstance().cacheValue(mobile, (new Date()).getTime());

                resendTimer.setMillisInFuture(60 * 1000L);
                resendTimer.start();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                mTvReacquire.setVisibility(View.VISIBLE);
                mTvLeaveTime.setVisibility(View.GONE);
                mTvVerificationDes.setText(getString(R.string.tianding_verification_not_sended));
            }
        });
    }

    /**
     * USER_BIND and MAIL_LOGIN get an empty title; the other types show their flow's title.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        if ("REGISTER".equals(registerType)) {
            mTitleBuilder.setTexts(null, "注册中", null);
        } else if ("LOGIN".equals(registerType)) {
            mTitleBuilder.setTexts(null, "登录中", null);
        } else if ("USER_BIND".equals(registerType)) {
            mTitleBuilder.setTitleText("");
        } else if ("CHANGE_MOBILE".equals(registerType)) {
            mTitleBuilder.setTexts(null, "修改手机号", null);
        } else if ("MAIL_LOGIN".equals(registerType)) {
            mTitleBuilder.setTitleText("");
        }
    }

    /**
     * For any returning request, it sends a fresh SMS code and restores the button, including for
     * email logins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestVerificationCode();
        updateButtonText();
    }

    /**
     * Extras are read before super.onCreate, so registerType and the bind data are set before any
     * base-class setup runs. An absent "register_type" leaves registerType null, which matches no
     * flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getStringExtra("register_type") != null) {
            registerType = getIntent().getStringExtra("register_type");
        }
        if ("USER_BIND".equals(registerType)) {
            wxLoginInfo = getIntent().getParcelableExtra("user_wx_info_bean");
            phoneRegisterType = getIntent().getIntExtra("phone_register", 0);
        }
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        KeyboardUtils.attachScrollView(this, verification.getEditText(), mScrollView);
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update views after the screen is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this, verification.getEditText());
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_verification_login;
    }

}
