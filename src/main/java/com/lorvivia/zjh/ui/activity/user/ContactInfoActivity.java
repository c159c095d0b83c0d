/*
 * Shows a contact's profile from the User passed in "extra_user_info" and offers message, delete
 * or add-friend actions. onCreate binds the views and the user, then fills the title, name, photo
 * and sex icon from that passed-in copy. It sets up the buttons from intent flags and then asks
 * ChatContactManager for a fresh record of the same id. When that query returns a user, the field
 * is replaced and address, sign and tags are drawn from it; the header is not redrawn. All actions
 * share the user field, so deleting, adding and messaging act on whichever copy is current.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.HandlerResultCallback;
import com.lorvivia.zjh.data.ResultCallback;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.easemob.chatui.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 联系人详情
 */
public class ContactInfoActivity extends BaseActivity {

	/**
	 * Starts as the intent's copy and is swapped for the server copy in loadUserInfo.
	 */
	private User user;

	private Button deleteFriendButton, sendMessageButton;
	private TextView addressView, signView, tagsView, nameView;
	private ImageView headImageView, sexView;

	/**
	 * Relies on user having been set from the intent, since its id is read here directly. Only the
	 * first user of the result is used; an empty list or an error keeps the passed-in data.
	 */
	private void loadUserInfo() {
		List<Long> userIdList = new ArrayList<Long>();
		userIdList.add(user.userID);
		ChatContactManager.getInstance().queryUsers(userIdList, null, new ResponseCallback<List<User>>() {
			@Override
			public void onSuccess(List<User> userList) {
				// The reply can arrive after the screen has closed, and then no views are touched.
				if (isFinishing())
					return;
				if (userList != null && userList.size() > 0) {
					user = userList.get(0);
					showUserDetails();
				}
			}

			@Override
			public void onError(Request call, ResponseException ex) {
			}
		});
	}

	/**
	 * Tags are joined with single spaces and trimmed, e.g. ["a","b"] gives "a b"; with no tags the
	 * view gets empty text.
	 */
	private void showUserDetails() {
		if (user != null) {
			addressView.setText(user.villageAddress);
			signView.setText(user.sign);
			StringBuilder tagsSb = new StringBuilder();
			List<String> tagsList = user.getTagsList();
			if (tagsList != null) {
				for (String tag : tagsList)
					tagsSb.append(tag + " ");
			}
			tagsView.setText(tagsSb.toString().trim());
		}
	}

	private void showUserHeader() {
		if (user != null) {
			// Falls back to the account when the nickname is empty or null.
			mTitleBuilder.setTitleText(TextUtils.isEmpty(user.getNickname()) ? user.account : user.getNickname());
			nameView.setText(TextUtils.isEmpty(user.getNickname()) ? user.account : user.getNickname());
			ImageLoaderUtils.loadWithPlaceholder(user.userPhoto, headImageView, R.drawable.default_headicon);
			// Only "GG" picks the male icon; any other value, null included, shows the female one.
			if ("GG".equals(user.sex))
				sexView.setImageResource(R.drawable.sex_male);
			else
				sexView.setImageResource(R.drawable.sex_female);
		}
	}

	private void initData() {
		// Three cases. If "extra_show_user" is true, both buttons are hidden. Otherwise a
		// non-friend (the flag defaults to true) loses the message button and the delete button is
		// relabelled to add a friend. Viewing one's own profile hides both buttons as well.
		boolean showUser = getIntent().getBooleanExtra("extra_show_user", false);
		if (!showUser) {
			boolean isFriend = getIntent().getBooleanExtra("extra_is_friend", true);
			if (!isFriend) {
				sendMessageButton.setVisibility(View.GONE);
				deleteFriendButton.setText(R.string.add_friend);
			}

			LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
			if (user != null && loginInfo != null && user.userID != null && loginInfo.userID != null
					&& user.userID.longValue() == loginInfo.userID.longValue()) {
				sendMessageButton.setVisibility(View.GONE);
				deleteFriendButton.setVisibility(View.GONE);
			}

			deleteFriendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.btn_delete_friend) {
						// The flag is read again at click time, so the button keeps the role the
						// intent gave it.
						boolean isFriend = getIntent().getBooleanExtra("extra_is_friend", true);
						if (isFriend)
							showConfirmDialog(getString(R.string.delete_contact),
									getString(R.string.delete_friend_msg, user.getNickname()), true,
									new ISimpleDialogListener() {
										@Override
										public void onSelected(int which) {
											deleteFriend(null);
										}

										@Override
										public void onCanceled(int which) {
										}
									});
						else {
							Intent intent = new Intent(ContactInfoActivity.this, AddContactReasonActivity.class);
							// The reason screen reads this id with getLongExtra.
							intent.putExtra("extra_user_id", user.userID);
							startActivity(intent);
						}
					}
				}
			});
		} else {
			sendMessageButton.setVisibility(View.GONE);
			deleteFriendButton.setVisibility(View.GONE);
		}
	}

	private void initView() {
		user = (User) getIntent().getSerializableExtra("extra_user_info");
		addressView = (TextView) findViewById(R.id.tv_address);
		signView = (TextView) findViewById(R.id.tv_sign);
		tagsView = (TextView) findViewById(R.id.tv_tags);
		nameView = (TextView) findViewById(R.id.tv_head_image);
		headImageView = (ImageView) findViewById(R.id.iv_head_image);
		sexView = (ImageView) findViewById(R.id.iv_sex);
		sendMessageButton = (Button) findViewById(R.id.btn_send_message);
		deleteFriendButton = (Button) findViewById(R.id.btn_delete_friend);
	}

	/**
	 * Public with a View argument so it can serve as a click handler; here it runs after the
	 * confirm dialog. On success the screen closes. A null info or an error leaves it open with a
	 * toast.
	 */
	public void deleteFriend(View v) {
		showSubmitDialog(R.string.isloading);
		ChatContactManager.getInstance().deleteContact(user.userID, new HandlerResultCallback(new Handler()) {
			@Override
			public void callbackOnHandler(ResultCallback.CallbackInfo<?> callbackInfo) {
				// The dialog is only dismissed while the activity is still live.
				if (isFinishing())
					return;
				dismissSubmitDialog();
				if (callbackInfo != null && !callbackInfo.error) {
					finish();
				} else
					ToastUtils.showResToast(ContactInfoActivity.this, R.string.delete_contact_failure);
			}
		});
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_contact_info;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// Left blank until showUserHeader sets the contact's name.
		mTitleBuilder.setTitleText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		showUserHeader();
		initData();
		// Runs last, after the header and buttons are set up from the intent copy, so the screen
		// is usable before the reply comes.
		loadUserInfo();
	}

	public void sendMessage(View v) {
		if (user != null) {
			Intent intent = new Intent(this, ChatActivity.class);
			// The chat screen gets the id through AppUtils.encodeUserId, plus chatType 1.
			intent.putExtra("userId", AppUtils.encodeUserId(user.userID));
			intent.putExtra("chatType", 1);
			startActivity(intent);
		}
	}
}
