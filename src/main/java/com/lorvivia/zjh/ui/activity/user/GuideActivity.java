/*
 * Launch screen that holds startup until the privacy agreement is accepted, then hands navigation
 * to BootNavigator. onCreate quits at once when the activity was only brought to the front. It
 * shows PrivacyDialog until "agree_protocol" is stored as true, and otherwise creates a navigator
 * and calls navigate. Clicking the ad opens its stored URL, and coming back to the screen
 * afterwards calls navigate; the skip button calls navigate directly.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.PrivacyDialog;
import com.lorvivia.zjh.utils.SPUtils;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private ImageView adImage;
	private Button skipButton;
	private RelativeLayout defaultLayout;
	private RelativeLayout bottomLayout;

	private BootNavigator bootNavigator;
	private CountDownTimer countdownTimer;
	private String adUrl;
	/**
	 * Cleared when the ad is opened, so the next onResume continues the boot flow.
	 */
	private boolean shouldReloadOnResume = true;


	private void cancelCountdown() {
		if (countdownTimer != null)
			countdownTimer.cancel();
	}

	public void startBootFlow() {
		bootNavigator = new BootNavigator(this);
		bootNavigator.navigate();
	}

	public void initView() {
		adImage = (ImageView) findViewById(R.id.advertise_img);
		skipButton = (Button) findViewById(R.id.skip_btn);
		defaultLayout = (RelativeLayout) findViewById(R.id.rl_default);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		adImage.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		SPUtils instance = SPUtils.getInstance();
		instance.getString("image_url_of_loading_ad", null);
		// The ad target URL comes from preferences; it is null when none is stored, and then ad
		// clicks do nothing.
		adUrl = instance.getString("url_loading_ad", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip_btn:// 点击跳过
			bootNavigator.navigate();
			cancelCountdown();
			break;
		case R.id.advertise_img:// 点击广告图片
			// Ad clicks are ignored unless a URL is stored and a user is logged in.
			if (!TextUtils.isEmpty(adUrl) && ZJHApplication.getInstance().getLoginInfo() != null) {
				shouldReloadOnResume = false;
				// Three routes, by what the URL contains. The "zanjiahao:" marker goes to
				// DeepLinkRouter. Either of the two advertisement list paths opens the commodity
				// web page. Anything else opens the web browser for a result, with request code
				// 100. Each route cancels the countdown.
				if (adUrl.contains("zanjiahao:")) {
					cancelCountdown();
					DeepLinkRouter.getInstance().openUrl(this, adUrl);
				} else if (adUrl.contains("advertisement/getyardgoodslist") || adUrl.contains("advertisement/getseckilllist")) {
					// 跳转 商品详情 界面
					Intent intent = new Intent(this, CommodityDetailWebActivity.class);
					intent.putExtra("extra_url", adUrl);
					startActivity(intent);
					cancelCountdown();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, WebBrowserActivity.class);
					intent.putExtra("extra_url", adUrl);
					startActivityForResult(intent, 100);
					cancelCountdown();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When a relaunch brings an existing task to the front, this new instance closes instead
		// of starting the boot flow again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		boolean agreeProt = SPUtils.getInstance().getBoolean("agree_protocol", false);
		// Until the protocol is agreed, only PrivacyDialog is shown and bootNavigator stays null.
		if (!agreeProt) {
			PrivacyDialog.show(this);
			return;
		}

		bootNavigator = new BootNavigator(this);
		bootNavigator.navigate();
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_guide;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelCountdown();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For request code 100, a fresh navigator restarts the boot flow once the permission
		// answer arrives, whatever was granted.
		if(requestCode == 100)
		{
			bootNavigator = new BootNavigator(this);
			bootNavigator.navigate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Navigates only after an ad was opened; before that onResume does nothing extra.
		if (!shouldReloadOnResume)
			bootNavigator.navigate();
	}

}
