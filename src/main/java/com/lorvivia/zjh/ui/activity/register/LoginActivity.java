/*
 * Shows the login entry screen with three login choices (phone, mail and WeChat) and a
 * privacy-policy link that opens a web page. onCreate binds the views. initView then builds the
 * clickable policy text, and initListener creates the WeChat presenter and routes every click to
 * onClick. The privacyAgreed flag is the state these share: onClick reads it before each login
 * choice and flips it for the checkbox row.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.wxapi.LoginCallback;
import com.lorvivia.zjh.wxapi.WXLoginPresenter;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.iv_login_phone)
	ImageView mIvLoginPhone;
	@BindView(R.id.iv_mail_login)
	ImageView mIvMailLogin;
	@BindView(R.id.tv_login_weixin)
	TextView mTvLoginWeixin;
	@BindView(R.id.tv_privacy_rights)
	TextView mTvPrivate;
	@BindView(R.id.iv_privacy_rights)
	ImageView mIvPrivate;
	@BindView(R.id.ll_privacy_rights)
	LinearLayout mLlPrivate;

	/**
	 * Starts false, so every login choice is blocked until the checkbox row is tapped once; each
	 * further tap flips it.
	 */
	private boolean privacyAgreed = false;
	/**
	 * Created in initListener, so it is null until the views are bound; only startWeixinLogin uses
	 * it.
	 */
	private WXLoginPresenter wxLoginPresenter;

	@Override
	protected int getContentRes() {
		return R.layout.activity_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a saved login, super.onCreate (BaseActivity) has already started MainActivity and
		// finished this screen, so nothing is bound here.
		if (ZJHApplication.getInstance().getLoginInfo() != null) {
			return;
		}
		// Binding must come before initView and initListener, because both dereference the bound
		// view fields.
		ButterKnife.bind(this);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the progress dialog that startWeixinLogin may have shown, whenever this screen
		// comes back to the foreground.
		dismissSubmitDialog();
	}

	private void initView() {
		// This plain text is replaced a few lines below by the spannable version.
		mTvPrivate.setText("已阅读并同意《禾木隐私政策》");
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("已阅读并同意《禾木隐私政策》");
		// only the bracketed policy title is clickable
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(LoginActivity.this, WebBrowserActivity.class);
				intent.putExtra("extra_url", "https://webapp.sample.example/protocol/privacy.htm");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Draws the link in the app's blue with no underline, replacing the default link
				// style.
				ds.setColor(getResources().getColor(R.color.main_blue));
				ds.setUnderlineText(false);
			}

		}, 6, 14, 0);
		// Without LinkMovementMethod the TextView does not deliver touches to the ClickableSpan,
		// so the link would not respond.
		mTvPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		mTvPrivate.setText(builder, TextView.BufferType.SPANNABLE);
	}

	private void initListener() {
		mTvLoginWeixin.getPaint().setFakeBoldText(true);
		wxLoginPresenter = new WXLoginPresenter(this);
		mIvLoginPhone.setOnClickListener(this);
		mIvMailLogin.setOnClickListener(this);
		mTvLoginWeixin.setOnClickListener(this);
		mLlPrivate.setOnClickListener(this);
	}

	private void startPhoneLogin() {
		startActivity(new Intent(this, PhoneLoginActivity.class));
	}

	private void startMailLogin() {
		// Mail login opens the same PhoneLoginActivity as phone login and differs only by the
		// from_where extra.
		Intent intent = new Intent(this, PhoneLoginActivity.class);
		intent.putExtra("from_where", "MAIL_LOGIN");
		startActivity(intent);
	}

	private void startWeixinLogin() {
		// The callback's result picks the dialog state: true shows the progress dialog, false
		// dismisses any that is showing.
		wxLoginPresenter.requestAuth(new LoginCallback() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					showSubmitDialog("开启微信中..");
				} else {
					dismissSubmitDialog();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code, including a cancelled one, and always stores
		// true under user_open_failed.
		SPUtils.getInstance().putBoolean("user_open_failed", true);
	}

	@Override
	public void onClick(View view) {
		// Each login choice checks privacyAgreed first and shows the same toast when it is false.
		switch (view.getId()) {
			case R.id.tv_login_weixin:
				if (privacyAgreed) {
					startWeixinLogin();
				} else {
					ToastUtils.showTextToast(this, "请先勾选用户隐私权限！");
				}
				break;
			case R.id.iv_login_phone:
				if (privacyAgreed) {
					startPhoneLogin();
				} else {
					ToastUtils.showTextToast(this, "请先勾选用户隐私权限！");
				}
				break;
			case R.id.iv_mail_login:
				if (privacyAgreed) {
					startMailLogin();
				} else {
					ToastUtils.showTextToast(this, "请先勾选用户隐私权限！");
				}
				break;
			case R.id.ll_privacy_rights:
				// The icon is picked from the value before the flip: false shows the selected icon
				// and then becomes true, while true shows the gray icon and becomes false.
				mIvPrivate.setImageResource(privacyAgreed ? R.drawable.icon_select_gray : R.drawable.ic_choose_selected);
				privacyAgreed = !privacyAgreed;
				break;
		}
	}

}
