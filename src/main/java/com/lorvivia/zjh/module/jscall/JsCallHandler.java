package com.lorvivia.zjh.module.jscall;

import android.app.Activity;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserFragment;

/**
 * The JS bridge of BaseBrowserFragment, the older copy of BaseWebFragment: its handlers are the
 * ones JsCallFactory builds, so a zjh:// URL goes to the factory of the browser screen that hosts
 * the fragment. A fragment on any other screen has no handler to reach, and the URL is ignored.
 */
public class JsCallHandler {
    private final BaseBrowserFragment fragment;

    public JsCallHandler(BaseBrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void handle(String url) {
        Activity host = fragment.getActivity();
        if (host instanceof BaseBrowserActivity) {
            new JsCallFactory((BaseBrowserActivity) host).handleUrl(url);
        }
    }
}
