/*
 * Routes a launching activity to the first-boot guide, the main screen or the login screen, while
 * a background thread checks two offline H5 packages and the app update. navigate() is the entry
 * point: a version change reported by checkAndRecordVersion() picks the guide, and otherwise a
 * saved login token chooses between the main screen and login.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.api.UpdateChecker;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.FirstBootGuideActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.H5OfflineUpdater;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.WindowUtils;

public class BootNavigator {

    private BaseActivity activity;
    private boolean started;

    public BootNavigator(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when WindowUtils reports a version change, and only in that case stores the
     * current version name under "opened_app_version_name".
     */
    public boolean checkAndRecordVersion() {
        boolean changed = WindowUtils.hasVersionChanged(activity);
        if (changed) {
            SPUtils.getInstance().putString("opened_app_version_name",
                    AppUtils.getVersionName(activity));
        }
        return changed;
    }

    public void openGuide() {
        Intent intent = new Intent(activity, FirstBootGuideActivity.class);
        activity.startActivity(intent);
        // Finishing the launching activity keeps it out of the back stack behind the guide.
        activity.finish();
    }

    public void navigate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                H5OfflineUpdater.checkOfflinePackage(1);
				H5OfflineUpdater.checkOfflinePackage(2);
                UpdateChecker.getInstance().checkUpdate();
            }
        }).start();
        started = checkAndRecordVersion();
        if (started) {
            openGuide();
        } else {
            String token = SPUtils.getInstance().getString(
                    "java_login_token", null);
            // token不为空，跳转主界面，否则跳转到登录界面
            if (!TextUtils.isEmpty(token)) {
                activity.startMainActivity();
            } else {
                // 进登录界面
                activity.startLoginActivity();
            }
        }
    }
}
