/*
 * Holds the shared state each page-triggered action works from: a private copy of the page
 * parameters plus the screen it acts on.
 */
package com.lorvivia.zjh.module.jscall;

import android.app.Activity;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class JsCallBase implements JsCall {

    /**
     * The map is filled by copying, not assigned. Later changes to the caller's map are not seen,
     * and a null map leaves this one empty, so every get returns null.
     */
    protected Map<String, String> params = new HashMap<>();

    /**
     * 关联的 Activity，提供UI环境
     */
    protected Activity context;
    /**
     * 关联的 Activity，提供业务操作
     */
    protected BaseBrowserActivity activity;

    /**
     * 关联的 host，提供业务操作
     */
    protected BaseWebFragment host;

    public JsCallBase(BaseBrowserActivity activity, Map<String, String> params) {
        this.activity = activity;
        this.context = activity;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public JsCallBase(BaseWebFragment host, Map<String, String> params) {
        this.host = host;
        this.context = host.getActivity();
        if (params != null) {
            this.params.putAll(params);
        }
    }

}
