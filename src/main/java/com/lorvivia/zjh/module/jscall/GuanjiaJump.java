/*
 * Brings the main screen forward on page index 152 when a web page sends the goToGuanjia action,
 * from either host. Without a context the call does nothing.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

public class GuanjiaJump extends JsCallBase {
    public GuanjiaJump(BaseBrowserActivity activity, Map<String, String> param) {
        super(activity, param);
    }

    /**
     * 打开管家切换
     */
    private void openGuanjiaTab() {
        Intent dashboard = new Intent(context, MainActivity.class);
        dashboard.putExtra("show_page_index", 152);
        // With CLEAR_TOP, if a main screen already exists in the task, every screen above it is
        // finished, so the main screen ends up in front.
        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(dashboard);
    }

    @Override
    public void call() {
        if (context != null) {
            openGuanjiaTab();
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

    public GuanjiaJump(BaseWebFragment host, Map<String, String> param) {
        super(host, param);
    }
}
