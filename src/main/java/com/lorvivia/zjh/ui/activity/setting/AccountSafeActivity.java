/*
 * Shows the account security menu. Its three rows open the password change screen, the phone login
 * screen in phone-changing mode, or the account cancellation screen. The phone number is read from
 * the application's login info in onResume, so it is re-read each time the screen returns to the
 * foreground, including after the user comes back from one of those screens.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.register.PhoneLoginActivity;

public class AccountSafeActivity extends BaseActivity {
    private RelativeLayout modifyPhoneLayout;
    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout cancelAccountLayout;

    private TextView phoneNoText;

    @Override
    protected int getContentRes() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.account_safe);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * The views are looked up once. initData relies on them being non-null when it attaches the
     * click listeners.
     */
    protected void initView() {
        modifyPhoneLayout = (RelativeLayout) this.findViewById(R.id.rl_modify_phone);
        modifyPasswordLayout = (RelativeLayout) this.findViewById(R.id.rl_modify_password);
        phoneNoText = (TextView) this.findViewById(R.id.account_safe_phone_no);
        cancelAccountLayout = (RelativeLayout) this.findViewById(R.id.rl_cancellation_account);
    }

    protected void initData() {
        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSafeActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        modifyPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSafeActivity.this, PhoneLoginActivity.class);
                // Setting the "modify_phone" extra to true is the only difference between this
                // launch of PhoneLoginActivity and a plain one.
                intent.putExtra("modify_phone", true);
                startActivity(intent);
            }
        });
        cancelAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注销账号
                Intent intent = new Intent(AccountSafeActivity.this, AccountCancelActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the login info and its account are checked for null. If either is missing, the text
        // view keeps its previous value or the layout's default.
        if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getAccount() != null) {
            phoneNoText.setText(ZJHApplication.getInstance().getLoginInfo().getAccount());
        }
    }
}
