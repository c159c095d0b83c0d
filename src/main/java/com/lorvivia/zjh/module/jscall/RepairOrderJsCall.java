/*
 * Opens the work-order detail screen for the repairID a browser page passes. An empty ID is
 * ignored. An ID that does not parse as a long is caught and logged, so no screen opens.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;

import java.util.Map;

/**
 * 报修-->工单详情
 */
public class RepairOrderJsCall extends JsCallBase {

	public RepairOrderJsCall(BaseBrowserActivity activity, Map<String, String> params) {
		super(activity, params);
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
		String orderId = params.get("repairID");
		if(!TextUtils.isEmpty(orderId)){
			openWorkOrderDetail(activity, orderId);
		}
	}

	/**
	 * 前往工单详情页
	 * @param activity
	 * @param orderId
	 */
	private static void openWorkOrderDetail(Context activity, String orderId) {
		try {
			Intent intent = new Intent(activity,
					WorkOrderDetailActivity.class);
			// Long.valueOf runs before startActivity, so an ID like 12a throws and nothing is
			// launched. An ID like 123 is put under order_id as a Long.
			intent.putExtra("order_id", Long.valueOf(orderId));
			activity.startActivity(intent);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
