/*
 * Guide web page whose back and left title actions move the user on to the next screen.
 * continueAfterGuide opens the first-boot guide when the app version changed. Otherwise it opens
 * login or the main screen, and for a logged-in user it also starts the chat login on a background
 * executor. The right title action closes the page without moving on.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.content.Intent;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.ui.activity.FirstBootGuideActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.looper.LocalAsyncExecutor;
import com.easemob.chat.EMChat;

/**
 * 使用导航页
 */
public class GuideWebActivity extends BaseBrowserActivity {

    private void continueAfterGuide() {
        // A version change sends the user to the first-boot guide and stops here, so the login and
        // main screen checks run on a later pass.
        boolean shouldOpenFirstBoot = isNewVersionOpened();
        if (shouldOpenFirstBoot) {
            openFirstBootGuide();
            return;
        }
        final LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo == null) {
            startLoginActivity();
        } else {
            startMainActivity();
            // The chat login check runs on LocalAsyncExecutor so the main screen starts without
            // waiting for it.
            LocalAsyncExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Logs in to chat only when the chat SDK reports no session, so repeated calls
                    // do not log in again.
                    if (!EMChat.getInstance().isLoggedIn()) {
                        loginEasemob(loginInfo);
                    }
                }
            });
        }
    }

    private boolean isNewVersionOpened() {
        // 更新版本时，改操作会执行一次
        if (WindowUtils.hasVersionChanged(this)) {
            // Has a side effect: the current version name is stored under opened_app_version_name
            // before true is returned.
            SPUtils.getInstance().putString("opened_app_version_name", AppUtils.getVersionName(this));
            return true;
        }
        return false;
    }

    private void openFirstBootGuide() {
        Intent guideIntent = new Intent(GuideWebActivity.this, FirstBootGuideActivity.class);
        startActivity(guideIntent);
        // The guide page closes so back from the first-boot guide does not return here.
        finish();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar(0,
                null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left title action does the same as the back key.
                    continueAfterGuide();
                }
            },
            getString(R.string.empty),
            0,
            0,
            getString(R.string.close),
            null,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only finishes this page and skips continueAfterGuide, so no follow-up
                    // screen is started.
                    finish();
                }
            },
            null);
    }

    @Override
    public void onBackPressed() {
        // Back never goes through the superclass or web history; it always moves on in the guide
        // flow.
        continueAfterGuide();
    }
}
