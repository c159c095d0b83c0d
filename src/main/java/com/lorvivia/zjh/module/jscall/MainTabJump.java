/*
 * Handles the quick-entry action by switching the main screen to a page chosen by the url
 * parameter. goToGuanjia opens page index 152. goToXiaoyuan opens index 153 and also closes the
 * browser activity when there is one. Any other url value, or a null context, does nothing.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

/**
 * 快捷入口
 */
public class MainTabJump extends JsCallBase {
    public MainTabJump(BaseBrowserActivity activity, Map<String, String> param) {
        super(activity, param);
    }

    /**
     * 打开管家切换
     */
    private void openMainTab() {
        Intent dashboard = new Intent(context, MainActivity.class);
        dashboard.putExtra("show_page_index", 152);
        // With CLEAR_TOP, if a main screen already exists in the task, every screen above it is
        // finished, so the main screen comes to the front.
        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(dashboard);
    }

    @Override
    public void call() {
        if (context != null) {
            String url = params.get("url");
            // Here the url parameter holds a keyword compared exactly as sent, not an address.
            if ("goToGuanjia".equals(url)) {
                openMainTab();
            } else if ("goToXiaoyuan".equals(url)) {
                Intent dashboard = new Intent(context, MainActivity.class);
                dashboard.putExtra("show_page_index", 153);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(dashboard);
                // From a tab page the host is the main screen itself, which stays.
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public MainTabJump(BaseWebFragment host, Map<String, String> param) {
        super(host, param);
    }
}
