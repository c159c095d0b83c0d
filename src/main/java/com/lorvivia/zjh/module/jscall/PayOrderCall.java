/*
 * Pays an order when the page asks. After a network check it shows a loading dialog, maps the
 * action parameter to a pay way, and posts the pay way and order_no through BusinessApi.payOrder.
 * For balance payments (pay_yepay), a successful reply shows a toast and updates the host page.
 * For other pay ways the server reply goes to PingppPayment to start the payment client. Both
 * callbacks dismiss the loading dialog first.
 */
package com.lorvivia.zjh.module.jscall;

import android.app.Activity;

import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.PingppPayment;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付订单调用
 *
 */

public class PayOrderCall extends JsCallBase {
    public PayOrderCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showTextToast(activity, "网络不可用");
            return;
        }

        activity.showLoadingDialog();
        // This local map shadows the field. this.params holds the page's input, and this map holds
        // the request body.
        Map<String, String> params = new HashMap<>();
        // pay_wx sends wx, pay_ali sends alipay, pay_yepay sends yepay, and any other action sends
        // a null pay way.
        switch (this.params.get("action")) {
            case "pay_wx":
                params.put("order_pay_way", "wx");
                break;
            case "pay_ali":
                params.put("order_pay_way", "alipay");
                break;
            case "pay_yepay":
                params.put("order_pay_way", "yepay");
                break;
            default:
                params.put("order_pay_way", null);
                break;
        }
        params.put("order_no", this.params.get("order_no"));
        // For NoTitleBrowserActivity hosts, the order number and paymentType are passed to the
        // activity before the request is sent.
        if(activity instanceof NoTitleBrowserActivity){
            ((NoTitleBrowserActivity) activity).onPayResult(this.params.get("order_no"));
            ((NoTitleBrowserActivity) activity).onPayCancel(this.params.get("paymentType"));
        }
        BusinessApi.getInstance().payOrder(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                activity.dismissLoadingDialog();
                // contains is used here rather than an exact match, so any action holding
                // pay_yepay is treated as a balance payment in both callbacks.
                if (PayOrderCall.this.params.get("action").contains("pay_yepay")) {
                    ToastUtils.showTextToast(activity, "支付成功");
                    if(activity instanceof CommodityDetailWebActivity){
                        ((CommodityDetailWebActivity) activity).onPayResult(true);
                    }else if(activity instanceof NoTitleBrowserActivity){
                        // RESULT_OK is set before the result page loads, so the caller sees
                        // success when this activity later closes.
                        activity.setResult(Activity.RESULT_OK);
                        // The parkingManageFee payment type loads the cost-bill result page; any
                        // other type loads the general pay-status page. Both are keyed by
                        // order_no.
                        if("parkingManageFee".equals(PayOrderCall.this.params .get("paymentType"))){
                            activity.loadUrl("https://td-service.portal.example/#/cost-bill/result?orderno=" + PayOrderCall.this.params .get("order_no"));
                        }else{
                            activity.loadUrl("https://td-service.portal.example/#/pay-status?orderno=" + PayOrderCall.this.params.get("order_no"));
                        }
                    }
                } else {
                    // 发起支付
                    PingppPayment.startPayment(activity, s);
                }
            }

            @Override
            public void onError(okhttp3.Request request, ResponseException e) {
                activity.dismissLoadingDialog();
                // Only balance payments report failure to the page; errors for other pay ways just
                // close the dialog.
                if (PayOrderCall.this.params.get("action").contains("pay_yepay")) {
                    if (activity instanceof CommodityDetailWebActivity) {
                        ((CommodityDetailWebActivity) activity).onPayResult(false);
                    }
                }
            }
        });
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
