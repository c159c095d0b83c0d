/*
 * Lets the logged-in user change the password: two fields take the old and new passwords, and the
 * title bar's confirm button runs submitPasswordChange. Text watchers strip every character other
 * than letters, digits and underscore as the user types, and the new-password watcher shows a
 * length hint outside 6 to 16 characters. On confirm, validateInput checks and stores both values,
 * they pass through CryptoUtils.encrypt, and BusinessApi.changePassword is sent with the account
 * read in initData. A loading dialog covers the request; success closes the screen, and an error
 * keeps it open.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.utils.CryptoUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Request;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends BaseActivity {
    private ClearEditText oldPasswordEt;
    private ClearEditText newPasswordEt;
    /**
     * Filled from the stored login info in initData, and stays null when none is stored.
     */
    private String account;
    /**
     * oldPassword and newPassword are set by validateInput and read right after by
     * submitPasswordChange.
     */
    private String oldPassword;
    private String newPassword;

    private TextView pwdTipTv;

    @Override
    protected int getContentRes() {
        return R.layout.activity_account_safe_modify;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar(0,
                null,
                null,
                getString(R.string.modify_password),
                0, 0,
                getString(R.string.confirm_done),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitPasswordChange();
                    }
                },
                null);
    }

    protected void initView() {
        oldPasswordEt = (ClearEditText) findViewById(R.id.et_old_password);
        newPasswordEt = (ClearEditText) findViewById(R.id.et_new_password);
        pwdTipTv = (TextView) findViewById(R.id.modify_pwd_tip_tv);

        oldPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // If filtering changed the text, it is written back, which fires this watcher
                // again; the second pass finds no change, so the loop stops. The cursor is moved
                // to the end because setText resets it.
                String str = oldPasswordEt.getText().toString();
                String newStr = filterInvalidChars(str);
                if (!str.equals(newStr)) {
                    oldPasswordEt.setText(newStr);
                    oldPasswordEt.setSelection(newStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = newPasswordEt.getText().toString();
                String newStr = filterInvalidChars(str);
                if (!str.equals(newStr)) {
                    newPasswordEt.setText(newStr);
                    newPasswordEt.setSelection(newStr.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint follows the length: 0 hides it, 1 to 5 asks for more than 6, 6 to 16
                // hides it, and 17 or more asks for fewer than 16. For example, 5 characters shows
                // the first message.
                String text = TextUtils.isEmpty(s) ? "" : s.toString();
                if (text.length() == 0) {
                    pwdTipTv.setVisibility(View.GONE);
                } else if (text.length() < 6) {
                    pwdTipTv.setVisibility(View.VISIBLE);
                    pwdTipTv.setText("请设置6位以上的密码");
                } else if (text.length() >= 6 && s.toString().length() <= 16) {
                    pwdTipTv.setVisibility(View.GONE);
                } else if (text.length() > 16) {
                    pwdTipTv.setText("请设置16位以下的密码");
                    pwdTipTv.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    protected void initData() {
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginJsonBean != null) {
            account = loginJsonBean.account;
        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast: old empty, new empty, new
     * shorter than 6, new longer than 16. Both values are trimmed first, though the filter has
     * already removed spaces.
     */
    private boolean validateInput() {
        oldPassword = oldPasswordEt.getText().toString().trim();
        newPassword = newPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.show(this, R.string.please_input_old_password, Toast.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.show(this, R.string.please_input_new_password, Toast.LENGTH_LONG);
            return false;
        }
        if (newPassword.length() < 6) {
            ToastUtils.show(this, R.string.password_more_than_four, Toast.LENGTH_LONG);
            return false;
        }
        if (newPassword.length() > 16) {
            ToastUtils.show(this, R.string.password_more_than_twelve, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }


    private void submitPasswordChange() {
        if (!validateInput()) {
            return;
        }
        // Only the encrypted forms are sent; the plain values stay in the fields.
        String oldPwd = CryptoUtils.encrypt(oldPassword);
        String newPwd = CryptoUtils.encrypt(newPassword);

        // Each callback checks isFinishing first, so it does not touch the dialog or finish a
        // screen that is already closing.
        showLoadingDialog();
        BusinessApi.getInstance().changePassword(account, oldPwd, newPwd, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // The application context keeps the toast valid after finish closes this activity.
                ToastUtils.show(getApplicationContext(), R.string.change_pwd_success, Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException ex) {
                if (isFinishing()) {
                    return;
                }
                // On error this closes the loading dialog, shows the reason and leaves the screen
                // open for another try.
                dismissLoadingDialog();
                ToastUtils.showTextToastWithDuration(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 过滤特定规则外的字符
     *
     * @throws PatternSyntaxException
     */
    public static String filterInvalidChars(String str) throws PatternSyntaxException {
        // Removes every character outside [a-zA-Z0-9_], so "ab c!1" becomes "abc1"; the trim
        // afterwards finds no whitespace left to remove.
        Pattern invalidCharPattern = Pattern.compile("[^a-zA-Z0-9_]");
        Matcher matcher = invalidCharPattern.matcher(str);
        return matcher.replaceAll("").trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView finds the fields and adds the watchers; initData only reads the account.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
