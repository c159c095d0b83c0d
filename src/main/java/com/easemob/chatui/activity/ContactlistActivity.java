/*
 * Shows the signed-in user's contacts in a list sorted by the first letter of each contact's
 * spelling, with a fixed "new friends" header row, a letter side bar, and a search box that
 * filters the rows. Contacts are loaded from local storage through the contact manager, and they
 * are loaded again whenever the user DAO reports a change. refresh keeps the full sorted list, and
 * filterData feeds the adapter either that list or a filtered subset. Long-pressing a contact
 * offers a delete action, which calls the server and then removes the contact locally. The DAO
 * observer and the preference listener registered in initData are released in onDestroy.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.data.HandlerResultCallback;
import com.lorvivia.zjh.data.ResultCallback;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.db.dao.DataObserver;
import com.lorvivia.zjh.db.dao.UserDao;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.community.UserDynamicInfoActivity;
import com.lorvivia.zjh.ui.view.SideBar;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.ui.view.dialog.SelectDialog;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.PinyinUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactlistActivity extends BaseActivity {

	/**
	 * The adapter reads the row's user from the ViewHolder tag, so the click handlers never turn a
	 * list position into an adapter index.
	 */
	private ContactAdapter mContactAdapter;
	private ListView mListView;
	private SideBar mSidebar;
	private EditText mSearchInput;
	private ImageButton mClearBtn;
	private PinyinUtils mCharacterParser;
	/**
	 * Holds the full sorted contact set from the last load. Search results are built from this
	 * list, and the adapter is pointed at it whenever the filter is empty.
	 */
	private List<User> mContactList = new ArrayList<>();
	private ChatContactManager mUserService = ChatContactManager.getInstance();
	private ImageView mNewMsgTipIv;

	public static final String NEW_FRIEND_MSG = "new_friend_msg";

	public static final String TAG = ContactlistActivity.class.getSimpleName();

	/**
	 * Any DAO change reloads every local user instead of applying the change entries one by one.
	 * The isFinishing check stops a late callback from touching a closing screen.
	 */
	private DataObserver userDataObserver = new DataObserver() {

		@Override
		public void onChangeOnUiThread(final List<ChangeEntry> changes) {
			mUserService.loadLocalUsers(new HandlerResultCallback(new Handler()) {
				@Override
				public void callbackOnHandler(ResultCallback.CallbackInfo<?> resultInfo) {
					if (isFinishing()) {
						return;
					}
					if (resultInfo != null && !resultInfo.error) {
						List<User> users = (List<User>) resultInfo.dataList;
						refresh(users);
					}
				}
			});
		}
	};

	/**
	 * Mirrors the NEW_FRIEND_MSG flag into the header's tip icon while the screen is open.
	 * addHeadView sets the starting state, and this listener only follows later writes.
	 */
	SPUtils.OnPrefsChangedListener prefsChangedListener = new SPUtils.OnPrefsChangedListener() {

		@Override
		public void onPrefsChanged(SharedPreferences sharedPreferences, String key) {
			if (NEW_FRIEND_MSG.equals(key)) {
				if (sharedPreferences.getBoolean(key, false)) {
					mNewMsgTipIv.setVisibility(View.VISIBLE);
				} else {
					mNewMsgTipIv.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before initData, because on older platform versions a header can't be
		// added once an adapter is set. This order adds the header first.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list);
		mSidebar = (SideBar) findViewById(R.id.sidebar);
		mSidebar.setTextView((TextView) findViewById(R.id.person_select_dialog));
		mSearchInput = (EditText) findViewById(R.id.edit_search);
		mClearBtn = (ImageButton) findViewById(R.id.search_clear);

		addHeadView();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a down press outside the search box's on-screen bounds, the keyboard is hidden. The
		// event is still passed on, so taps keep working.
		float rawX = ev.getRawX();
		float rawY = ev.getRawY();
		Rect rect = new Rect();
		mSearchInput.getGlobalVisibleRect(rect);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!rect.contains((int) rawX, (int) rawY)) {
				KeyboardUtils.hideSoftInput(this, mSearchInput);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_contact_list;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleBar(R.drawable.icon_back, R.string.address_book, R.drawable.icon_addperson, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_ib_left:
					finish();
					break;
				case R.id.title_ib_right:
					// If the application already has a village id above zero, that village opens
					// directly and the saved village list is never read.
					final long villageId = ZJHApplication.getInstance().getVillageId();
					if (villageId > 0) {
						Intent intent = new Intent(ContactlistActivity.this, VillagePersonsActivity.class);
						intent.putExtra("village_id", villageId);
						startActivity(intent);
						return;
					}
					//弹出对话框，要求用户选择一个小区进行查找
					final List<PropertyBean> villages = VillageManager.getInstance().getVillages();
					// A null list counts as zero villages. Zero villages shows a toast, one
					// village opens that village if its id isn't null, and two or more villages
					// show a picker.
					int villageCount = villages == null ? 0 : villages.size();
					if (villageCount == 0) {
						ToastUtils.showText(ContactlistActivity.this, "未获取到您的小区信息");
					} else if (villageCount == 1) {
						Long v_id = villages.get(0).getVillage_id();
						if (v_id != null) {
							Intent villagePersonsIntent = new Intent(ContactlistActivity.this, VillagePersonsActivity.class);
							villagePersonsIntent.putExtra("village_id", v_id);
							startActivity(villagePersonsIntent);
						}
					} else {
						// The picker's names are in the same order as villages, so the chosen
						// position indexes straight back into that list for the id.
						String[] items = new String[villages.size()];
						for (int i = 0; i < villages.size(); i++) {
							items[i] = villages.get(i).getVillage_name();
						}
						ListDialogFragment.show(ContactlistActivity.this, getString(R.string.please_select_village), items, new OnListItemSelectedListener() {
							@Override
							public void onListItemSelected(String tag, int position) {

								Long v_id = villages.get(position).getVillage_id();
								if (v_id != null) {
									Intent villagePersonsIntent = new Intent(ContactlistActivity.this, VillagePersonsActivity.class);
									villagePersonsIntent.putExtra("village_id", v_id);
									startActivity(villagePersonsIntent);
								}
							}
						});
					}

					break;
				default:
					break;
				}
			}
		});
	}


	private void addHeadView() {
		View headView = getLayoutInflater().inflate(R.layout.listitem_contact_head, null);
		ImageView iconIv = (ImageView) headView.findViewById(R.id.iv_avatar);
		TextView titleTv = (TextView) headView.findViewById(R.id.tv_nickname);
		mNewMsgTipIv = (ImageView) headView.findViewById(R.id.iv_new_msg_tip);
		// 设置是否显示最新通知的图标

		boolean show = SPUtils.getInstance().getBoolean(NEW_FRIEND_MSG, false);
		if (show) {
			mNewMsgTipIv.setVisibility(View.VISIBLE);
		} else {
			mNewMsgTipIv.setVisibility(View.GONE);
		}
		iconIv.setImageResource(R.drawable.new_friends_icon);
		titleTv.setText(R.string.new_friend);

		// The header is added while no adapter is set. The contact adapter is attached later in
		// initData.
		mListView.setAdapter(null);
		mListView.addHeaderView(headView);
	}

	private void initData() {

		mCharacterParser = PinyinUtils.getInstance();

		mContactAdapter = new ContactAdapter();
		mListView.setAdapter(mContactAdapter);

		// This is the first load. Later loads come from userDataObserver after DAO changes, and
		// both paths end in refresh on the handler's thread.
		mUserService.loadLocalUsers(new HandlerResultCallback(new Handler()) {
			@Override
			public void callbackOnHandler(ResultCallback.CallbackInfo<?> resultInfo) {
				if (isFinishing()) {
					return;
				}
				if (resultInfo != null && !resultInfo.error) {
					List<User> users = (List<User>) resultInfo.dataList;
					refresh(users);
				}
			}
		});

		// Both registrations are undone in onDestroy.
		UserDao.getInstance().addObserver(userDataObserver);
		SPUtils.getInstance().registerPrefsChangedListener(prefsChangedListener);
	}

	private void initListener() {
		mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (TextUtils.isEmpty(s)) {
					return;
				}
				// Only the first character is compared, case-sensitively, against the first
				// character of nickNameSpell. The list scrolls to the first match in the list the
				// adapter currently shows.
				char firstChar = s.charAt(0);
				int size = mContactAdapter.getCount();
				for (int i = 0; i < size; i++) {
					User user = mContactAdapter.getItem(i);
					if (user != null && !TextUtils.isEmpty(user.nickNameSpell) && firstChar == user.nickNameSpell.charAt(0)) {
						// List positions count the header row. With one header, a first match at
						// adapter index 3 scrolls to position 4.
						mListView.setSelection(i + mListView.getHeaderViewsCount());
						break;
					}
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, so it gets no delete dialog. The handler always
				// returns true, which consumes the long press even on the header.
				if (position != 0) {
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					if (viewHolder != null) {
						User user = viewHolder.user;
						if (user != null) {
							showSelectDialog(user.userID);
						}
					}
				}
				return true;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the single header added in addHeadView. Every other position is a
				// contact row, and its user comes from the view's tag.
				if (position == 0) {
					// 进入申请与通知页面
					Intent intent = new Intent(ContactlistActivity.this, NewFriendsMsgActivity.class);
					startActivity(intent);
				} else {
					// 进入用户详情页
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					if (viewHolder != null) {
						User user = viewHolder.user;
						if (user != null) {
							Intent intent = new Intent(ContactlistActivity.this, UserDynamicInfoActivity.class);
							intent.putExtra("user_info_name", user.getNickname());
                            intent.putExtra("user_info_id", user.getUserID());
							ContactlistActivity.this.startActivity(intent);
						}
					}
				}
			}
		});

		mSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit filters again from the full mContactList, so deleting characters
				// brings back rows that an earlier filter hid.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the box has text. Clearing it sets empty
				// text, which filters again and shows the whole list.
				if (!TextUtils.isEmpty(s)) {
					mClearBtn.setVisibility(View.VISIBLE);
				} else {
					mClearBtn.setVisibility(View.GONE);
				}
				
			}
		});


		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchInput.setText("");
			}
		});
	}

	public void refresh(List<User> list) {
		// The list is cleared and refilled in place, so the adapter, which holds the same
		// reference after loadDataForListView, always sees this one list. A null input leaves it
		// empty.
		mContactList.clear();
		if (list != null) {
			mContactList.addAll(list);
		}
		//对list进行排序
		Collections.sort(mContactList, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				if (lhs == null || rhs == null) {
					return 0;
				}
				// Only the first character is compared, and an empty spelling counts as '#'. For
				// "li" and "zhang", 'l' - 'z' = -14, so "li" comes first. '#' (35) sorts before
				// letters, and the sort is stable, so contacts with the same initial keep their
				// load order.
				char lhsI = TextUtils.isEmpty(lhs.nickNameSpell) ? '#' : lhs.nickNameSpell.charAt(0);
				char rhsI = TextUtils.isEmpty(rhs.nickNameSpell) ? '#' : rhs.nickNameSpell.charAt(0);
				return lhsI - rhsI;
			}
		});

		mContactAdapter.loadDataForListView(mContactList);
	}


    /**
     * Offers a single action, deleting the contact. On success the contact is also removed locally
     * through deleteLocalUsers.
     */
    public void showSelectDialog(final Long userID){
        final SelectDialog psd = new SelectDialog(ContactlistActivity.this);
		List<String> items = new ArrayList<>();
        items.add(ContactlistActivity.this.getString(R.string.delete_contact));
        psd.setItems(items);
        psd.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0){
                    psd.dismiss();
                    // The loading dialog opens before the request and closes in the callback. If
                    // the activity is finishing by then, the callback returns early and skips the
                    // dismissal.
                    showSubmitDialog(R.string.isloading);
                    mUserService.deleteContact(userID,new HandlerResultCallback(new Handler()) {
                        @Override
                        public void callbackOnHandler(ResultCallback.CallbackInfo<?> resultInfo) {
                            if (isFinishing()) {
                                return;
                            }
                            dismissSubmitDialog();
                            if(resultInfo != null && !resultInfo.error){
                                List<Long> usrIDs = new ArrayList<>();
                                usrIDs.add(userID);
                                // On success, only removal from the local store is requested. The
                                // adapter isn't changed here.
                                mUserService.deleteLocalUsers(usrIDs);
                            }else{
                                ToastUtils.showTextRes(ContactlistActivity.this, R.string.delete_contact_failure);
                            }
                        }
                    });
                }
            }
        });
        psd.show();
    }
    public class ContactAdapter extends BaseAdapter implements SectionIndexer {

		private List<User> mUsers = new ArrayList<>();

		@Override
		public int getCount() {
			// mUsers can become null through loadDataForListView(null), so getCount reports zero
			// in that case. getItem doesn't check for null.
			return mUsers == null ? 0 : mUsers.size();
		}

		@Override
		public User getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ContactlistActivity.this).inflate(
						R.layout.listitem_contact, parent, false);
				holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.nameTextview = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tvHeader = (TextView) convertView.findViewById(R.id.tv_span);
				holder.mDivider = convertView.findViewById(R.id.contact_header_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			User user = getItem(position);
			if (user == null) {
				return null;
			}

			holder.user = user;
			// The letter shown is the first character of the spelling, or "#" when the spelling is
			// empty. This matches the value refresh sorts by.
			holder.tvHeader.setText(TextUtils.isEmpty(user.nickNameSpell) ? "#" : user.nickNameSpell.charAt(0) + "");

			// The first row always shows its letter. Every later row compares its initial with the
			// row above it.
			if (position == 0) {
				holder.tvHeader.setVisibility(View.VISIBLE);
			} else {
				User preUser = getItem(position - 1);
				if (preUser == null) {
					return null;
				}
				String preHeader = preUser.nickNameSpell;
				String header = user.nickNameSpell;
				// The letter and divider appear only when the initial differs from the previous
				// row. With an empty spelling on both rows they stay hidden; on only one, they show.
				if (TextUtils.isEmpty(header) || TextUtils.isEmpty(preHeader)) {
					// None shall match a null header;
					int visibility = TextUtils.isEmpty(header) == TextUtils.isEmpty(preHeader) ? View.GONE : View.VISIBLE;
					holder.tvHeader.setVisibility(visibility);
					holder.mDivider.setVisibility(visibility);
				} else if (preHeader.charAt(0) == header.charAt(0)) {
					holder.tvHeader.setVisibility(View.GONE);
					holder.mDivider.setVisibility(View.GONE);
				} else {
					holder.tvHeader.setVisibility(View.VISIBLE);
					holder.mDivider.setVisibility(View.VISIBLE);
				}
			}

			// When the nickname is empty, the row shows the account name instead.
			holder.nameTextview.setText(TextUtils.isEmpty(user.getNickname()) ? user.getAccount() : user.getNickname());
			ImageLoaderUtils.loadWithPlaceholder(user.userPhoto, holder.avatar, R.drawable.ic_user_defaut);

			return convertView;
		}

		/**
		 * Stores the caller's list reference without copying it, then tells the list to redraw.
		 */
		public void loadDataForListView(List<User> list) {
			mUsers = list;
			this.notifyDataSetChanged();
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	private void filterData(String filterStr) {
		List<User> filterDateList = new ArrayList<>();
		// An empty filter hands back mContactList itself, so the sort below reorders the full list
		// in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mContactList;
		} else {
			filterDateList.clear();
			for (User contact : mContactList) {
				String nickname = contact.getNickname();
				// A contact matches if its nickname contains the text or its spelling starts with
				// it. Both checks are case-sensitive String checks.
				if (nickname.contains(filterStr) || mCharacterParser.getSpelling(nickname).startsWith(filterStr)) {
					filterDateList.add(contact);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, new PinyinComparator());

		mContactAdapter.loadDataForListView(filterDateList);
	}

	private static class ViewHolder {

		/**
		 * Set in getView on every bind, so a recycled row always carries the user it is currently
		 * showing.
		 */
		User user;

		ImageView avatar;

		TextView nameTextview;

		TextView tvHeader;

		View mDivider;
	}

	/**
	 * 根据ASCII进行排序
	 */
	private static class PinyinComparator implements Comparator<User> {

		@Override
		public int compare(User o1, User o2) {
			// 拼音为空时按 "#" 处理
			String str1 = TextUtils.isEmpty(o1.nickNameSpell) ? "#" : o1.nickNameSpell.substring(0, 1);
			String str2 = TextUtils.isEmpty(o2.nickNameSpell) ? "#" : o2.nickNameSpell.substring(0, 1);
			if (str1.equals(str2)) {
				return 0;
			} else if (str1.equals("@") || str2.equals("#")) {
				return 1;
			} else if (str1.equals("#") || str2.equals("@")) {
				return -1;
			} else {
				return str1.compareTo(str2);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases both registrations from initData, so no reload or icon update can reach this
		// activity after it is destroyed.
		UserDao.getInstance().removeObserver(userDataObserver);
		SPUtils.getInstance().unregisterPrefsChangedListener(prefsChangedListener);
	}
}
