/*
 * Shows the people linked to one room and lets the user search, approve, reject or delete them.
 * Entries are loaded through BusinessApi, and the room's identity value chooses between resident
 * wording (1) and employee wording (5). personList holds the full server list, and filteredList
 * holds what the adapter shows. The review and delete actions take an adapter position, index
 * filteredList with it, then mirror the change into personList by matching the mobile number.
 * Typing reaches the filter through a TextWatcher that posts a message to a Handler, and adding or
 * editing a person opens a web page whose OK result reloads the list.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.AssociatedPersonBean;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.PinyinUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class UserControlActivity extends BaseActivity {

    /**
     * Created while the activity is constructed, so the handler is bound to the looper of the
     * thread that creates the activity, and filtering runs there.
     */
    private UserControlHandler searchHandler = new UserControlHandler(this);
    private UserListAdapter adapter;
    private PinyinUtils helper;
    /**
     * Rows the adapter currently shows; item positions from the list index this list. When the
     * keyword is empty it is the very same list object as personList, not a copy.
     */
    private List<AssociatedPersonBean> filteredList;
    /**
     * Static, set in initView and read by the adapter when it inflates rows.
     */
    private static LayoutInflater inflater;
    private EditText searchEdit;
    private ImageButton clearButton;
    private PullToRefreshListView listView;
    private TextView addUserButton;
    /**
     * Full list from the last successful load, with pending (status 1) entries moved toward the
     * front; search hints count this list, not the filtered one.
     */
    private List<AssociatedPersonBean> personList;
    private CottageBean cottage;
    private String address;
    private int identityType;
    /**
     * Copied from the cottage in onCreate and sent with review requests; loadResidents reads the
     * room id from the cottage again instead.
     */
    private Long roomId;
    /**
     * Starts true, so any identity other than 1 keeps the employee wording for hints and delete
     * prompts.
     */
    private boolean employeeMode = true;

    /**
     * 检索关联人
     *
     * @param keyWord
     */
    private void filterPersons(String keyWord) {
        // With nothing loaded yet, filteredList keeps its previous value and the adapter is left
        // alone.
        if (personList == null || personList.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(keyWord)) {
            filteredList = personList;
            adapter.setItems(filteredList);
        } else {
            filteredList = new ArrayList<>();
            // The keyword picks the match mode in this order. All CJK characters search names
            // only, and all ASCII letters search the pinyin of names. All digits search phones and
            // names. Anything mixed, for example "张3", also falls back to pinyin matching.
            if (isChinese(keyWord)) {
                collectMatches(filteredList, keyWord, "chinese_input");
            } else if (isLetters(keyWord)) {
                collectMatches(filteredList, keyWord, "other_input");
            } else if (isDigits(keyWord)) {
                collectMatches(filteredList, keyWord, "number_input");
            } else {
                collectMatches(filteredList, keyWord, "other_input");
            }
            adapter.setItems(filteredList);
        }
    }

    /**
     * 审核关联人
     *
     * @param action   1为拒绝，2为同意。
     * @param position
     */
    private void reviewAssociatedPerson(int action, final int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(getApplicationContext(), R.string.network_unavailable);
            return;
        }
        // The mobile number is read before the request, because it is the key used to find the
        // same entry in personList once the reply arrives.
        final String tel = filteredList.get(position).getUser_mobile();
        showLoadingDialog();
        BusinessApi.getInstance().checkResident(roomId, tel, action, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                // Action 1 (reject) drops the entry from both lists. Any other action marks it
                // approved (status 2) and moves it to the end.
                if (action == 1) {
                    //删除
                    filteredList.remove(position);
                    int size = personList.size();
                    // Only the first entry with this mobile number is removed; the loop breaks
                    // right after removal, so the shrinking list is never indexed past its end.
                    for (int i = 0; i < size; i++) {
                        AssociatedPersonBean associatedPersonBean = personList.get(i);
                        if (TextUtils.equals(associatedPersonBean.getUser_mobile(), tel)) {
                            personList.remove(i);
                            break;
                        }
                    }
                } else {
                    //修改为已认证

                    AssociatedPersonBean associatedPersonBean = filteredList.get(position);
                    associatedPersonBean.setStatus(2);
                    // Appending before removing keeps position pointing at the original slot. For
                    // example, approving B at 1 in [A,B,C] gives [A,B,C,B] and then [A,C,B].
                    filteredList.add(associatedPersonBean);
                    filteredList.remove(position);
                    int size = personList.size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(personList.get(i).getUser_mobile(), tel)) {
                            personList.remove(i);
                            break;
                        }
                    }
                    // Re-added at the end so personList matches the order in filteredList.
                    personList.add(associatedPersonBean);
                }
                adapter.setItems(filteredList);
                // The hint shows the size of personList, which changes after a reject.
                updateSearchHint();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.showTextToast(UserControlActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 删除关联人
     *
     * @param position
     */
    private void deleteAssociatedPerson(final int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showTextToast(this, getString(R.string.network_unavailable));
            return;
        }
        showLoadingDialog();
        // The request is keyed by the entry's id, while the local cleanup below is keyed by its
        // mobile number.
        BusinessApi.getInstance().changeFamilyFace(filteredList.get(position).getId(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                ToastUtils.showTextToast(UserControlActivity.this, "删除成功");
                // The mobile number is read from filteredList before the removal on the next line
                // shifts later rows down.
                String user_mobile = filteredList.get(position).getUser_mobile();
                filteredList.remove(position);
                int size = personList.size();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(personList.get(i).getUser_mobile(), user_mobile)) {
                        personList.remove(i);
                        break;
                    }
                }
                adapter.setItems(filteredList);
                updateSearchHint();
            }

            // A failed delete only closes the dialog; both lists stay as they were.
            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 根据搜索关键字搜索符合条件的关联人
     *
     * @param matchedList
     * @param keyWord
     * @param inputMode   输入模式：拼音，汉字，数字
     * @return
     */
    private List<AssociatedPersonBean> collectMatches(List<AssociatedPersonBean> matchedList, String keyWord, String inputMode) {
        // Always walks personList, never the current filtered rows, so each new keyword searches
        // the whole set.
        for (int i = 0, size = personList.size(); i < size; i++) {
            AssociatedPersonBean person = personList.get(i);
            // A null entry ends the scan, so entries after it are never matched.
            if (person == null) {
                break;
            }
            // Missing names and phones become empty strings, so contains() can run without a null
            // check.
            String name = person.getUser_truename() == null ? "" : person.getUser_truename();
            String phone = person.getUser_mobile() == null ? "" : person.getUser_mobile();
            switch (inputMode) {
                // Digits are matched against the phone and the raw name, so "138" finds any phone
                // that contains 138.
                case "number_input":
                    if (phone.contains(keyWord) || name.contains(keyWord)) {
                        matchedList.add(person);
                    }
                    break;
                case "chinese_input":
                    if (name.contains(keyWord)) {
                        matchedList.add(person);
                    }
                    break;
                case "other_input":
                    // Matching uses the pinyin form of the name from PinyinUtils and is a plain
                    // substring test of the keyword in it.
                    if (helper.toPinyin(name).contains(keyWord)) {
                        matchedList.add(person);
                    }
                    break;
                default:
                    break;
            }

        }
        return matchedList;
    }

    /**
     * 收起键盘
     */
    private void hideKeyboard() {
        // Uses the search field's window token, so it works whichever view currently has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reloads from the server; onRefreshComplete in both callbacks of
                // loadResidents ends the spinner.
                loadResidents();
            }
        });
        addUserButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserControlActivity.this, NoTitleBrowserActivity.class);
                // The add page gets the room id, the display address built in initData and the
                // village id as query parameters; request code 1 makes onActivityResult reload the
                // list on RESULT_OK.
                intent.putExtra("extra_url",
                        "https://portal.example/#/resident-add?room_id=" + cottage.getRoom_id() +
                                "&address=" + address + "&village_id=" + cottage.getVillageID());
                startActivityForResult(intent, 1);
            }
        });

        clearButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher below, which resets the filter to the full
                // list.
                searchEdit.setText("");
                hideKeyboard();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher shows or hides the clear button at once, but the filter runs later,
                // when the handler processes message 1 and reads whatever text is in the field
                // then.
                updateClearButton(editable);
                searchHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Called on every getView, so the listeners on a recycled row are replaced with ones for the
     * current position and person.
     */
    private void bindItemButtons(final int position, ViewHolder holder, final AssociatedPersonBean person) {
        holder.reviewButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View button) {
                // The review button is visible only for pending rows, so this prompt always leads
                // to approve or reject in showConfirm.
                showConfirm(position, "是否通过\"" + (person.getUser_truename() == null ? "" : person.getUser_truename()) + "\"的申请？", R.string.pass, R.string.no_pass);
            }
        });

        holder.deleteIcon.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only the wording differs; both branches lead to deleteAssociatedPerson through
                // showConfirm, because the delete icon shows only for rows that are not pending.
                if (employeeMode) {
                    showConfirm(position, "确定要删除该关联职员吗？", R.string.sure_ok, R.string.cancel);

                } else {
                    showConfirm(position, "确定要删除该关联住户吗？", R.string.sure_ok, R.string.cancel);

                }
            }
        });

        holder.rootView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserControlActivity.this, NoTitleBrowserActivity.class);
                // Opens the same web page as the add button, with the person's own room id and id,
                // so the page edits this entry; a successful return reloads through request code
                // 1.
                intent.putExtra("extra_url",
                        "https://portal.example/#/resident-add?room_id=" + person.getRoom_id() + "&address=" + address
                                + "&id=" + person.getId() + "&village_id=" + cottage.getVillageID());
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Returns silently, with no toast, when the cottage has no room id or no network is available.
     */
    private void loadResidents() {
        Long roomId = cottage.getRoom_id();
        if (roomId == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getResidents(roomId, new ResponseCallback<List<AssociatedPersonBean>>() {
            @Override
            public void onSuccess(List<AssociatedPersonBean> personBeans) {
                // The refresh spinner and the loading dialog are closed before the null check, so
                // an empty reply still ends the refresh.
                listView.onRefreshComplete();
                dismissLoadingDialog();
                if (personBeans == null) {
                    return;
                }
                int i = 0;
                // Moves status-1 (pending) entries to the front and stops at the first status-2
                // entry; a null status counts as 3. Removing at i and inserting at 0 shifts only
                // earlier items, so i+1 is still the next unseen entry. For example, [A0,B1,C1,D2]
                // becomes [B,A,C,D] and then [C,B,A,D], and the loop stops at D.
                for (int size = personBeans.size(); i < size; i++) {
                    AssociatedPersonBean temp = personBeans.get(i);
                    Integer status = temp.getStatus() == null ? 3 : temp.getStatus();
                    if (status == 1) {
                        personBeans.remove(i);
                        personBeans.add(0, temp);
                    } else if (status == 2) {
                        break;
                    }
                }
                personList = personBeans;
                adapter.setItems(personList);
                // Clearing the search fires the watcher, and its queued message makes
                // filterPersons point filteredList at the new personList, which keeps row
                // positions and filteredList in step.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                updateSearchHint();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                listView.onRefreshComplete();
                dismissLoadingDialog();
            }
        });
    }

    private boolean isChinese(String keyForSearch) {
        // The character range covers the basic CJK unified ideographs; a keyword that mixes in any
        // other character is not treated as Chinese.
        return !TextUtils.isEmpty(keyForSearch) && keyForSearch.matches("[\u4E00-\u9FA5]+");
    }

    private void updateClearButton(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
            clearButton.setVisibility(android.view.View.VISIBLE);
        } else {
            clearButton.setVisibility(android.view.View.GONE);
            // An empty field restores the count hint, since the list is about to show everything
            // again.
            updateSearchHint();
        }
    }

    /**
     * 判断输入是否为字母
     *
     * @param keyWord
     * @return
     */
    private boolean isLetters(String keyWord) {
        // With the empty check in front, the star still requires at least one letter, and any
        // non-letter character fails the match.
        return !TextUtils.isEmpty(keyWord) && keyWord.matches("[a-zA-Z]*");
    }

    /**
     * 判断输入是否为数字
     *
     * @param keyWord
     * @return
     */
    private boolean isDigits(String keyWord) {
        return !TextUtils.isEmpty(keyWord) && keyWord.matches("[0-9]*");
    }

    private void initData() {
        // The pinyin helper must be set before any text change reaches collectMatches.
        helper = PinyinUtils.getInstance();
        if (cottage != null) {
            loadResidents();
            // The address joins city, name and address with no separator; each row displays it,
            // and it is passed to the web pages.
            address = cottage.getCityName() + cottage.getName() + cottage.getAddress();
        }
    }

    private void initView() {
        // Kept in the static field that the adapter reads when it inflates rows.
        inflater = LayoutInflater.from(this);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        listView = (PullToRefreshListView) findViewById(R.id.list_add_user);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        addUserButton = (TextView) findViewById(R.id.top_add_user);
        TextView emptyIndicator = (TextView) findViewById(R.id.xlistview_not_refresh_empty);
        listView.setEmptyView(findViewById(R.id.xlistview_not_refresh_empty));
        // Starts with no items, so the empty view shows until the first load or filter sets them.
        adapter = new UserListAdapter(null);
        listView.setAdapter(adapter);
        // Identity 1 gives resident wording and turns employee mode off; 5 gives employee wording.
        // Any other value leaves the default employee wording and sets no title bar.
        switch (identityType) {
            case 1:
                addUserButton.setText("+添加住户");
                emptyIndicator.setText(getString(R.string.no_add_house_person));
                employeeMode = false;
                initTitleBar(R.string.manage_household);
                break;
            case 5:
                initTitleBar(R.string.employee_household);
                addUserButton.setText("+添加职员");
                emptyIndicator.setText(getString(R.string.no_add_house_clerk));
                employeeMode = true;
                break;
            default:
                break;
        }
    }

    private void bindStatusLabel(final ViewHolder holder, AssociatedPersonBean person) {
        // A null status, as in the sort above, counts as 3 and gets no label.
        int status = person.getStatus() == null ? 3 : person.getStatus();
        switch (status) {
            case 2:
                // For approved entries the label depends on the person's identity: 6, 3 and 2 get
                // the employee, family member and tenant labels; other identities leave the label
                // untouched.
                int identity = person.getUser_identity();
                switch (identity) {
                    case 6:
                        holder.typeLabel.setText(R.string.employee);
                        holder.typeLabel.setBackgroundResource(R.drawable.shape_round_blue_bg);
                        break;
                    case 3:
                        holder.typeLabel.setText(R.string.family_member);
                        holder.typeLabel.setBackgroundResource(R.drawable.shape_round_blue_bg);
                        break;
                    case 2:
                        holder.typeLabel.setText(R.string.tenant);
                        holder.typeLabel.setBackgroundResource(R.drawable.shape_round_blue_bg);
                        break;
                }
                break;
            case 1:
                // Pending entries get a grey label, while the unverified label (status 0) uses the
                // blue shape.
                holder.typeLabel.setText("待审核");
                holder.typeLabel.setBackgroundResource(R.drawable.shape_round_grey_bg);
                break;
            case 0:
                holder.typeLabel.setText("待认证");
                holder.typeLabel.setBackgroundResource(R.drawable.shape_round_blue_bg);
                break;
            default:
                break;
        }
    }

    private void showConfirm(final int position, String tip, int okBtnResId, int cancelBtnResId) {
        // Here a null status counts as 0 rather than 3; both values are not 1, so the entry is
        // treated as deletable.
        final Integer status = filteredList.get(position).getStatus() == null ? 0 : filteredList.get(position).getStatus();

        showConfirmDialog(tip, null, true, okBtnResId, cancelBtnResId
                , new ISimpleDialogListener() {

                    @Override
                    public void onSelected(int requestCode) {
                        // For a pending entry, the positive button approves (action 2); otherwise
                        // it deletes.
                        if (status == 1) {
                            //审核
                            reviewAssociatedPerson(2, position);
                        } else {
                            deleteAssociatedPerson(position);
                        }

                    }

                    @Override
                    public void onCanceled(int requestCode) {
                        // Cancelling rejects a pending entry (action 1), while cancelling a delete
                        // prompt does nothing.
                        if (status == 1) {
                            //审核
                            reviewAssociatedPerson(1, position);
                        }
                    }
                });

    }

    private void initTitleBar(int titleResId) {
        BtnOnclick onclick = new BtnOnclick();
        // The right-hand icon is wired to the same listener and opens the room's QR code screen.
        mTitleBuilder.setTitleBar(R.drawable.icon_back, titleResId, R.drawable.icon_cord, onclick);
    }

    private class BtnOnclick implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()) {

                case R.id.title_ib_left:
                    finish();
                    break;
                case R.id.title_ib_right:
                    // Passes the property name, room address and the room's QR code string to
                    // PropertyCodeActivity.
                    Intent qrIntent = new Intent(getApplicationContext(), PropertyCodeActivity.class);
                    qrIntent.putExtra("property_name", cottage.getName());
                    qrIntent.putExtra("room_name", cottage.getAddress());
                    qrIntent.putExtra("photo_url", cottage.getRoom_qrcode_string());
                    startActivity(qrIntent);
                    break;
            }

        }
    }

    /**
     * 更新搜索栏的占位提示
     */
    private void updateSearchHint() {
        // The hint counts the whole personList even while a filter is showing fewer rows, and
        // falls back to the empty-list text when nothing is loaded.
        if (employeeMode) {
            if (personList == null || personList.size() == 0) {
                searchEdit.setHint(R.string.no_add_house_clerk);
            } else {
                searchEdit.setHint("搜索全部" + personList.size() + "名职员");
            }
        } else {
            if (personList == null || personList.size() == 0) {
                searchEdit.setHint(R.string.no_add_house_person);
            } else {
                searchEdit.setHint("搜索全部" + personList.size() + "名住户");
            }
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from both the add button and the row click, so a successful add or
        // edit triggers a full reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadResidents();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cottage must be read before initView, because its identity value picks the wording
        // and mode there.
        cottage = (CottageBean) getIntent().getSerializableExtra("cottage_bean");
        identityType = cottage.getIdentity();
        roomId = cottage.getRoom_id();
        // Views and the adapter are set up before initData starts a load whose callback uses them,
        // and listeners are attached last.
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected int getContentRes() {
        // Supplies the layout resource this screen uses.
        return R.layout.activity_adduser;
    }

    public class UserListAdapter extends BaseAdapter {

        List<AssociatedPersonBean> items;

        /**
         * Swaps in the given list itself and redraws; callers pass either personList or
         * filteredList.
         */
        private void setItems(List<AssociatedPersonBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public AssociatedPersonBean getItem(int position) {
            // Returns null when no list is set, which getView treats as an empty row.
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it is only meaningful until the list changes.
            return position;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its views are looked up once; recycled rows reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adduser_list_item, parent, false);
                holder = new ViewHolder();
                holder.typeLabel = (TextView) convertView.findViewById(R.id.item_tv_user_type);//用户类型
                holder.nameText = (TextView) convertView.findViewById(R.id.item_user_name);//用户姓名
                holder.sexIcon = (ImageView) convertView.findViewById(R.id.item_tv_sex);//性别图标
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.item_iv_delete);//删除图标
                holder.phoneText = (TextView) convertView.findViewById(R.id.item_phone_number);//电话
                holder.addressText = (TextView) convertView.findViewById(R.id.item_address);//地址
                holder.remarkText = (TextView) convertView.findViewById(R.id.item_remark);//备注
                holder.reviewButton = (TextView) convertView.findViewById(R.id.item_btn_delete);//审核
                holder.effectText = (TextView) convertView.findViewById(R.id.item_tv_effect);//是否有效
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AssociatedPersonBean person = getItem(position);
            if (person == null) {
                return convertView;
            }
            //是否认证
            if (Integer.valueOf(1).equals(person.getStatus())) {
                holder.reviewButton.setText("审核");
                holder.reviewButton.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
                holder.reviewButton.setTextColor(getResources().getColor(R.color.main_blue));
                holder.deleteIcon.setVisibility(android.view.View.GONE);
                holder.reviewButton.setVisibility(android.view.View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(android.view.View.VISIBLE);
                holder.reviewButton.setVisibility(android.view.View.GONE);
                holder.reviewButton.setText("删除");
                holder.reviewButton.setBackgroundResource(R.drawable.shape_red_btn);
                holder.reviewButton.setTextColor(getResources().getColor(R.color.red));
            }
            //是否过期
            if (person.getIs_effective() == 10) {
                holder.effectText.setText("有效");
                holder.effectText.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
                holder.effectText.setTextColor(getResources().getColor(R.color.main_blue));
            } else {
                holder.effectText.setText("过期");
                holder.effectText.setBackgroundResource(R.drawable.shape_bg_white_stroke_999999);
                holder.effectText.setTextColor(getResources().getColor(R.color.text_third));
            }
            //备注
            String department = person.getDepartment() == null ? "" : person.getDepartment();
            String jobtitle = person.getJobtitle() == null ? "" : person.getJobtitle();
            // The remark line is hidden only when department and job title are both missing or
            // empty; otherwise both fill the remark format string.
            if (TextUtils.isEmpty(department) && TextUtils.isEmpty(jobtitle)) {
                holder.remarkText.setVisibility(android.view.View.GONE);
            } else {
                holder.remarkText.setText(String.format(getString(R.string.remark), department, jobtitle));
                holder.remarkText.setVisibility(android.view.View.VISIBLE);
            }
            holder.nameText.setText(person.getUser_truename());

            // A sex value of "GG" shows the man icon; anything else, including null, shows the
            // girl icon.
            if ("GG".equals(person.getUser_sex())) {
                holder.sexIcon.setImageResource(R.drawable.icon_man);
            } else {
                holder.sexIcon.setImageResource(R.drawable.icon_girl);
            }

            holder.phoneText.setText(String.valueOf(person.getUser_mobile()));

            holder.addressText.setText(address);

            // Stored so bindItemButtons can attach the row click for editing to the whole row.
            holder.rootView = convertView;

            bindStatusLabel(holder, person);
            // The label and buttons are bound last, after the holder's root view is set.
            bindItemButtons(position, holder, person);
            return convertView;
        }

        private UserListAdapter(List<AssociatedPersonBean> items) {
            this.items = items;
        }
    }

    private static class ViewHolder {
        private View rootView;
        private TextView typeLabel;
        private TextView nameText;
        private TextView phoneText;
        private TextView addressText;
        private TextView remarkText;
        private ImageView sexIcon;
        private ImageView deleteIcon;
        private TextView reviewButton;
        private TextView effectText;
    }

    private static class UserControlHandler extends Handler {

        /**
         * Holds the activity weakly, so queued messages do not keep it reachable.
         */
        private WeakReference<UserControlActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserControlActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // Message 1 filters by the field's text at handling time, so several quick
                    // edits each run the filter on whatever text is current then.
                    activity.filterPersons(activity.searchEdit.getText().toString());
                    break;
            }
        }

        private UserControlHandler(UserControlActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
