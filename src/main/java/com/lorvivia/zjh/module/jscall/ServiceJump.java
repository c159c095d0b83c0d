/*
 * Handles the quick-entry service action in two independent steps. First, service_url_type may
 * send the user to a main-screen page and close the browser. Then service_logogram may open a
 * specific service screen. One link can trigger both steps, in that order, and the service screen
 * is started last. Only a browser activity is served; from a fragment host the call does nothing.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.buu.BuuActivity;
import com.lorvivia.zjh.ui.activity.expressage.ExpressListActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

import java.util.Map;

/**
 * 快捷入口跳转到服务
 */
public class ServiceJump extends JsCallBase {
    public ServiceJump(BaseBrowserActivity activity, Map<String, String> param) {
        super(activity, param);
    }

    public ServiceJump(BaseWebFragment host, Map<String, String> param) {
        super(host, param);
    }


    @Override
    public void call() {
        if (activity != null) {
            String service_id = params.get("service_id");
            String service_logogram = params.get("service_logogram");
            String order_cate = params.get("order_cate");
            String service_url_type = params.get("service_url_type");

            //首先跳转到相应页面
            if ("61".equals(service_url_type)) {
                Intent jumpIntent = new Intent(activity, MainActivity.class);
                jumpIntent.putExtra("show_page_index", 153);
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(jumpIntent);
                // finish() only marks the browser for closing, so the service screen below can
                // still be started from it.
                activity.finish();
            } else if ("11".equals(service_url_type)) {
                Intent jumpIntent = new Intent(activity, MainActivity.class);
                jumpIntent.putExtra("show_page_index", 152);
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(jumpIntent);
                activity.finish();
            }
            //ChargeOrder：报修ParcelDelivery：快递上门服务LeakagDredging：漏水检测维护
            if ("ChargeOrder".equals(service_logogram)) {
                Intent intent = new Intent();
                intent.setClass(activity, CreateRepairActivity.class);
                activity.startActivity(intent);
            } else if ("ParcelDelivery".equals(service_logogram)) {
                Intent intent = new Intent();
                intent.setClass(activity, ExpressListActivity.class);
                activity.startActivity(intent);
            } else if ("LeakagDredging".equals(service_logogram)) {
                Intent jumpIntent = new Intent();
                jumpIntent.setClass(activity, BuuActivity.class);
                // The service id is appended as a query parameter: for service_id "9" the extra is
                // BUU_URL + "?serviceid=9". A missing id appends the text "null".
                jumpIntent.putExtra("extra_url", BuuActivity.BUU_URL + "?serviceid=" + service_id);
                activity.startActivity(jumpIntent);
            }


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
}
