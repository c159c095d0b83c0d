/*
 * Collects an optional reason and sends a friend request to the user whose id arrives in the
 * "extra_user_id" intent extra. onCreate reads the id, binds the reason field and focuses it. The
 * title bar's send button leads to the same request as addFriend. Every path through addFriend
 * that does not send a request ends the screen with a toast, and so does every callback with info,
 * success or failure.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.HandlerResultCallback;
import com.lorvivia.zjh.data.ResultCallback;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.utils.ToastUtils;

/**
 * 添加好友的理由
 */
public class AddContactReasonActivity extends BaseActivity {

	private long targetUserId;

	private ClearEditText reasonEditText;

	/**
	 * Needs a logged-in user with an id and a target id above zero; the default 0 from a missing
	 * extra goes to the failure toast. A request to one's own id is refused before anything is
	 * sent. The reason is trimmed, so all-space input is sent as an empty string.
	 */
	public void addFriend(View v) {
		LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
		if (loginInfo != null && loginInfo.userID != null && targetUserId > 0L) {
			if (loginInfo.userID == targetUserId) {
				ToastUtils.showResToast(this, R.string.not_add_myself);
				finish();
				return;
			}
			showSubmitDialog(R.string.sending_add_friend_request);
			ChatContactManager.getInstance().addContact(targetUserId,
					reasonEditText.getText().toString().trim(), new HandlerResultCallback(new Handler()) {
						@Override
						public void callbackOnHandler(ResultCallback.CallbackInfo<?> callbackInfo) {
							dismissSubmitDialog();
							// The progress dialog is dismissed first, so it is removed even when
							// the screen is already closing or no info arrived.
							if (isFinishing() || callbackInfo == null)
								return;
							if (callbackInfo.error)
								ToastUtils.showResToast(AddContactReasonActivity.this, R.string.add_contact_failure);
							else
								ToastUtils.showResToast(AddContactReasonActivity.this, R.string.send_successful);
							finish();
						}
					});
		} else {
			ToastUtils.showResToast(this, R.string.add_contact_failure);
			finish();
		}
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_add_contact_with_reason;
	}

	protected void initData() {
		reasonEditText.requestFocus();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleBar(0, null, null, getString(R.string.addfriend), 0, 0,
				getString(R.string.send), null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// addFriend does not use its view argument, so null is passed.
						addFriend(null);
					}
				}, null);
	}

	protected void initView() {
		reasonEditText = (ClearEditText) findViewById(R.id.clear_edit_text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the views are set up; a missing extra leaves 0, which addFriend rejects.
		targetUserId = getIntent().getLongExtra("extra_user_id", 0L);

		initView();
		initData();
	}

}
