/*
 * Opens the shopping mall screen from a web page when context is set. It reads no parameters, and
 * a null context means nothing happens.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.courtyard.ShoppingMallActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

/**
 * 购物商城
 */

public class ShoppingMallJsCall extends JsCallBase {

    public ShoppingMallJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        if(context !=null){
            Intent intent = new Intent(context, ShoppingMallActivity.class);
            context.startActivity(intent);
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

    public ShoppingMallJsCall(BaseWebFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }
}
