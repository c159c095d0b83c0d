/*
 * Shows an image captcha for a phone number and, once four characters have been typed, asks the
 * server to send a code to that phone, then hands off to VerificationCodeLoginActivity. onCreate
 * binds the views, initView reads the phone and registration type from the intent, initData
 * fetches the captcha image, and initListener sets up auto-submit and tap-to-reload. The phone,
 * the type and, for USER_BIND only, the WeChat bean and phone_register value are carried through
 * unchanged to the next screen. verifyFailed is the only state this screen produces itself, and it
 * decides which flag the next screen receives.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CaptchaBean;
import com.lorvivia.zjh.bridge.javaBean.JavaWXLoginTokenBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoadConfig;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.Date;

import okhttp3.Request;

public class VerifyCaptchaActivity extends BaseActivity{
    @BindView(R.id.title_container)
    RelativeLayout    mTitleContainer;
    @BindView(R.id.tv_phone1)
    TextView          mTvPhone1;
    @BindView(R.id.tv_phone2)
    TextView          mTvPhone2;
    @BindView(R.id.tv_phone3)
    TextView          mTvPhone3;
    @BindView(R.id.et_verification)
    EditText          mEtVerification;
    @BindView(R.id.iv_verification)
    ImageView         mIvVerification;
    @BindView(R.id.rl_captcha)
    RelativeLayout    mRLVerification;
    @BindView(R.id.tv_reload_captcha)
    TextView          mTvVerification;
    @BindView(R.id.ll_verify)
    LinearLayout      mLlVerify;

    private String cellphone;
    private String registerType;
    private JavaWXLoginTokenBean wxUserInfo;
    private int phoneRegister;
    /**
     * Set only in verifyCode's error path for the three listed codes; it is read in
     * openVerificationCodeLogin.
     */
    private boolean verifyFailed = false;

    @Override
    protected void initTitle() {
        super.initTitle();
        // Hides the title bar entirely; this layout has its own title_container.
        mTitleBuilder.setTitleBarMode(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView, initData and initListener, because all three touch
        // the bound fields.
        ButterKnife.bind(this);

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the soft keyboard that initView opened whenever the screen leaves view.
        KeyboardUtils.hideSoftInput(this, mEtVerification);
    }

    /**
     * On success the reload hint is hidden and the image is loaded center-cropped, with a fallback
     * drawable on error. On a network error the hint is shown instead. A null bean changes
     * nothing, so an earlier image stays visible.
     */
    private void loadCaptcha() {
        BusinessApi.getInstance().getAllForgetPwdCaptcha(new ResponseCallback<CaptchaBean>() {
            @Override
            public void onSuccess(CaptchaBean dataBean) {
                if (dataBean != null) {
                    mTvVerification.setVisibility(View.GONE);

                    String imageUrl = dataBean.getImage_url();

                    ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
                    builder.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
                    builder.asBitmap(true);
                    builder.errorResId(R.drawable.bg_load_failed_1);
                    builder.diskCacheStrategy(ImageLoadConfig.DiskCache.RESULT);
                    builder.loadPriority(ImageLoadConfig.LoadPriority.IMMEDIATE);
                    ImageLoaderUtils.loadWithConfig(imageUrl, mIvVerification, builder.build());
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                mTvVerification.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Exactly one of get_verify_error or not_need_verify is put as true. finish() removes this
     * screen, so Back does not return to the captcha.
     */
    private void openVerificationCodeLogin() {
        Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
        intent.putExtra("cellphone", cellphone);
        intent.putExtra("register_type", registerType);

        if (verifyFailed) {
            intent.putExtra("get_verify_error", true);
        } else {
            intent.putExtra("not_need_verify", true);
        }

        if ("USER_BIND".equals(registerType)) {
            intent.putExtra("user_wx_info_bean", wxUserInfo);
            intent.putExtra("phone_register", phoneRegister);
        }
        startActivity(intent);

        finish();
    }

    private void initData() {
        loadCaptcha();
    }

    private void initListener() {
        mEtVerification.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves four non-blank-trimmed characters. For example,
                // " ab1" has length 4 but trims to 3, so it does not fire, while "ab12" does.
                // Deleting a character and retyping it sends the request again.
                if (s.toString().trim().length() == 4) {
                    verifyCode();
                }
            }
        });
        // Tapping anywhere in the captcha area requests a fresh image through the same path used
        // on start.
        mRLVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    private void initView() {
        cellphone = getIntent().getStringExtra("cellphone");

        registerType = getIntent().getStringExtra("register_type");
        if ("USER_BIND".equals(registerType)) {
            // Falls back to 0 when the extra is absent; these two values are read only for
            // USER_BIND.
            phoneRegister       = getIntent().getIntExtra("phone_register", 0);
            wxUserInfo  = getIntent().getParcelableExtra("user_wx_info_bean");
        }

        //界面展示
        mTvPhone1.setText(cellphone.substring(0, 3));
        // cellphone must be non-null and at least 7 characters long, or substring throws. For
        // example, "13812345678" shows as "138", "1234" and "5678".
        mTvPhone2.setText(cellphone.substring(3, 7));
        mTvPhone3.setText(cellphone.substring(7));

        // Opens the keyboard on the captcha field as soon as the screen is built.
        KeyboardUtils.showSoftInput(this, mEtVerification);
    }

    public void verifyCode() {
        // Sends the trimmed captcha text together with the phone and registration type; the
        // server's reply decides whether this screen moves on.
        BusinessApi.getInstance().sendYanzhengma( cellphone, registerType, mEtVerification.getText().toString().trim(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String arg) {
                ToastUtils.showToast(VerifyCaptchaActivity.this, "验证码发送成功", Toast.LENGTH_LONG);

                // Stores the current time in milliseconds under the phone number in the
                // application cache before leaving.
                ZJHApplication.getInstance().cacheValue(cellphone, new Date().getTime());
                openVerificationCodeLogin();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // Only these three codes lead to the next screen, with verifyFailed set. Any other
                // error leaves the user here, and this callback shows no message.
                if (exception.getCode() == 100017 ||
                    exception.getCode() == 100018 ||
                    exception.getCode() == 130002) {
                    verifyFailed = true;
                    openVerificationCodeLogin();
                }
            }
        });
    }

    @Override
    protected int getContentRes() {
        // BaseActivity inflates this layout; the bound ids above must exist in it.
        return R.layout.activity_captcha;
    }
}
