/*
 * Opens the gift box web screen from a browser activity or a web fragment, whichever constructor
 * was used. The factory maps both the gift box home action and the coupon list action here, for
 * either host.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.ui.activity.webview.GiftBoxWebActivity;
import com.lorvivia.zjh.utils.WindowUtils;

import java.util.Map;

public class GiftBoxJump extends JsCallBase {
    public GiftBoxJump(BaseBrowserActivity activity, Map<String, String> param) {
        super(activity, param);
    }

    @Override
    public void call() {
        if (activity != null) {
            Intent intent = new Intent(activity, GiftBoxWebActivity.class);
            // SINGLE_TOP reuses a gift box screen that is already at the top of the task instead
            // of stacking a second copy on it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The browser goes through WindowUtils.finishIfNoKeyboardShown before the new screen
            // is started; the fragment path has no such step.
            WindowUtils.finishIfNoKeyboardShown(activity);
            activity.startActivity(intent);
        }

        if (host != null) {
            Intent intent = new Intent(host.getActivity(), GiftBoxWebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            host.getActivity().startActivity(intent);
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

    public GiftBoxJump(BaseWebFragment host, Map<String, String> param) {
        super(host, param);
    }
}
