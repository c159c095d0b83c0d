/*
 * Follows the same flow as the rent-house housekeeper call, but points the housekeeper screen at
 * the sale-house list address through the extra_url extra. A null host makes it return at once,
 * since the context and the startActivity call both go through host. Title and subtitle are null.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.AppConstants.ApiUrls;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

public class HouseHousekeeperSecondJsCall extends JsCallBase {
	public HouseHousekeeperSecondJsCall(BaseWebFragment fragment, Map<String, String> params) {
		super(fragment, params);
	}

	@Override
	public void call() {
		if(this.host == null){
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("extra_url", ApiUrls.saleHouseListUrl);
		intent.setClass(host.getContext(), HouseHousekeeperActivity.class);
		host.startActivity(intent);
		ZjhLogger.info(HouseHousekeeperSecondJsCall.class.getSimpleName(), "call");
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
