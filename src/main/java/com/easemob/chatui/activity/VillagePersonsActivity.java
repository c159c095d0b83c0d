/*
 * Shows the residents of one village as a list with a letter side bar and a search box. onCreate
 * asks ChatContactManager for users with their friend status and stores the reply in mUserList.
 * filterData then copies the matching users into mSearchedUserList, which is the only list
 * PersonsAdapter reads. Both the load callback and the search box's text watcher go through
 * filterData. The side bar and the row headers both take a user's letter from getFirstCharacter,
 * which uses the pinyin of the nickname. Tapping a row opens ContactInfoActivity with the user
 * held in that row's ViewHolder.
 */
package com.easemob.chatui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.ContactInfoActivity;
import com.lorvivia.zjh.ui.view.SideBar;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.PinyinUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

/**
 * 小区住户 activity （仅小区）
 * 
 */
public class VillagePersonsActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater mLayoutInflater;
	private ListView mListView;
	private EditText mEditText;
	private PersonsAdapter mAdapter;
	/**
	 * Full result of the last successful load; filtering never changes it.
	 */
	private List<UserExVo> mUserList;
	/**
	 * Subset of mUserList that the adapter shows; filterData rebuilds it in place.
	 */
	private List<UserExVo> mSearchedUserList;
	private PinyinUtils mCharacterParser;

	/**
	 * The lists and the adapter are created before onCreate so the adapter can be attached at
	 * once; the lists are only cleared and refilled, never reassigned, so the adapter keeps
	 * reading the same instances.
	 */
	public VillagePersonsActivity() {
		mUserList = new ArrayList<UserExVo>();
		mSearchedUserList = new ArrayList<UserExVo>();
		mAdapter = new PersonsAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The village the caller chose, else the current one. A village id of 0 or less sends an
		// empty id list rather than a zero id.
		long villageId = getIntent().getLongExtra("village_id", ZJHApplication.getInstance().getVillageId());
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(mAdapter);
		mLayoutInflater = getLayoutInflater();

		List<Long> villageIDList = new ArrayList<Long>();
		if (villageId > 0) {
			villageIDList.add(villageId);
		}
		mCharacterParser = PinyinUtils.getInstance();

		// With no network no request is made, the list stays empty and only a toast is shown.
		if (NetworkUtils.isNetworkAvailable(this)) {

			showLoadingDialog();
			ChatContactManager.getInstance().getUsersWithFriendStatus(villageIDList, new ResponseCallback<List<UserExVo>>() {

				@Override
				public void onError(Request call, ResponseException exception) {
					// The reply can arrive after the activity has started finishing; returning
					// early skips the dialog and toast calls on a closing screen.
					if (isFinishing()) {
						return;
					}
					dismissLoadingDialog();
					ToastUtils.showToast(VillagePersonsActivity.this, R.string.query_villiage_person_failure);
				}

				@Override
				public void onSuccess(List<UserExVo> data) {
					if (isFinishing()) {
						return;
					}
					dismissLoadingDialog();
					if (data == null) {
						ToastUtils.showToast(VillagePersonsActivity.this, R.string.query_villiage_person_failure);
						return;
					}
					// The contents are replaced rather than appended to, so a repeated load does
					// not duplicate rows.
					mUserList.clear();
					mUserList.addAll(data);
					// Reapplies the current search text, so text typed while loading still filters
					// the new data.
					filterData(mEditText.getText().toString().trim());
				}
			});
		} else {
			ToastUtils.showToast(this, R.string.please_check_network_connect);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the ViewHolder set in getView; its user is set only when the row's
				// item was non-null.
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if (null != viewHolder) {
					UserExVo user = viewHolder.user;
					if (null != user) {
						Intent intent = new Intent(VillagePersonsActivity.this, ContactInfoActivity.class);
						intent.putExtra("extra_user_info", user);
						intent.putExtra("extra_is_friend", user.isMyFriend);
						startActivity(intent);
					}
				}
			}
		});
		SideBar sideBar = (SideBar) findViewById(R.id.personselect_list_sidebar);
		sideBar.setTextView((TextView) findViewById(R.id.person_select_dialog));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});

		initSearchEditText();
	}

	/**
	 * An empty filter shows every user. Otherwise a user matches when the filter is a
	 * case-sensitive substring of the nickname, true name or account, or equals the pinyin initial
	 * ignoring case. For example, "z" matches a user whose nickname pinyin starts with Z even if
	 * no field contains "z". Blank fields become "#", so the filter "#" matches any user with a
	 * blank nickname, true name or account.
	 */
	private void filterData(String filterStr) {
		mSearchedUserList.clear();

		if (TextUtils.isEmpty(filterStr)) {
			mSearchedUserList.addAll(mUserList);
		} else {
			for (UserExVo user : mUserList) {
				String nickName = TextUtils.isEmpty(user.getNickname()) ? "#" : user.getNickname();
				String trueName = TextUtils.isEmpty(user.getTruename()) ? "#" : user.getTruename();
				String account = TextUtils.isEmpty(user.getAccount()) ? "#" : user.getAccount();
				if (nickName.contains(filterStr) || trueName.contains(filterStr) || account.contains(filterStr)) {
					mSearchedUserList.add(user);
					// Skips the initial check so a user who already matched is not added twice.
					continue;
				}

				if (getFirstCharacter(user).equalsIgnoreCase(filterStr)) {
					mSearchedUserList.add(user);
				}
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取昵称拼音首字母（大写），不是字母时返回#
	 */
	private String getFirstCharacter(UserExVo user) {
		// Only A to Z count as a letter; any other first character of the converted nickname, such
		// as a digit, gives "#".
		String sortString = mCharacterParser.toPinyin(user.getNickname().trim());
		if (!TextUtils.isEmpty(sortString) && sortString.length() > 0) {
			String sortLetter = sortString.substring(0, 1).toUpperCase();
			if (sortLetter.matches("[A-Z]")) {
				return sortLetter.toUpperCase();
			}
		}
		return "#";
	}

	private void initSearchEditText() {
		mEditText = (EditText) findViewById(R.id.edit_note);
		mEditText.setOnClickListener(this);

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit; trimming means leading or trailing spaces do not change the
				// result.
				String string = s.toString().trim();
				filterData(string);
			}
		});
	}

	private void setEditCursor(boolean visible) {
		mEditText.setCursorVisible(visible);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Raw coordinates are used so they can be compared with the edit box's global rectangle.
		float touchx = ev.getRawX();
		float touchy = ev.getRawY();

		Rect editRect = new Rect();
		mEditText.getGlobalVisibleRect(editRect);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// Only a press outside the search box hides the keyboard; a press inside leaves it
			// open.
			if (!editRect.contains((int) touchx, (int) touchy)) {
				KeyboardUtils.hideSoftInput(this, mEditText);
			}
		}
		// The event is always passed on, so the list and the side bar still receive the touch.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void initTitle() {
		super.initTitle();

		mTitleBuilder.setTitleText(R.string.villiage_person);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the search box registers this activity as its click listener.
		case R.id.edit_note:
			setEditCursor(true);
			break;
		}

	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_villiage_persons;
	}

	/**
	 * A copy of User plus isMyFriend. The constructor copies fields one by one, so any User field
	 * not listed here keeps its default value.
	 */
	public static class UserExVo extends User {

		private static final long serialVersionUID = 8254008929379556196L;
		/**
		 * The constructor leaves this false; its value is sent to ContactInfoActivity as
		 * extra_is_friend.
		 */
		public boolean isMyFriend;

		public UserExVo(User mUser) {
			super();
			this.id = mUser.id;
			this.userID = mUser.userID;
			this.account = mUser.account;
			this.setNickname(mUser.getNickname());
			this.token = mUser.token;
			this.truename = mUser.truename;
			this.sex = mUser.sex;
			this.birthdate = mUser.birthdate;
			this.IDcard = mUser.IDcard;
			this.userPhoto = mUser.userPhoto;
			this.villageID = mUser.villageID;
			this.userType = mUser.userType;
			this.loginTime = mUser.loginTime;
			this.setTags(mUser.getTags());
			this.sign = mUser.sign;
			this.unReadMsgCount = mUser.unReadMsgCount;
			this.nickNameSpell= mUser.nickNameSpell;
		}
	}

	private class PersonsAdapter extends BaseAdapter {

		@Override
		public UserExVo getItem(int position) {

			return mSearchedUserList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every id is 0; the click listener reads the row's ViewHolder instead of the id.
			return 0;
		}

		@Override
		public int getCount() {

			return mSearchedUserList.size();
		}

		/**
		 * 根据分类首字母的Char值获取其第一次出现的位置，没有时返回-1
		 */
		@SuppressLint("DefaultLocale")
		public int getPositionForSection(int section) {
			// Linear scan that recomputes the pinyin for each row and returns the first match in
			// the current order. With initials A, B, A, B, the section 'B' returns 1.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = getFirstCharacter(mSearchedUserList.get(i));
				if (TextUtils.isEmpty(sortStr)) {
					continue;
				}
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A null convertView means a new row is inflated and given a holder; otherwise the
			// recycled row's holder is reused.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.listitem_villiage_persons, parent, false);
				viewHolder.mHeader = (TextView) convertView.findViewById(R.id.tv_span);
				viewHolder.mDivider = convertView.findViewById(R.id.header_divider);
				viewHolder.mAvatarIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
				viewHolder.mNicknameTv = (TextView) convertView.findViewById(R.id.tv_nickname);
				viewHolder.mSignTv = (TextView) convertView.findViewById(R.id.tv_sign);
				viewHolder.mSexIv = (ImageView) convertView.findViewById(R.id.iv_sex);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final UserExVo user = getItem(position);
			if (null != user) {
				String span = getFirstCharacter(user);
				// A header shows on the first row and wherever the initial differs from the row
				// above. Initials A, A, B give headers at rows 0 and 2 only.
				if (position == 0) {
					viewHolder.mHeader.setVisibility(View.VISIBLE);
					viewHolder.mDivider.setVisibility(View.VISIBLE);

				} else {
					String lastSpan = getFirstCharacter(getItem(position - 1));
					if (lastSpan.equals(span)) {
						viewHolder.mHeader.setVisibility(View.GONE);
						viewHolder.mDivider.setVisibility(View.GONE);
					} else {
						viewHolder.mHeader.setVisibility(View.VISIBLE);
						viewHolder.mDivider.setVisibility(View.VISIBLE);
					}
				}
				// The header text is set even when the header is hidden, so a recycled row shows
				// the right letter once it becomes visible again.
				viewHolder.mHeader.setText(span);
				ImageLoaderUtils.loadWithPlaceholder(user.userPhoto, viewHolder.mAvatarIv, R.drawable.ic_user_defaut);

				viewHolder.mNicknameTv
						.setText(TextUtils.isEmpty(user.getNickname()) ? user.account : user.getNickname());
				viewHolder.mSignTv.setText(user.sign);
				// Only "GG" shows the male icon; any other value, including null, shows the female
				// icon.
				if ("GG".equals(user.sex)) {
					viewHolder.mSexIv.setImageResource(R.drawable.sex_male);
				} else {
					viewHolder.mSexIv.setImageResource(R.drawable.sex_female);
				}
				// Keeps the row's user for the click listener, since recycled rows change which
				// user they show.
				viewHolder.user = user;
			}
			return convertView;
		}

	}

	public class ViewHolder {
		public TextView mHeader;
		public View mDivider;
		public ImageView mAvatarIv;
		public TextView mNicknameTv;
		public TextView mSignTv;
		public ImageView mSexIv;
		public UserExVo user;
	}

	/**
	 * Users whose initial is "#" rank before letters, and letters compare alphabetically. "#"
	 * against "A" gives -1, and "B" against "A" gives a positive value.
	 */
	private class PinyinComparator implements Comparator<UserExVo> {

		@Override
		public int compare(UserExVo lhs, UserExVo rhs) {
			if ("@".equals(getFirstCharacter(lhs)) || "#".equals(getFirstCharacter(rhs))) {
				return 1;
			} else if ("#".equals(getFirstCharacter(lhs)) || "@".equals(getFirstCharacter(rhs))) {
				return -1;
			} else {
				return getFirstCharacter(lhs).toString().compareTo(getFirstCharacter(rhs).toString());
			}
		}
	}
}
