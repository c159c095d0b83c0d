/*
 * Opens the in-app web browser on the page's url parameter after URL-decoding it; for example,
 * a%2Fb becomes a/b. It can be built from a browser activity or a web fragment, and launches
 * through the inherited context. Title and subtitle are null.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;
import android.net.Uri;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;

import java.util.Map;

/**
 * 加载网址
 */
public class WebBrowseJsCall extends JsCallBase {

	public WebBrowseJsCall(BaseBrowserActivity activity, Map<String, String> params) {
		super(activity, params);
	}
	
	public WebBrowseJsCall(BaseWebFragment fragment, Map<String, String> params) {
		super(fragment, params);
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
		Intent intent = new Intent(context, WebBrowserActivity.class);
		// Decoding here means the browser receives a plain address rather than the encoded form
		// the page sent.
		intent.putExtra("extra_url", Uri.decode(params.get("url")));
		context.startActivity(intent);
	}
}
