/*
 * Starts the housekeeping screen on the publish-type page from inside a web fragment, then logs
 * the call. Only a fragment constructor exists, so the factory's fragment table is the only place
 * that creates it, for the fangpush action.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

/**
 * 跳转到发布房源页
 */
public class FangPushJump extends JsCallBase {
    public FangPushJump(BaseWebFragment host, Map<String, String> param) {
        super(host, param);
    }

    @Override
    public void call() {
        // Without a host fragment there is no context to start from, so nothing is started and
        // nothing is logged.
        if (host == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_url", AppConstants.ApiUrls.selectPublishTypeUrl);
        intent.setClass(host.getContext(), HouseHousekeeperActivity.class);
        host.startActivity(intent);
        ZjhLogger.info(FangPushJump.class.getSimpleName(), "call");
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
