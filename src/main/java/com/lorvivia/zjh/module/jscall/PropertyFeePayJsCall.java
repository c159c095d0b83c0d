/*
 * Pays a property-fee bill from the web page through the channel it names. call stores bid,
 * channel and order_no in fields, then pay routes the bill. alipay and wx go through PaymentTask,
 * which posts the request as JSON off the main thread and hands the server's charge to
 * PingppPayment. balance goes through BusinessApi and ends on a result page built with the stored
 * order number. The callbacks read these fields later, so call must run first.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;
import android.os.AsyncTask;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PaymentRequest;
import com.lorvivia.zjh.data.http.LocalServerInterceptor;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.PingppPayment;
import com.lorvivia.zjh.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业费支付
 */
public class PropertyFeePayJsCall extends JsCallBase {

    private String bid;
    private String channel;
    private String orderNo;

    public PropertyFeePayJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        //支付订单号
        bid = params.get("bid");
        //支付渠道
        channel = params.get("channel");

        orderNo = params.get("order_no");
        pay(bid);
    }

    /**
     * Nothing happens without a logged-in user, or for any channel other than alipay, wx or
     * balance. channel is read from the field, so it must already be set by call.
     */
    public void pay(String bid) {
        if (ZJHApplication.getInstance().getLoginInfo() != null) {
            if ("alipay".equals(channel)) {
                new PaymentTask().execute(new PaymentRequest(bid, "alipay"));
            } else if ("wx".equals(channel)) {
                new PaymentTask().execute(new PaymentRequest(bid, "wx"));
            } else if ("balance".equals(channel)) {
                payByBalance(bid);
            }
        }
    }

    /**
     * The result page gets orderNo from the field as it stands when the reply arrives.
     */
    private void payByBalance(String bid) {
        BusinessApi.getInstance().rmainingPayment(bid, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Only a null success body counts as paid here; any other body opens nothing.
                if (response == null) {
                    Intent intent = new Intent(activity, NoTitleBrowserActivity.class);
                    intent.putExtra("extra_url", "https://td-service.estate-app" +
                            ".example/#/cost-bill/result?orderno=" + orderNo);
                    // Request code 8 lets the browser react when the result page closes. The
                    // failure page below is started without a result.
                    activity.startActivityForResult(intent, 8);
                }
            }

            @Override
            public void onError(Request request, ResponseException error) {

                Intent intent = new Intent(activity, NoTitleBrowserActivity.class);
                intent.putExtra("extra_url", "https://td-service.estate-app" +
                        ".example/#/cost-bill/result?fail=true&orderno=" + orderNo);
                activity.startActivity(intent);
            }
        });
    }


    /**
     * Runs on the UI thread around a background POST: the loading dialog is shown before it and
     * dismissed after it, whatever the outcome.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialog();
        }

        @Override
        protected String doInBackground(PaymentRequest... params) {
            String payment = null;
            PaymentRequest propertyFeePaymentRequest = params[0];
            String json = new Gson().toJson(propertyFeePaymentRequest);
            // Any failure, network or otherwise, is swallowed and yields null, which onPostExecute
            // treats as "do nothing".
            try {
                payment = postJson("https://webapp.estate-app.example/pay/property_fee", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return payment;
        }

        @Override
        protected void onPostExecute(String response) {
            activity.dismissLoadingDialog();
            if (response == null) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply carrying errorCode is an error; anything else is taken as the charge
                // object for PingppPayment. Codes other than the three handled here end silently.
                if (jsonObject.has("errorCode")) {
                    int errorCode = jsonObject.optInt("errorCode");
                    switch (errorCode) {
                        case 200002:
                            ToastUtils.showTextToast(activity, "第三方支付系统错误");
                            break;
                        // 200009 offers a refresh: confirming reloads the page, and cancelling
                        // does nothing.
                        case 200009:
                            activity.showConfirmDialog("提示", "账单发生变化，请刷新页面", false, R.string
                                            .refresh_immediately,
                                    new ISimpleDialogListener() {
                                        @Override
                                        public void onSelected(int requestCode) {
                                            activity.reloadPage();
                                        }

                                        @Override
                                        public void onCanceled(int requestCode) {
                                        }
                                    });
                            break;
                        case 100001:
                            ToastUtils.showTextToast(activity, "参数错误");
                            break;
                    }
                } else {
                    PingppPayment.startPayment(activity, response);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                ToastUtils.showTextToast(activity, "数据格式错误");
            }

        }

    }

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url   发送请求的 URL
     * @param param 请求参数
     * @return 所代表远程资源的响应结果
     */
    private static String postJson(String url, String param) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).post(body).build();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        // This blocks until the whole body is read, so it may only run off the main thread, as
        // doInBackground does. A new client with LocalServerInterceptor is built on every call.
        return client.newCall(request).execute().body().string();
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
