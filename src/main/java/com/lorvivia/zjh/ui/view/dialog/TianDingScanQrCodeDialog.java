/*
 * Shows a gate-opening QR code in a dialog. The list constructor splits each raw code into block,
 * building and door codes (parseCodes), encodes them with the logged-in user id through XXTEACAI,
 * and draws the result as a bitmap (refreshQrCode). The screenshot constructor can instead draw a
 * given string as it is. show() starts a repeating timer that redraws the code on the handler's
 * thread, forces full screen brightness and loads the guide image; dismiss() stops the timer and
 * restores brightness. The context is cast to BaseActivity, so it must be one.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorManager;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorsActivity;
import com.lorvivia.zjh.qrcode.QrCodeUtils;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.BrightnessUtils;
import com.lorvivia.zjh.utils.CornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.WriterException;
import com.zjh.blwy.opendoorqcode.XXTEACAI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫一扫弹窗
 */

public class TianDingScanQrCodeDialog extends Dialog implements View.OnClickListener{
	@BindView(R.id.ll_tips)
	LinearLayout mLlTips;
	@BindView(R.id.tv_btn_keylist)
	TextView mTvBtnKeylist;
	@BindView(R.id.tv_btn_bluedoor)
	TextView mTvBtnBluedoor;
	@BindView(R.id.ll_qr_btn)
	LinearLayout mLlQrBtn;
	@BindView(R.id.default_building)
	protected TextView mBuildingIdTxt;
	@BindView(R.id.close)
	ImageView mClose;
	@BindView(R.id.iv_guide)
	protected ImageView mQrCodeGuide;
	@BindView(R.id.qr_code_img)
	protected ImageView mQrCodeImg;
	@BindView(R.id.note_txt)
	protected TextView note_txt;
	private Long userId;
	private int buildingCode;
	private int doorCode;
	/**
	 * Holds the raw strings, each expected as four parts joined by "#".
	 */
	private List<String> rawCodes = new ArrayList<>();
	/**
	 * Distinct six-character suffixes of each entry's first part, in first-seen order, capped at
	 * 162.
	 */
	private List<String> blockCodes = new ArrayList<>();
	private Context context;
	/**
	 * Set only when show found auto brightness on and turned it off; dismiss uses it to turn auto
	 * brightness back on.
	 */
	private boolean brightnessAdjusted = false;//亮度是否被调节过
	/**
	 * When true, show schedules no refresh, so the string passed in stays on screen.
	 */
	private boolean forScreenshot = false;

