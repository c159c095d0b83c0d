/*
 * Lets the user pick one contact from the locally stored users and returns that contact to the
 * calling activity. onCreate links the sidebar to the list, starts loading local users through
 * ChatContactManager, and sets the adapter. The load result arrives through a handler callback;
 * refresh then copies it into mContactList, sorts it by the first letter of nickNameSpell, and
 * redraws the list. Tapping a row finishes the activity with RESULT_OK and the encoded user ID
 * under the "username" extra. The adapter is also a SectionIndexer, built from the same first
 * letters, which maps letters to list positions.
 */
package com.easemob.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.data.HandlerResultCallback;
import com.lorvivia.zjh.data.ResultCallback.CallbackInfo;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.chatui.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选人
 */
public class PickContactNoCheckboxActivity extends BaseActivity {
    private ListView mListView;
    private Sidebar mSidebar;
    protected ContactAdapter mContactAdapter;
    /**
     * Created in onCreate just before getContactList, which clears it straight away. Any earlier
     * call would find it null.
     */
    private List<User> mContactList;

    /**
     * The list is cleared at once but refilled only when the asynchronous load returns. An error
     * or null result leaves it empty.
     */
    private void getContactList() {
        mContactList.clear();
        ChatContactManager.getInstance().loadLocalUsers(new HandlerResultCallback(new Handler()) {
            @Override
            public void callbackOnHandler(CallbackInfo<?> callbackInfo) {
                // Results that arrive after the activity starts finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                if (callbackInfo != null && !callbackInfo.error) {
                    List<User> userList = (List<User>) callbackInfo.dataList;
                    refresh(userList);
                }
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.select_contacts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListView = (ListView) findViewById(R.id.list);
        mSidebar = (Sidebar) findViewById(R.id.sidebar);
        // The sidebar receives the list view before any data has loaded.
        mSidebar.setListView(mListView);
        mContactList = new ArrayList<>();

        getContactList();

        // 设置adapter
        mContactAdapter = new ContactAdapter(this);
        // refresh calls notifyDataSetChanged on mContactAdapter, so the adapter must be assigned
        // before load results are delivered.
        mListView.setAdapter(mContactAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    protected void onListItemClick(int position) {
        // The position is taken as an index into mContactList. The caller receives the user ID
        // encoded by AppUtils.encodeUserId, not the raw number.
        User user = mContactAdapter.getItem(position);
        Long userId = user.getUserID();
        setResult(RESULT_OK, new Intent().putExtra("username", AppUtils.encodeUserId(userId)));
        finish();
    }

    /**
     * Copies the given list instead of keeping a reference to it. A null list leaves the contacts
     * empty.
     */
    public void refresh(List<User> list) {
        mContactList.clear();
        if (list != null) {
            mContactList.addAll(list);
        }
        // Sorts only by the first character of nickNameSpell, with '#' standing in for an empty
        // spell. For example, 'b' (98) against '#' (35) gives 63, so users with empty spells come
        // first. Users with the same first letter keep their load order, because Collections.sort
        // is stable, and null users compare equal to any user.
        Collections.sort(mContactList, new Comparator<User>() {
            @Override
            public int compare(User u1, User u2) {
                if (u1 == null || u2 == null) {
                    return 0;
                }
                return (TextUtils.isEmpty(u1.nickNameSpell) ? '#' : u1.nickNameSpell.charAt(0))
                        - (TextUtils.isEmpty(u2.nickNameSpell) ? '#' : u2.nickNameSpell.charAt(0));
            }
        });
        mContactAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pick_contact_no_checkbox;
    }

    public class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater layoutInflater;

        public ContactAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mContactList == null ? 0 : mContactList.size();
        }

        @Override
        public User getItem(int position) {
            return mContactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取View
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the row's root layout params from XML are not
                // applied against the list.
                view = layoutInflater.inflate(R.layout.listitem_contact, null);
                holder.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.nameTextview = (TextView) view.findViewById(R.id.tv_nickname);
                holder.tvHeader = (TextView) view.findViewById(R.id.tv_span);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            User user = getItem(position);
            if (user == null) {
                return null;
            }
            holder.user = user;

            // 设置控件
            holder.tvHeader.setText(TextUtils.isEmpty(user.nickNameSpell) ? "#" : user.nickNameSpell.charAt(0) + "");
            // A header shows on the first row and wherever the first letter changes, e.g. "liu"
            // after "li" hides it. If both spells are empty, the header is hidden; if only one is, it shows.
            if (position == 0) {
                holder.tvHeader.setVisibility(View.VISIBLE);
            } else {
                User prevUser = getItem(position - 1);
                if (prevUser == null) {
                    return null;
                }
                String currentStr = user.nickNameSpell;
                String previousStr = prevUser.nickNameSpell;
                if (TextUtils.isEmpty(previousStr) || TextUtils.isEmpty(currentStr)) {
                    holder.tvHeader.setVisibility(TextUtils.isEmpty(previousStr) == TextUtils.isEmpty(currentStr) ? View.GONE : View.VISIBLE);
                } else {
                    if (previousStr.charAt(0) == currentStr.charAt(0)) {
                        holder.tvHeader.setVisibility(View.GONE);
                    } else {
                        holder.tvHeader.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Uses the nickname, or the account when the nickname is empty.
            holder.nameTextview.setText(TextUtils.isEmpty(user.getNickname()) ? user.getAccount() : user.getNickname());
            ImageLoaderUtils.loadWithPlaceholder(user.userPhoto, holder.avatar, R.drawable.ic_user_defaut);

            return view;
        }

        /**
         * Takes the letter at sectionIndex from getSections and returns the first user whose spell
         * starts with it. It returns -1 for an index past the end or when no user matches. For
         * example, spells a, a, c give sections [a, c], so index 1 maps to position 2.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            String[] sections = getSections();
            if (sections == null || sections.length < sectionIndex + 1) {
                return -1;
            }
            String section = sections[sectionIndex];
            if (mContactList != null) {
                for (int i = 0, len = mContactList.size(); i < len; i++) {
                    User user = mContactList.get(i);
                    if (user == null) {
                        continue;
                    }
                    String n = user.nickNameSpell;
                    if (!TextUtils.isEmpty(n) && String.valueOf(n.charAt(0)).equals(section)) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        @Override
        public String[] getSections() {
            // Rebuilt on every call by scanning the whole list. Sections are distinct first
            // letters in list order, and users with empty spells add none, so '#' rows have no
            // section.
            List<String> sectionList = new ArrayList<>();
            if (mContactList != null) {
                for (User user : mContactList) {
                    if (user == null) {
                        continue;
                    }
                    String nameSpell = user.nickNameSpell;
                    if (TextUtils.isEmpty(nameSpell)) {
                        continue;
                    }
                    String section = String.valueOf(nameSpell.charAt(0));
                    if (!sectionList.contains(section)) {
                        sectionList.add(section);
                    }
                }
            }
            return sectionList.toArray(new String[0]);
        }
    }

    /**
     * Holds the looked-up row views so that recycled rows skip findViewById. The user field is
     * written on each bind.
     */
    private static class ViewHolder {
        ImageView avatar;
        TextView nameTextview;
        TextView tvHeader;
        User user;
    }
}
