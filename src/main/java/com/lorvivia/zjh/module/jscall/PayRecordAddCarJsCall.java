/*
 * Sends a web page's right-title action to one of two native screens. "payRecord" opens the
 * payment record list with room_id 0. "addCar" opens the add-car screen and records an analytics
 * event. Any other value, or a missing one, does nothing.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.ui.activity.property.park.AddCarActivity2;
import com.lorvivia.zjh.ui.activity.property.payment.PaymentRecordActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 支出明细和 添加车辆页面的跳转
 */

public class PayRecordAddCarJsCall extends JsCallBase {

    public PayRecordAddCarJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        String rightTitle = params.get("rightTitle");
        // Calling equals on the literal keeps a null rightTitle from throwing.
        if ("payRecord".equals(rightTitle)) {
            Intent intent = new Intent(context, PaymentRecordActivity.class);
            intent.putExtra("room_id", 0);
            context.startActivity(intent);
        } else if ("addCar".equals(rightTitle)) {
            Intent intent = new Intent();
            intent.setClass(context, AddCarActivity2.class);
            context.startActivity(intent);

            // The event is recorded after the add-car screen is started, with no extra properties.
            AnalyticsHelper.fillCommonProperties(context, "me_more_mycar_add", null);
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
