/*
 * Shows a POS payment QR code for an order passed in through the intent and waits for a payment
 * push. initData formats the amount, fills the labels and encodes "order_no=" plus the order
 * number. onEvent watches chat command messages and, on a face_to_face_payment_notify with status
 * 1, opens PosPaySuccessActivity with request code 1. When that screen returns, onActivityResult
 * reports RESULT_OK and closes this one. The listener is attached on create and restart and
 * detached on stop, so payments are noticed only between start and stop.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.qrcode.QrCodeUtils;
import com.lorvivia.zjh.utils.AppUtils;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.zxing.WriterException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * POS 收款二维码界面
 */
public class QrCodeForPosActivity extends BaseActivity implements
        EMEventListener {

	@BindView(R.id.iv_qr_code_image_pos)
	ImageView mIvQrCodeImagePos;

	@BindView(R.id.tv_money)
	TextView mTvMoney;

	@BindView(R.id.tv_order_no)
	TextView mTvOrderNo;

	/**
	 * After initData this holds the amount formatted to two decimals, the same form passed on to
	 * the success screen.
	 */
	private String orderMoney;
	private String orderNo;

	@Override
	protected int getContentRes() {
		return R.layout.activity_pos_qrcode;
	}

	@Override
	protected void initTitle() {
		super.initTitle();

		mTitleBuilder.setTitleText(R.string.scan_pay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the success screen, whatever its result code, ends this screen with
		// RESULT_OK.
		if (requestCode == 1) {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ButterKnife.bind(this);

		initData();
		// Registered here and again in onRestart; removed in onStop.
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EMChatManager.getInstance().registerEventListener(this);
	}

	private void initData() {

		if (getIntent() != null) {
			orderMoney = getIntent().getStringExtra("order_money");
			orderNo = getIntent().getStringExtra("order_no");
		}

		// Locale.US keeps a dot as decimal separator whatever the device locale, e.g. "12.5"
		// becomes "12.50".
		orderMoney = String.format(Locale.US, "%.2f", Float.valueOf(orderMoney));
		mTvMoney
				.setText(String.format(getString(R.string.pos_pay_order_money),
						orderMoney));
		mTvOrderNo.setText(String.format(getString(R.string.pos_pay_order_no),
				orderNo));

		// The QR side is 220dp converted to pixels; an encoding failure is only logged and leaves
		// the image empty.
		int dimens = AppUtils.dpToPx(this, 220.0F);
		try {
			Bitmap bitmap = QrCodeUtils.createQrCode("order_no=" + orderNo,
					dimens);
			mIvQrCodeImagePos.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {

		switch (event.getEvent()) {
		case EventNewCMDMessage: {
			EMMessage message = (EMMessage) event.getData();

			// 获取消息body
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			if ("face_to_face_payment_notify".equals(cmdMsgBody.action)) {

				// The payload is a JSON string in the message_body attribute; unparsable JSON is
				// logged and the event ignored.
				String messageBody = message.getStringAttribute("message_body",
						"");
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(messageBody);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObject == null) {
					break;
				}
				// optInt gives 0 when status is missing, so only an explicit 1 counts as paid.
				int status = jsonObject.optInt("status");

				if (status == 1) {
					Intent intent = new Intent(this,
							PosPaySuccessActivity.class);
					intent.putExtra("order_money", orderMoney);
					startActivityForResult(intent, 1);
				}
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EMChatManager.getInstance().unregisterEventListener(this);
	}
}