	/**
	 * Timer and task are single-use: a TimerTask can be scheduled once and a cancelled Timer takes
	 * no new tasks, so show() schedules a new Timer with a new task wrapping refreshTask each time.
	 */
	private Timer timer = new Timer();
	/**
	 * Runs on the timer's thread, so it must not touch views; the redraw is posted to handler
	 * instead. handler is declared below, but this only fires after show has scheduled it, by
	 * which time construction is complete.
	 */
	private TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			// If the dialog was hidden without dismiss, this stops later runs, but the current run
			// still posts one more redraw.
			cancelTimerIfHidden();
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Errors are printed and swallowed, so a failing redraw leaves the old
						// bitmap in place.
						refreshQrCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};
	private Handler handler = new Handler();
	/**
	 * 295,000 ms. show uses it as both the first delay and the period, so the first redraw also
	 * waits this long.
	 */
	private int refreshInterval = 5 * 60 * 1000 - 5 * 1000; //5分钟减5秒刷新一次

	private void cancelTimerIfHidden() {
		if (!isShowing()) {
			cancelTimer();
		}
	}

	private void initView() {
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(R.layout.dialog_scan_code_open_door);
		ButterKnife.bind(this);
	}

	public TianDingScanQrCodeDialog(@NonNull Context context, String screenShotCodes) {
		// Wraps the single string in a one-element list, so it goes through the same parsing as
		// the list form.
		this(context, java.util.Collections.singletonList(screenShotCodes));
	}

	public TianDingScanQrCodeDialog(@NonNull Context context, List<String> rawCodes) {
		super(context, R.style.select_dialog_style);
		this.context = context;
		this.rawCodes = rawCodes;
		userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
		initView();
		parseCodes();
		refreshQrCode();
		SpannableString span = new SpannableString("请将二维码对准闸机扫码处扫描");
		// The span runs from index 7 up to index 12, exclusive, so characters 7 through 11 of the
		// prompt are coloured main_blue.
		span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.main_blue)), 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBuildingIdTxt.setText(span);

		mLlQrBtn.setVisibility(View.VISIBLE);//显示一键开闸、钥匙列表的按钮组
		// In dual-channel mode the tips strip and the one-tap button stay visible; otherwise both
		// are hidden.
		if (OpenDoorManager.getInstance().isDualChannel()) {
			mLlTips.setVisibility(View.VISIBLE);//显示小白条提示
		} else {
			mLlTips.setVisibility(View.GONE);//隐藏小白条提示
			mTvBtnBluedoor.setVisibility(View.GONE);//隐藏一键开闸图标
		}
	}

	/**
	 * forScreenshot 为 true 时直接用传入的内容生成二维码
	 */
	public TianDingScanQrCodeDialog(@NonNull Context context, String screenShotCodes, boolean forScreenshot) {
		super(context, R.style.select_dialog_style);
		this.context = context;
		userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
		initView();
		this.forScreenshot = forScreenshot;
		if (forScreenshot) {
			showQrBitmap(screenShotCodes);
		} else {
			// rawCodes is still the empty default here, so the code has no block codes and building
			// and door code 0.
			parseCodes();
			refreshQrCode();
		}

		SpannableString span = new SpannableString("请将二维码对准闸机扫码处扫描");
		span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.main_blue)), 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBuildingIdTxt.setText(span);

	}

	/**
	 * Only non-empty entries that split into exactly four parts are used. For example, a first
	 * part "AB123456" yields block "123456", and a second part "0x1A" parsed as hex gives building
	 * code 26. Each valid entry overwrites buildingCode and doorCode, so the last one parsed wins.
	 * A first part shorter than six characters throws inside the try; the error is printed and
	 * that entry adds nothing.
	 */
	private void parseCodes() {
		for (int i = 0; i < rawCodes.size(); i++) {
			String rawCode = rawCodes.get(i);
			if (TextUtils.isEmpty(rawCode)) continue;
			String splits[] = rawCode.split("#");
			if (splits.length == 4) {
				try { // 处理楼栋编号
					int length = splits[0].length();
					String blockCode = splits[0].substring(length - 6, length);
					if (!blockCodes.contains(blockCode)) {
						blockCodes.add(blockCode);
					}
					// If a hex parse fails after the block was added, the block stays while
					// building and door keep their earlier values. The cast keeps the low 32 bits,
					// e.g. "0xFFFFFFFF" becomes -1.
					buildingCode = (int) Long.parseLong(splits[1].replace("0x", ""), 16);
					doorCode = (int) Long.parseLong(splits[2].replace("0x", ""), 16);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checked after each four-part entry, so the list never grows past 162.
				if (blockCodes.size() >= 162) break; // 楼栋编号最多取162个
			}
		}
	}

	private void loadGuideImage() {
		final com.bumptech.glide.DrawableTypeRequest<Integer> request =
				Glide.with(context).load(R.drawable.qr_open_guide);
		request.dontAnimate();
		// Glide loads the resource without animation and caches the source data.
		request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
		// Height is clamped to 1 to avoid dividing by zero. E.g. 2000x1000 gives 2.0, so the top
		// radius is 10; 1000x1000 gives 1.0, so 0.
		Drawable guide = ContextCompat.getDrawable(context, R.drawable.qr_open_guide);
		float guideRatio = guide.getIntrinsicWidth() * 1f / Math.max(1, guide.getIntrinsicHeight());
		// 16/9 is about 1.78, so only images at least that wide get the non-zero corner radius.
		request.transform(new CornerTransform(context, guideRatio >= 16f / 9 ? 10 : 0, false, false, true, true));
		request.into(mQrCodeGuide);
	}

	/**
	 * Calling cancel on an already cancelled Timer has no effect, so dismiss and
	 * cancelTimerIfHidden can both end up here.
	 */
	private void cancelTimer() {
		try {
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Screenshot path: draws the given string directly, with no parsing or encoding.
	 */
	private void showQrBitmap(String code) {
		Bitmap b;
		// 按生成的二维码的宽度为290计算出生成二维码的大小
		int width = AppUtils.dpToPx(context, 290);
		try {
			b = QrCodeUtils.createQrCode(code, width);
			mQrCodeImg.setImageBitmap(b);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh payload from the current userId, buildingCode, doorCode and blockCodes on
	 * each call; the timer path calls it again to replace the bitmap.
	 */
	private void refreshQrCode() {
		String[] blockCodeStrings = new String[blockCodes.size()];
		String code = null;
		blockCodes.toArray(blockCodeStrings);
		XXTEACAI.Builder builder = new XXTEACAI.Builder();
		builder.setUserId(userId + ""); // 用户Id
		builder.setBuildingCode(buildingCode);
		builder.setDoorCode(doorCode);
		builder.setTimeLimitType(XXTEACAI.TimeLimitType.YES);
		builder.setBlockCodes(blockCodeStrings); // 楼号
		builder.setRefreshTime(60);
		builder.setInOutLimit((byte) 0);
		builder.setTimeRange(1800, 2400);
		XXTEACAI qrcode = builder.build();
		code = qrcode.encode();

		Bitmap b;
		// 按生成的二维码的宽度为290计算出生成二维码的大小
		int width = AppUtils.dpToPx(context, 290);
		try {
			b = QrCodeUtils.createQrCode(code, width);
			mQrCodeImg.setImageBitmap(b);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// The timer is cancelled after the window is gone, so a tick at that moment meets
		// isShowing false and cancels as well.
		super.dismiss();
		cancelTimer();
		// Sets the activity's brightness to -255, the counterpart of the 255 set in show, and then
		// restores auto brightness only if show had switched it off.
		BrightnessUtils.setBrightness((BaseActivity) context, -255);
		if (brightnessAdjusted) {
			BrightnessUtils.startAutoBrightness(context);
		}
	}

	/**
	 * Wired through the ButterKnife binding. Close dismisses the dialog; the other two buttons
	 * hand off to OpenDoorManager or start OpenDoorsActivity without closing it.
	 */
	@Override
	@OnClick({R.id.close, R.id.tv_btn_bluedoor, R.id.tv_btn_keylist})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.tv_btn_bluedoor://一键开闸
				// Requires context to be a BaseActivity (MainActivity or OpenDoorsActivity).
				OpenDoorManager.getInstance().requestPermissionsAndOpen((BaseActivity) context, true);
				break;
			case R.id.tv_btn_keylist://钥匙列表
				context.startActivity(new Intent(context, OpenDoorsActivity.class));
				break;
		}
	}


	@Override
	public void show() {
		super.show();

		// Screenshot dialogs skip the timer so their fixed code is never replaced.
		if (!forScreenshot) {
			// Cancelling first means repeated show calls leave only one timer running.
			timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					refreshTask.run();
				}
			}, refreshInterval, refreshInterval);
		}
		// Checked before brightness is forced to 255, so dismiss knows whether auto brightness
		// needs restoring.
		if (BrightnessUtils.isAutoBrightness(context)) {
			brightnessAdjusted = true;
			BrightnessUtils.stopAutoBrightness(context);
		}
		BrightnessUtils.setBrightness((BaseActivity) context, 255);
		loadGuideImage();
	}


}
