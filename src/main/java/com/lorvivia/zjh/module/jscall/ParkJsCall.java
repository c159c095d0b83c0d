/*
 * Opens the parking screen with hasActive set to true. The launch uses an activity kept at
 * construction: the browser activity itself, or the activity the fragment belongs to. After the
 * launch, that activity is finished only when host is null.
 */
package com.lorvivia.zjh.module.jscall;

import android.app.Activity;
import android.content.Intent;

import com.lorvivia.zjh.ui.activity.property.park.ParkActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

public class ParkJsCall extends JsCallBase {

    /**
     * 上下文
     */
    private Activity activity;

    public ParkJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        this.activity = activity;
    }

    public ParkJsCall(BaseWebFragment fragment, Map<String, String> params) {
        super(fragment, params);
        this.activity = fragment.getActivity();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void call() {
        Intent intent = new Intent(activity, ParkActivity.class);
        // hasActive is always true from this call.
        intent.putExtra("hasActive", true);
        activity.startActivity(intent);
        // A tab of the main page stays open; a browser page closes.
        if (host == null) {
            activity.finish();
        }
    }
}
