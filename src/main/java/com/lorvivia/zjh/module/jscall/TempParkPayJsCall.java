/*
 * Starts a temporary parking payment from a browser page. call() reads the channel, car ID and
 * amount into fields, and rejects an amount that is zero or not a number. If someone is logged in,
 * it runs PayRequestTask. The task shows a loading dialog, then posts the page's parameters as a
 * form to the temporary-pay endpoint off the main thread. Back on the main thread, it reads
 * errorCode from the JSON reply to show success, pass payment data to PingppPayment, or show an
 * error toast.
 */
package com.lorvivia.zjh.module.jscall;

import android.os.AsyncTask;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PaymentRequest;
import com.lorvivia.zjh.data.http.HttpClientManager;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.PingppPayment;
import com.lorvivia.zjh.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车支付
 */
public class TempParkPayJsCall extends JsCallBase {

	public TempParkPayJsCall(BaseBrowserActivity activity, Map<String, String> params) {
		super(activity, params);
	}

	@Override
	public void call() {
		channel = params.get("channel");

		String vid = params.get("village_id");
		carId = params.get("car_id");

		payMoney = params.get("pay_money");
		// A missing amount makes parseFloat throw a NullPointerException, and an unparsable one
		// throws NumberFormatException. Both are caught as RuntimeException and become 0. For
		// example, abc and 0.00 both stop with the toast, while 12.5 continues.
		float money = 0;
		try {
			money = Float.parseFloat(payMoney);
		} catch (RuntimeException e) {
			money = 0;
		}
		if (money==0) {
			ToastUtils.showTextToast(activity, "订单支付金额不正确，请重新刷新！");
			return;
		}
		startPayment();

	}

	public void startPayment() {
		// Without login info, the payment does not start and no message is shown.
		if (ZJHApplication.getInstance().getLoginInfo() != null) {

			new PayRequestTask().execute();
		}
	}

	/**
	 * These fields are set by call() and read later by postTempPay on the worker thread, so call()
	 * must run first.
	 */
	private String channel;//支付方式
	private String carId;
	private String payMoney;

	private String postTempPay(String url) throws IOException {
		// The car ID arrives URL-encoded and is decoded as UTF-8; for example, A%20B becomes A B.
		String car_id = URLDecoder.decode(carId, "UTF-8");
		// The page value balance is sent to the server as yepay. This rewrites the field itself,
		// so a later run sees yepay.
		if ("balance".equals(channel)) {
			channel = "yepay";
		}
		FormBody.Builder formBuilder = new FormBody.Builder();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			// All other parameters are copied unchanged. car_id and pay_type are skipped here and
			// added once below with the decoded ID and the mapped channel, so neither key is sent
			// twice.
			if (!key.equals("car_id") && !key.equals("pay_type")) {
				formBuilder.add(key, params.get(key));
			}
		}
		formBuilder.add("car_id", car_id);
		formBuilder.add("pay_type", channel);
		FormBody formBody = formBuilder.build();

		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.post(formBody);
		Request request = builder.build();

		HttpClientManager clientManager = HttpClientManager.getInstance();

		// The call is synchronous and blocks until the reply body is read, so it is only called
		// from doInBackground.
		return clientManager.getClient().newCall(request).execute().body().string();
	}

	class PayRequestTask extends AsyncTask<PaymentRequest, Void, String> {

		@Override
		protected void onPreExecute() {
			activity.showLoadingDialog();
		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			String data = null;
			try {
				data = postTempPay("https://api.vendor.example/v13/park/carport/temp_pay");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			activity.dismissLoadingDialog();
			if (result == null) {
				ToastUtils.showTextToast(activity, "支付请求失败，请检查网络后重试");
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// A reply without errorCode produces no message, though the loading dialog has
				// already been dismissed.
				if (json.has("errorCode")) {
					int errorCode = json.optInt("errorCode");
					switch (errorCode) {
						case 0:
							// Code 0 with empty data shows a success dialog that finishes the page
							// on confirm. Non-empty data is passed to PingppPayment to continue
							// the payment.
							String data = json.optString("data");
							if (data == null || data.isEmpty()) {
								activity.showConfirmDialog("提示", "支付成功", false, R.string.confirm,
										new ISimpleDialogListener() {

											@Override
											public void onSelected(int which) {
												activity.finish();
											}

											@Override
											public void onCanceled(int which) {

											}
										});
							} else {
								PingppPayment.startPayment(activity, data);
							}

							break;
						case 100001:
							ToastUtils.showTextToast(activity, "参数错误");
							break;
						case 200002:
							ToastUtils.showTextToast(activity,"第三方支付系统错误");
							break;
						default:
							// Any other code shows the server's msg text as the toast.
							String errorMsg = json.optString("msg");
							ToastUtils.showTextToast(activity, errorMsg);
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showTextToast(activity, "数据格式错误");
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
