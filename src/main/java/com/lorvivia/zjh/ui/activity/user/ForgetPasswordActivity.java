/*
 * Resets a forgotten password using a phone number and an SMS verification code. The code button
 * checks the network and the phone field, starts a 60-second countdown that disables the button,
 * and asks BusinessApi to send the code. A failed send cancels the countdown and re-enables the
 * button. The confirm button validates all three fields, encrypts the trimmed password with
 * CryptoUtils and submits it; the screen closes on success and shows the server message on error.
 * While typing, the password field is filtered to letters, digits and underscores.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.utils.CryptoUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Request;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button getVerifyCodeButton;
	private ClearEditText phoneEdit;
	private EditText verifyCodeEdit;
	private ClearEditText passwordEdit;

	/**
	 * Created in initData, after initView. Cancelled in onDestroy and when a send fails.
	 */
	private VerifyCodeTimer verifyCodeTimer;

	// 验证数据
	private boolean validateInput() {
		String phone = phoneEdit.getText().toString().trim();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showResToastWithDuration(this, R.string.please_input_cellphone, Toast.LENGTH_LONG);
			return false;
		}

		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showResToastWithDuration(this, R.string.please_input_verifyCode, Toast.LENGTH_LONG);
			return false;
		}

		if (TextUtils.isEmpty(password)) {
			ToastUtils.showResToastWithDuration(this, R.string.please_input_password, Toast.LENGTH_LONG);
			return false;
		}

		// Applies after filtering and trimming, so "ab_12" (5 chars) is rejected and "ab_123"
		// accepted.
		if (password.length() < 6) {
			ToastUtils.showResToastWithDuration(this, R.string.password_more_than_four, Toast.LENGTH_LONG);
			return false;
		}

		return true;
	}

	private void requestVerifyCode() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showResToastWithDuration(this, R.string.please_check_network_connect, Toast.LENGTH_LONG);
			return;
		}

		String phone = phoneEdit.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showResToastWithDuration(this, R.string.please_input_cellphone, Toast.LENGTH_LONG);
			return;
		}
		// Started before the request; its first tick disables the button, which blocks repeat
		// clicks during the wait.
		verifyCodeTimer.start();

		// Sends the phone with the fixed second argument "password". Success needs no UI change
		// because the countdown is already running.
		BusinessApi.getInstance().sendYanzhengma(phone, "password", null, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onError(Request call, ResponseException ex) {
				// Restores the button text and enables it so the user can retry at once.
				resetVerifyCodeButton();
				getVerifyCodeButton.setEnabled(true);
			}
		});

	}

	private void submitNewPassword() {
		if (validateInput() == false) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showResToastWithDuration(this, R.string.please_check_network_connect, Toast.LENGTH_LONG);
			return;
		}

		String phone = phoneEdit.getText().toString().trim();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		// Only the encrypted password is sent; phone and code go as entered, trimmed.
		String password = CryptoUtils.encrypt(passwordEdit.getText().toString().trim());

		showLoadingDialog();
		BusinessApi.getInstance().resetPassword(phone, verifyCode, password, new ResponseCallback<String>() {

			@Override
			public void onSuccess(String json) {
				// Callbacks may arrive after the screen closes, and then nothing is shown. The
				// toast uses the application context so it can appear while the activity finishes.
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				ToastUtils.showResToastWithDuration(getApplicationContext(), R.string.change_pwd_success,
						Toast.LENGTH_LONG);
				finish();
			}

			@Override
			public void onError(Request call, ResponseException ex) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				ToastUtils.showTextToastWithDuration(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG);
			}
		});

	}

	private void resetVerifyCodeButton() {
		if (verifyCodeTimer != null) {
			verifyCodeTimer.cancel();
		}
		getVerifyCodeButton.setText(R.string.get_verifyCode);
		getVerifyCodeButton.setEnabled(true);
	}

	/**
	 * Removes every character outside ASCII letters, digits and underscore, then trims, e.g. "ab
	 * c!1" becomes "abc1".
	 */
	public static String stripInvalidChars(String text) throws PatternSyntaxException {
		Pattern pattern = Pattern.compile("[^a-zA-Z0-9_]");
		Matcher matcher = pattern.matcher(text);
		String replacement = matcher.replaceAll("");
		return replacement.trim();
	}

	protected void initData() {
		// 60 seconds in one-second ticks.
		verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1 * 1000);
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_forget_password;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleText(R.string.title_forget_password);
	}

	protected void initView() {
		getVerifyCodeButton = (Button) findViewById(R.id.get_identifying_code);

		Button confirm_done = (Button) findViewById(R.id.confirm_done);

		phoneEdit = (ClearEditText) findViewById(R.id.forget_et_value);
		verifyCodeEdit = (EditText) findViewById(R.id.et_input_identifying_code);
		passwordEdit = (ClearEditText) findViewById(R.id.new_password_value);

		getVerifyCodeButton.setOnClickListener(this);
		confirm_done.setOnClickListener(this);

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String editable = passwordEdit.getText().toString();
				// Setting the filtered text fires this listener again, but the text then already
				// matches, so it stops after one extra pass.
				String str = stripInvalidChars(editable);
				if (!editable.equals(str)) {
					// Replacing the text would move the cursor, so the next line puts it at the
					// end of the filtered string.
					passwordEdit.setText(str);
					// 设置新的光标所在位置
					passwordEdit.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm_done) {
			submitNewPassword();
		} else if (id == R.id.get_identifying_code) {
			requestVerifyCode();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer from updating the button after the activity is gone.
		if (verifyCodeTimer != null) {
			verifyCodeTimer.cancel();
		}
	}

	/**
	 * An inner class so its callbacks can reach getVerifyCodeButton; it changes nothing but that
	 * button.
	 */
	class VerifyCodeTimer extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            要倒计时的毫秒值
		 * @param countDownInterval
		 *            间隔时间
		 */
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// millisUntilFinished 还剩下的毫秒值
		@Override
		public void onTick(long millisUntilFinished) {
			getVerifyCodeButton.setEnabled(false);
			// Shows whole seconds left, rounded down: 59400 ms shows as 59.
			getVerifyCodeButton.setText(getResources().getString(R.string.number_second, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			// Restores the idle label once the full 60 seconds have passed.
			getVerifyCodeButton.setText(R.string.get_verifyCode);
			getVerifyCodeButton.setEnabled(true);
			getVerifyCodeButton.setClickable(true);
		}
	}

}
