/*
 * The last step of registration: it shows the account, takes a password and sets it on the server,
 * then logs in with the same account. The number arrives as the "cellphone" extra; initData reads
 * it for display, and registerAccount uses it for login. The password is encrypted with
 * CryptoUtils before setPassword is called. appLogin runs only inside setPassword's success
 * callback, so login never starts before the password is stored. After login succeeds, the account
 * is saved, MainActivity opens and this screen finishes.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.webview.ServiceItemBrowserActivity;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.CryptoUtils;

import okhttp3.Request;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.tv_mail)
    TextView mTvMail;
    @BindView(R.id.tv_phone1)
    TextView mTvPhone1;
    @BindView(R.id.tv_phone2)
    TextView mTvPhone2;
    @BindView(R.id.tv_phone3)
    TextView mTvPhone3;
    @BindView(R.id.et_password_input)
    EditText mEtPasswordInput;
    @BindView(R.id.iv_see_pwd)
    ImageView mIvSeePwd;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.tv_service_protocol)
    TextView mTvServiceProtocol;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    private String cellphone;
    /**
     * Starts true, so the first tap on the eye icon shows the password as plain text.
     */
    private boolean passwordHidden = true;

    @Override
    protected int getContentRes() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Runs after binding, because it needs the bound input field and scroll view.
        KeyboardUtils.adjustScrollOnKeyboard(this, mEtPasswordInput, mScrollView);
        initData();
        initListener();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTexts(null, "注册中", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyboardUtils.hideKeyboard(this, mEtPasswordInput);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_see_pwd:
                if (passwordHidden) {
                    mEtPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSeePwd.setImageResource(R.drawable.icon_code_open);
                } else {
                    mEtPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSeePwd.setImageResource(R.drawable.icon_code_close);
                }
                // Moves the caret back to the end after the display mode changes.
                mEtPasswordInput.setSelection(mEtPasswordInput.getText().toString().length());
                passwordHidden = !passwordHidden;
                break;
            case R.id.btn_login:
                // The input is trimmed, so a password of only spaces counts as empty and is
                // rejected.
                String password = mEtPasswordInput.getText().toString().trim();
                registerAccount(password);
                break;
            case R.id.tv_service_protocol:
                Intent intent = new Intent(this, ServiceItemBrowserActivity.class);
                intent.putExtra("extra_url", "https://webapp.example/protocol/index.htm");
                startActivity(intent);
                break;
        }
    }

    private void initData() {
        cellphone = getIntent().getStringExtra("cellphone");
        // Any non-null "register_type" extra shows the whole value in the single mail view.
        // Without that extra, the number is split into three parts: for example, "12345678901"
        // becomes "123", "4567" and "8901". This needs at least seven characters.
        if (getIntent() != null && getIntent().getStringExtra("register_type") != null) {
            mTvMail.setVisibility(View.VISIBLE);
            mTvMail.setText(cellphone);
            mTvPhone1.setVisibility(View.GONE);
            mTvPhone2.setVisibility(View.GONE);
            mTvPhone3.setVisibility(View.GONE);
        } else {
            mTvPhone1.setText(cellphone.substring(0, 3));
            mTvPhone2.setText(cellphone.substring(3, 7));
            mTvPhone3.setText(cellphone.substring(7));
        }
    }

    private void initListener() {
        mBtnLogin.setOnClickListener(this);
        mIvSeePwd.setOnClickListener(this);
        mTvServiceProtocol.setOnClickListener(this);
    }

    private void registerAccount(final String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showTextToast(this, "请设置登录密码");
            return;
        }
        // Only the encrypted form of the password is sent to the server.
        String encryptedPassword = CryptoUtils.encrypt(password);
        BusinessApi.getInstance().setPassword(encryptedPassword, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String jsonResult) {
                BusinessApi.getInstance().appLogin(cellphone, new ResponseCallback<LoginJsonBean>() {

                    @Override
                    public void onSuccess(LoginJsonBean bean) {
                        // When the bean is null, saving the login info is skipped, but the screen
                        // still goes on to MainActivity.
                        if (bean != null) {
                            // 保存登录用户信息
                            ZJHApplication.getInstance().saveLoginInfo(bean);
                        }
                        KeyboardUtils.hideKeyboard(SettingPwdActivity.this, mEtPasswordInput);
                        // 保存登录信息
                        SPUtils.getInstance().putString("last_input_mobile", cellphone);
                        Intent intent = new Intent(SettingPwdActivity.this, MainActivity.class);
                        intent.putExtra("from_where", "IdentityAuthenticationActivity");
                        // Tells MainActivity which screen started it and which page index to show.
                        intent.putExtra("show_page_index", 4);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        // The password is already set at this point. Staying on the screen lets
                        // the user press the button again, which runs setPassword and then login
                        // again.
                        ToastUtils.showTextToast(SettingPwdActivity.this, "登录失败，请重试");
                    }
                });
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Nothing is changed locally, so the user can press the button again to retry.
                ToastUtils.showTextToast(SettingPwdActivity.this, "设置密码失败，请重试");
            }
        });
    }
}
