/*
 * Opens the housekeeping screen on the house management page for a web page, from a fragment or
 * from a browser activity. The factory uses it for both the publish action and the manage action.
 * When it starts from a browser activity, that browser is closed afterwards, and the thread name
 * is logged on every call.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

/**
 * 房屋管家 表单
 */
public class HouseHousekeeperJump extends JsCallBase {
    public HouseHousekeeperJump(BaseBrowserActivity activity, Map<String, String> param) {
        super(activity, param);
    }

    public HouseHousekeeperJump(BaseWebFragment host, Map<String, String> param) {
        super(host, param);
    }

    @Override
    public void call() {
        // One intent carries the URL extra for both branches; each branch only sets the target
        // class against its own context.
        Intent intent = new Intent();
        intent.putExtra("extra_url", AppConstants.ApiUrls.houseManageUrl);
        if (host != null) {
            intent.setClass(host.getContext(), HouseHousekeeperActivity.class);
            host.startActivity(intent);
        }
        if (activity != null) {
            intent.setClass(activity, HouseHousekeeperActivity.class);
            activity.startActivity(intent);
            // Finishing after startActivity removes the browser, so pressing back on the
            // housekeeping screen skips it.
            activity.finish();
        }
        ZjhLogger.info(HouseHousekeeperJump.class.getSimpleName(), Thread.currentThread().getName());
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
