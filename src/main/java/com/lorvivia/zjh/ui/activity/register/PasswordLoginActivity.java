/*
 * Lets a user whose phone number is already known finish logging in with a password. The number
 * arrives as the cellphone extra and is split across three labels. It can be replaced when the
 * forgot-password screen returns it under request code 88. onClick handles four controls: a
 * show/hide toggle for the password, links to the forgot-password and verification-code screens,
 * and the login button. The button passes the number and the trimmed password to VillageManager
 * and opens MainActivity on success.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.ToastUtils;

public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.tv_phone1)
	TextView mTvPhone1;
	@BindView(R.id.tv_phone2)
	TextView mTvPhone2;
	@BindView(R.id.tv_phone3)
	TextView mTvPhone3;
	@BindView(R.id.et_password_input)
	EditText mEtPasswordInput;
	@BindView(R.id.iv_see_pwd)
	ImageView mIvSeePwd;
	@BindView(R.id.tv_forget_pwd)
	TextView mTvForgetPwd;
	@BindView(R.id.tv_verification_login)
	TextView mTvVerificationLogin;
	@BindView(R.id.btn_login)
	Button mBtnLogin;
	@BindView(R.id.root_view)
	LinearLayout mRootView;
	@BindView(R.id.scrollview)
	ScrollView mScrollView;
	@BindView(R.id.title_container)
	RelativeLayout mTitleContainer;

	/**
	 * Set from the launching intent and overwritten by a successful forgot-password result; the
	 * split labels and every outgoing request read it.
	 */
	private String cellphone;
	/**
	 * True while the field masks its text; the iv_see_pwd click flips it after switching the
	 * transformation.
	 */
	private boolean passwordHidden = true;

	@Override
	protected int getContentRes() {
		return R.layout.activity_password_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// Called after binding because it is given the bound input field and scroll view.
		KeyboardUtils.adjustScrollForKeyboard(this, mEtPasswordInput, mScrollView);
		initData();
		initListener();
	}

	private void initData() {
		cellphone = getIntent().getStringExtra("cellphone");
		// The extra must be non-null and at least 7 characters long, or these calls throw; for
		// example, 12345678901 is shown as 123, 4567 and 8901.
		mTvPhone1.setText(cellphone.substring(0, 3));
		mTvPhone2.setText(cellphone.substring(3, 7));
		mTvPhone3.setText(cellphone.substring(7));
	}

	private void initListener() {
		mEtPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty, so the button stops taking clicks; the
				// login branch still rechecks the trimmed text.
				if (s.toString().trim().length() > 0) {
					mBtnLogin.setClickable(true);
				} else {
					mBtnLogin.setClickable(false);
				}
			}
		});
		mIvSeePwd.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mTvForgetPwd.setOnClickListener(this);
		mTvVerificationLogin.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTexts(null, "登录中", null);
	}

	private void startForgetPassword() {
		Intent intent = new Intent(PasswordLoginActivity.this, ForgetPwdActivity.class);
		intent.putExtra("cellphone", cellphone);
		// Request code 88 is the value onActivityResult matches before reading the number back.
		startActivityForResult(intent, 88);// 手机号要以onActivityResult传回来
	}

	private void startVerificationLogin() {
		Intent intent = new Intent(PasswordLoginActivity.this, VerificationCodeLoginActivity.class);
		intent.putExtra("cellphone", cellphone);
		intent.putExtra("register_type", "LOGIN");
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the soft keyboard whenever the screen stops being visible, including when another
		// screen is started on top of it.
		KeyboardUtils.hideKeyboard(PasswordLoginActivity.this, mEtPasswordInput);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the forgot-password screen is applied; data must then
		// carry a cellphone of at least 7 characters for the re-split below.
		if (requestCode == 88 && resultCode == RESULT_OK) {
			cellphone = data.getStringExtra("cellphone");     //Forget Password返回新的cellphone
			mTvPhone1.setText(cellphone.substring(0, 3));
			mTvPhone2.setText(cellphone.substring(3, 7));
			mTvPhone3.setText(cellphone.substring(7));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_see_pwd:
				if (passwordHidden) {
					// Showing swaps in a transformation that displays the typed characters and
					// sets the open-eye icon; hiding restores the dot mask and the closed icon.
					mEtPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mIvSeePwd.setImageResource(R.drawable.icon_code_open);
				} else {
					mEtPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mIvSeePwd.setImageResource(R.drawable.icon_code_close);
				}
				// Changing the transformation method moves the cursor, so it is put back at the
				// end of the current text.
				mEtPasswordInput.setSelection(mEtPasswordInput.getText().toString().length());
				passwordHidden = !passwordHidden;
				break;
			case R.id.tv_forget_pwd:
				startForgetPassword();
				break;
			case R.id.tv_verification_login:
				startVerificationLogin();
				break;
			case R.id.btn_login:
				String password = mEtPasswordInput.getText().toString().trim();
				// Guards the case the TextWatcher never handled, such as a tap before any text was
				// typed, since the watcher only runs on changes.
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showTextToast(PasswordLoginActivity.this, "请输入登录密码");
					return;
				}

				KeyboardUtils.hideKeyboard(PasswordLoginActivity.this, mEtPasswordInput);
				// The two null arguments and the literal 1 are passed as they stand; success
				// starts MainActivity, and failure only shows a retry toast, leaving the typed
				// password in the field.
				VillageManager.getInstance().login(cellphone, password, null, null, PasswordLoginActivity.this, 1, new VillageManager.LoginCallback() {
					@Override
					public void onLoginSucceeded() {
						Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
						startActivity(intent);
					}

					@Override
					public void onLoginFailed() {
						ToastUtils.showTextToast(PasswordLoginActivity.this, "登录失败，请重试！");
					}
				});
				break;
		}
	}


}
