/*
 * Shows the settings menu, whose five rows open account safety, about, home dynamic management,
 * log off or a version check. On creation initData compares the installed version code with update
 * info kept by the application and shows a badge with the newer version name. The version check
 * asks the server, stores the reply through saveUpdateInfo, and opens an upgrade dialog or a
 * latest-version alert. onResume and onPause mark the start and end of the "me_set" page for
 * analytics.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.BadgeView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.UpgradeDialog;
import com.lorvivia.zjh.utils.AppUtils;

import okhttp3.Request;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout accountSafeRl;
    private RelativeLayout aboutRl;
    private RelativeLayout logOffRl;
    private RelativeLayout homeDynamicRl;
    private RelativeLayout checkUpdateRl;
    private BadgeView newVersionBadge;

    /**
     * Set in initData and compared against server version codes, both for the badge and in the
     * update check.
     */
    private int currentVersionCode;

    @Override
    protected int getContentRes() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.settings);
    }

    /**
     * Every row uses this activity as its click listener, and onClick dispatches on the view id.
     */
    protected void initView() {
        accountSafeRl = (RelativeLayout) findViewById(R.id.rl_account_safe);
        aboutRl = (RelativeLayout) findViewById(R.id.rl_about_zjh);
        logOffRl = (RelativeLayout) findViewById(R.id.rl_log_off);
        homeDynamicRl = (RelativeLayout) findViewById(R.id.rl_home_dynamic);
        checkUpdateRl = (RelativeLayout) findViewById(R.id.rl_check_update);
        newVersionBadge = (BadgeView) findViewById(R.id.bv_new_version_tip);

        accountSafeRl.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
        logOffRl.setOnClickListener(this);
        homeDynamicRl.setOnClickListener(this);
        checkUpdateRl.setOnClickListener(this);
    }

    private void showLatestVersionDialog() {
        showAlertDialog(getString(R.string.current_newest_version), null);
    }

    protected void initData() {
        // Example: installed 12 and stored 15 shows the badge with the stored version name; stored
        // 12 or lower, or no stored info, hides it.
        currentVersionCode = AppUtils.getVersionCode(ZJHApplication.getInstance());

        UpdateJsonBean bean = ZJHApplication.getInstance().getUpdateInfo();
        if (bean != null) {
            int newVersionCode = bean.versionCode;
            if (newVersionCode > currentVersionCode) {
                newVersionBadge.setVisibility(View.VISIBLE);
                newVersionBadge.setText(bean.version);
            } else {
                newVersionBadge.setVisibility(View.GONE);
            }
        } else {
            newVersionBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on each click, but only the first two cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_account_safe:
                intent.setClass(SettingsActivity.this, AccountSafeActivity.class);
                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(this, "me_set_account", null);
                break;
            case R.id.rl_about_zjh:
                intent.setClass(SettingsActivity.this, AboutZJHActivity.class);
                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(this, "me_set_relevance", null);
                break;
            case R.id.rl_log_off:
                // The event is recorded before the dialog, so it counts taps even when the user
                // then cancels. The confirm choice logs out through ChatContactManager, and cancel
                // does nothing.
                AnalyticsHelper.fillCommonProperties(this, "me_set_quit", null);
                showConfirmDialog(getResources().getString(R.string.sure_to_logoff),
                        null, false, R.string.sure_off,
                        R.string.wrong_click, new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int which) {
                                ChatContactManager.getInstance().logout(SettingsActivity.this);
                            }

                            @Override
                            public void onCanceled(int which) {

                            }
                        });
                break;
            case R.id.rl_home_dynamic:

                // Unlike the other rows, this row sends no analytics event.
                startActivity(new Intent(SettingsActivity.this, HomeDynamicManageActivity.class));
                break;
            case R.id.rl_check_update:
                AnalyticsHelper.fillCommonProperties(this, "me_set_update", null);
                // A null response is ignored without feedback. An error is shown to the user.
                BusinessApi.getInstance().checkVersion(new ResponseCallback<UpdateJsonBean>() {
                    @Override
                    public void onSuccess(UpdateJsonBean response) {
                        if (response == null) {
                            return;
                        }
                        // Saving the reply makes it the info initData reads the next time this
                        // screen is created; the badge on the open screen is left as it is.
                        ZJHApplication.getInstance().saveUpdateInfo(response);
                        // Only a strictly higher version code counts as new, so an equal code
                        // shows the latest-version alert.
                        boolean newVersionReleased = response.getVersionCode() > currentVersionCode;
                        if (newVersionReleased) {
                            UpgradeDialog upgradeDialog = new UpgradeDialog(SettingsActivity.this, true);
                            upgradeDialog.show();
                        } else {
                            showLatestVersionDialog();
                        }
                    }
                    @Override
                    public void onError(Request call, ResponseException ex) {
                        showAlertDialog(ex.getMessage(), null);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which sets the badge view that initView finds.
        initView();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.onPageEnd(this, "me_set");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same "me_set" key, so the page is timed from
        // resume to pause.
        AnalyticsHelper.onPageStart(this, "me_set");
    }

}
