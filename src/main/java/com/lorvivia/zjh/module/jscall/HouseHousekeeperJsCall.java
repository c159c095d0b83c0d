/*
 * Opens the house-housekeeper screen on the rent-house list address when a web page triggers this
 * bridge call. The address travels in the extra_url extra. Title and subtitle are null. When there
 * is no host, nothing happens, because both the intent's context and the launch come from host.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.AppConstants.ApiUrls;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.Map;

/**
 * 房屋管家
 */
public class HouseHousekeeperJsCall extends JsCallBase {
	public HouseHousekeeperJsCall(BaseWebFragment fragment, Map<String, String> params) {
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
		if(this.host == null){
			return;
		}
		Intent intent = new Intent();
		// The rent-house list address is the only thing that sets this call apart from the second
		// housekeeper call.
		intent.putExtra("extra_url", ApiUrls.rentHouseListUrl);
		intent.setClass(host.getContext(), HouseHousekeeperActivity.class);
		host.startActivity(intent);
		ZjhLogger.info(HouseHousekeeperJsCall.class.getSimpleName(), "call");
	}
}
