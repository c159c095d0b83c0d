/*
 * Lets the user cancel their account. The confirm button opens a dialog, and only the dialog's
 * selected branch sends the cancel request through the business API. On success the activity
 * clears the local session, cookies and stored door keys, then restarts on the login screen in a
 * fresh task. On failure it only shows a toast and leaves the session as it was.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.register.LoginActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.Date;

import okhttp3.Request;

public class AccountCancelActivity extends BaseActivity {
    private TextView confirmButton;

    @Override
    protected int getContentRes() {
        return R.layout.activity_account_cancel;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.account_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        confirmButton = (TextView) this.findViewById(R.id.tv_confim);
    }

    /**
     * initView must run first so that confirmButton is not null when the listener is attached.
     */
    private void initData() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive label confirms the cancellation and the negative label backs out.
                // onCanceled does nothing, so the user simply stays on this screen.
                showConfirmDialog(getResources().getString(R.string.sure_to_cancellation_account), null, false, R.string.sure_cancellation_account, R.string.wrong_click, new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int which) {
                        requestCancelAccount();
                    }

                    @Override
                    public void onCanceled(int which) {

                    }
                });
            }
        });
    }

    private void requestCancelAccount() {
        BusinessApi.getInstance().cancelAccount(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.showTextToast(AccountCancelActivity.this, "注销成功");
                // The current user id is saved to preferences before clearUserData and logout run,
                // so it is read while the login state still exists.
                SPUtils.getInstance().saveUserId(String.valueOf(ZJHApplication.getInstance().getLoginUserId()));
                ZJHApplication.getInstance().clearUserData();
                ZJHApplication.getInstance().logout();
                // Clearing cookies, Bluetooth door keys and the stored Android id removes the
                // per-account state these helpers keep, in addition to what clearUserData and
                // logout remove.
                RequestParamsHelper.clearCookieCache();
                DoorKeyManager.getInstance().clearBluetoothKeys();
                DoorKeyManager.getInstance().clearAndroidId();
                Intent intent = new Intent(AccountCancelActivity.this, LoginActivity.class);
                try {
                    // NEW_TASK together with CLEAR_TASK empties the existing back stack, so
                    // pressing Back on the login screen cannot return to this screen or to other
                    // signed-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // The "lastLogin" time is stored only if startActivity did not throw. Any
                    // exception is printed, and the screen stays open.
                    SPUtils.getInstance().putLong("lastLogin", new Date().getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.showTextToast(AccountCancelActivity.this, "注销失败，请重试！");
            }
        });
    }
}
