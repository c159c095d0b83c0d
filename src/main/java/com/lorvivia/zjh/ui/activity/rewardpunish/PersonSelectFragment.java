/*
 * Lets the user pick up to ten employees of a village from a list grouped by pinyin initial, with
 * a horizontal strip of the picked people's photos above it. Arguments from newInstance supply the
 * village id, the list type and any earlier selection. onActivityCreated wires the views and
 * adapters and starts the load through BusinessApi.getVillageUsers, whose success callback removes
 * duplicates, restores the earlier selection, sorts the people and fills both adapters. Three
 * lists are shared: allPersons holds every loaded person, displayPersons is what the search
 * currently shows (often the same list object), and selectedPersons feeds the photo strip. The
 * isSelected flag on each bean drives the row check marks and getSelectedPersons.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.view.HorizontalListView;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.ui.view.SideBar;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.PinyinUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import okhttp3.Request;

/**
 * 选择员工Fragment类
 */
@SuppressLint("InflateParams")
public class PersonSelectFragment extends BaseFragment {
    /**
     * Inflated in onCreateView; every findViewById in initViews reads from it, so initViews can
     * only run after onCreateView.
     */
    private View rootView;
    /**
     * 全部员工列表
     */
    private List<DynamicPersonInfoBean> allPersons = new ArrayList<DynamicPersonInfoBean>();
    /**
     * 显示员工列表
     */
    private List<DynamicPersonInfoBean> displayPersons = new ArrayList<DynamicPersonInfoBean>();
    /**
     * 已选员工列表
     */
    private ArrayList<DynamicPersonInfoBean> selectedPersons = new ArrayList<DynamicPersonInfoBean>();
    private HorizontalListView selectedListView;
    private ListView personListView;
    private PinyinUtils pinyinHelper;
    private LayoutInflater inflater;
    private PersonListAdapter personAdapter;
    private SelectedPhotoAdapter selectedAdapter;
    private EditText searchEdit;
    private ImageView clearImage;
    /**
     * Stays null unless arguments were supplied; loadPersons makes no request while it is null.
     */
    private Long villageId;
    /**
     * Sent to getVillageUsers, and also read by the row view, which shows role names only when it
     * equals 1.
     */
    private Long listType = 1L;
    /**
     * 触摸事件监听接口
     */
    PersonSelectActivity.TouchListener touchListener = new PersonSelectActivity.TouchListener() {

        // Receives touches routed by the host activity. The raw screen coordinates are tested
        // against the search box's on-screen rectangle, so a press outside it closes the keyboard;
        // the method returns true for every event.
        @Override
        public boolean onTouch(MotionEvent event) {
            Rect r = new Rect();
            searchEdit.getGlobalVisibleRect(r);
            float x = event.getRawX();
            float y = event.getRawY();

            // 点击搜索框以外的区域时隐藏键盘
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!r.contains((int) x, (int) y)) {
                    KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
                }
            }
            return true;
        }

    };

    /**
     * 初始化数据
     */
    private void initData() {
        pinyinHelper = PinyinUtils.getInstance();
        personAdapter = new PersonListAdapter();
        personListView.setAdapter(personAdapter);

        selectedAdapter = new SelectedPhotoAdapter();
        selectedListView.setAdapter(selectedAdapter);

        // The adapters must be attached before loading, because the success callback pushes its
        // data through personAdapter and selectedAdapter.
        loadPersons();
    }

    /**
     * 筛选员工
     *
     * @param keyword
     */
    private void filterPersons(String keyword) {
        List<DynamicPersonInfoBean> filterResults = new ArrayList<DynamicPersonInfoBean>();
        // An empty keyword shows the full list: filterResults becomes allPersons itself, so the
        // sort below reorders allPersons in place.
        if (TextUtils.isEmpty(keyword)) {
            filterResults = allPersons;
        } else {
            filterResults.clear();
            for (DynamicPersonInfoBean person : allPersons) {
                String name = person.getTruename();
                // A person matches if the name contains the keyword or its pinyin starts with it;
                // if toPinyin gave "zhangsan", typing "zhang" keeps the person but "san" does not,
                // unless the name's own characters contain it.
                if (name.contains(keyword)
                        || pinyinHelper.toPinyin(name).startsWith(keyword)) {
                    filterResults.add(person);
                }
            }
        }

        // Sorting again keeps each letter's rows together, since getView shows a header only on
        // the first row of each letter.
        Collections.sort(filterResults, new SortLetterComparator());
        personAdapter.setPersons(filterResults);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        inflater = LayoutInflater.from(getActivity());
        this.personListView = (ListView) rootView.findViewById(R.id.personselect_listvew);
        this.selectedListView = (HorizontalListView) rootView.findViewById(R.id.user_photo_container);

        SideBar rightSideBar = (SideBar) rootView.findViewById(R.id.personselect_list_sidebar);
        TextView listDialog = (TextView) rootView.findViewById(R.id.person_select_dialog);

        // 搜索
        searchEdit = (EditText) rootView.findViewById(R.id.person_select_search);
        clearImage = (ImageView) rootView.findViewById(R.id.searchbar_clear_image);

        selectedListView.setDividerWidth(5);
        personListView.setEmptyView(rootView.findViewById(R.id.listview_empty));

        rightSideBar.setTextView(listDialog);

        clearImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        rightSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String letter) {
                // 该字母首次出现的位置
                int position = personAdapter.getPositionForSection(letter.charAt(0));
                // getPositionForSection returns -1 when no displayed row has that letter, for
                // example "Q" while the filter shows only "A" and "Z" rows; the list then keeps
                // its scroll position.
                if (position != -1) {
                    personListView.setSelection(position);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every change, so the rows always match the whole current text.
                filterPersons(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text; tapping it sets empty text,
                // which refilters to the full list.
                if (!TextUtils.isEmpty(s)) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }
        });

        // 点击事件
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes displayPersons, the adapter's data, which may be a filtered
                // list rather than allPersons.
                DynamicPersonInfoBean clickedPerson = displayPersons.get(position);
                // Walks allPersons so that the flag changes on the master bean found by equals as
                // well as on the displayed one; after a load these are usually the same object.
                for (DynamicPersonInfoBean person : allPersons) {
                    if (person.equals(clickedPerson)) {
                        if (clickedPerson.isSelected) {
                            // 已选中则取消
                            clickedPerson.setSelected(false);
                            person.setSelected(false);
                            selectedPersons.remove(clickedPerson);
                        } else {
                            // The cap is ten: an eleventh pick shows a toast and leaves the person
                            // unselected.
                            if (selectedPersons.size() >= 10) {
                                ToastUtils.showTextToastWithDuration(getActivity(), "最多只能选择10人", Toast.LENGTH_LONG);
                                continue;
                            }
                            // 未选中则增加
                            clickedPerson.setSelected(true);
                            person.setSelected(true);
                            selectedPersons.add(clickedPerson);
                        }
                    }
                }

                // Both adapters are refreshed so that the row check marks and the photo strip stay
                // in step.
                personAdapter.notifyDataSetChanged();
                selectedAdapter.refresh();
            }
        });

        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Here the position indexes selectedPersons, the photo strip's data.
                DynamicPersonInfoBean clickedPerson = selectedPersons.get(position);
                for (DynamicPersonInfoBean person : allPersons) {
                    // Matching uses toString rather than equals, the same key loadPersons uses to
                    // restore selections; every bean with the same text is unchecked.
                    if (clickedPerson.toString().equals(person.toString())) {
                        person.setSelected(false);
                    }
                }

                // Removing by index takes out exactly the tapped photo, whatever the loop matched.
                selectedPersons.remove(position);

                selectedAdapter.refresh();
                personAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Packs the arguments that onCreate reads back. putLong unboxes villageId and type, so neither
     * may be null. A null or empty selectedList leaves the fragment's default empty selection in
     * place.
     */
    public static PersonSelectFragment newInstance(ArrayList<DynamicPersonInfoBean> selectedList, Long villageId, Long type) {
        PersonSelectFragment me = new PersonSelectFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("selectedList", selectedList);
        args.putLong("village_id", villageId);
        args.putLong("type", type);

        me.setArguments(args);
        return me;
    }

    @SuppressLint("ValidFragment")
    public PersonSelectFragment() {

    }

    /**
     * 加载员工
     */
    private void loadPersons() {
        showLoadingDialog();
        // Without a village id the method returns before any request is made.
        if (villageId == null) {
            return;
        }
        BusinessApi.getInstance().getVillageUsers(villageId, listType, new ResponseCallback<List<DynamicPersonInfoBean>>() {

            @Override
            public void onError(Request call, ResponseException e) {
                // The callback can arrive after the fragment has left its activity; in that case
                // it does nothing.
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.showTextToastWithDuration(getActivity(), "加载员工失败", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(List<DynamicPersonInfoBean> result) {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingDialog();
                if (result == null) {
                    return;
                }

                // 去重
                List<DynamicPersonInfoBean> unRepeatPersons = new ArrayList<DynamicPersonInfoBean>();
                // Passing through a HashSet drops beans that are equal by equals and hashCode; the
                // order is the set's iteration order until sortPersons runs.
                unRepeatPersons.addAll(new HashSet<DynamicPersonInfoBean>(result));

                // 恢复已选员工
                ArrayList<DynamicPersonInfoBean> selected = new ArrayList<DynamicPersonInfoBean>();
                if (selectedPersons != null && selectedPersons.size() > 0) {
                    // Each earlier choice, possibly from the arguments, is matched to the first
                    // loaded bean with the same toString text, and the label moves on to the next
                    // choice once a match is found. Choices with no match are dropped.
                    loop: for (DynamicPersonInfoBean selectedPerson : selectedPersons) {
                        for (DynamicPersonInfoBean person : unRepeatPersons) {
                            if (selectedPerson.toString().equals(person.toString())) {
                                person.setSelected(true);
                                selected.add(person);
                                continue loop;
                            }
                        }
                    }
                }

                // allPersons keeps its identity and is handed to the adapter, so displayPersons
                // becomes this same list until a search replaces it.
                allPersons.clear();
                allPersons.addAll(sortPersons(unRepeatPersons));
                personAdapter.setPersons(allPersons);

                // selectedPersons now holds the freshly loaded beans, so equals and identity in
                // the click handlers line up with allPersons.
                selectedPersons.clear();
                selectedPersons.addAll(selected);
                selectedAdapter.refresh();
            }

        });
    }

    /**
     * 排序
     */
    private List<DynamicPersonInfoBean> sortPersons(List<DynamicPersonInfoBean> datas) {
        List<DynamicPersonInfoBean> sortPersons = new ArrayList<DynamicPersonInfoBean>();
        for (int i = 0; i < datas.size(); i++) {
            DynamicPersonInfoBean person = datas.get(i);
            // 汉字转换成拼音
            String pinyin = pinyinHelper.toPinyin(datas.get(i).getTruename().trim());
            // Only the first pinyin character decides the group: if toPinyin gave "li", the sort
            // letter is "L". An empty pinyin, or a first character outside A–Z after upper-casing,
            // files the person under "#".
            if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    person.setSortLetter(sortString.toUpperCase());
                } else {
                    person.setSortLetter("#");
                }
            } else {
                person.setSortLetter("#");
            }
            // The beans are changed in place, so the returned list holds the same objects as the
            // input.
            sortPersons.add(person);
        }

        // 根据a-z进行排序源数据
        Collections.sort(sortPersons, new SortLetterComparator());
        return sortPersons;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化视图
        initViews();
        // initViews must come first, because initData attaches adapters to the list views that
        // initViews looks up.
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        // Registering requires the host to be a PersonSelectActivity; with any other activity type
        // the cast fails.
        super.onAttach(activity);
        // 注册触摸事件监听器
        if (touchListener != null && getActivity() != null) {
            ((PersonSelectActivity) getActivity()).addTouchListener(touchListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<DynamicPersonInfoBean> list = args.getParcelableArrayList("selectedList");
            // getLong yields 0 for a missing key, so whenever arguments exist villageId is
            // non-null.
            villageId = args.getLong("village_id");
            listType = args.getLong("type");
            // An earlier selection replaces the empty default only when it has entries;
            // loadPersons later matches it against the loaded data.
            if (list != null && list.size() > 0) {
                selectedPersons = list;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout file's root are not applied;
        // hence the InflateParams suppression on the class.
        rootView = inflater.inflate(R.layout.fragment_person_select_page, null);
        return rootView;
    }

    /**
     * 获取已选择的员工
     */
    public ArrayList<DynamicPersonInfoBean> getSelectedPersons() {
        ArrayList<DynamicPersonInfoBean> selectedList = new ArrayList<DynamicPersonInfoBean>();
        // Reads the isSelected flags on allPersons rather than selectedPersons, so the result
        // follows the sorted list order, not the order in which people were picked.
        for (int i = 0; i < allPersons.size(); i++) {
            if (allPersons.get(i).isSelected()) {
                selectedList.add(allPersons.get(i));
            }
        }
        return selectedList;
    }

    /**
     * 更新已选择用户列表的宽度
     */
    public void updateSelectedWidth() {
        // The strip is capped at three fifths of the screen width; below that it takes just the
        // room its photos need, 55 dp per person minus 5 dp. At 2 px per dp, three people need 330
        // − 10 = 320 px, which on a 1080 px screen is under the 648 px cap, so 320 is used.
        int cellWidth = DensityUtils.getScreenWidth(getActivity()) * 3 / 5;
        int expectedWidth = (DensityUtils.dpToPx(getActivity(), 55.0F) * selectedPersons.size()) - DensityUtils.dpToPx(getActivity(), 5.0F);

        if (expectedWidth <= cellWidth) {
            cellWidth = expectedWidth;
        }

        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        selectedListView.setLayoutParams(params);
    }

    /**
     * 员工列表适配器
     */
    public class PersonListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts displayPersons, so filtering changes the rows without touching allPersons.
            return displayPersons.size();
        }

        @Override
        public DynamicPersonInfoBean getItem(int position) {
            return displayPersons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonItemHolder holder = null;
            // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                holder = new PersonItemHolder();
                convertView = inflater.inflate(R.layout.person_select_page_listitem, null);
                holder.sortLetterText = (TextView) convertView.findViewById(R.id.person_select_list_span);
                holder.sortLetterDivider = convertView.findViewById(R.id.person_select_list_span_divider);
                holder.avatarView = (RoundImageView) convertView.findViewById(R.id.iv_person_select_list_avatar);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_person_select_list_nickname);
                holder.roleText = (TextView) convertView.findViewById(R.id.tv_person_select_list_role);
                convertView.setTag(holder);
            } else {
                holder = (PersonItemHolder) convertView.getTag();
            }

            final DynamicPersonInfoBean person = getItem(position);

            // 加载头像,默认头像
            ImageLoaderUtils.loadWithPlaceholder(person.userPhoto, holder.avatarView, R.drawable.default_headicon);

            // 点击头像打开该用户信息
            final Long userID = person.getUserID();
            // A tap on the avatar goes to this listener and opens the detail screen; a tap
            // elsewhere on the row toggles selection through the list's item click.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(userID);
                }
            });

            String nickname = person.getTruename() == null ? "" : person.getTruename();
            holder.nicknameText.setText(nickname);
            holder.roleText.setText(listType == 1 ? person.roleName : "");

            // The check mark is a right-side compound drawable on the role text, chosen by the
            // bean's isSelected flag.
            if (person.isSelected()) {
                holder.roleText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.btn_choice_yes_normal), null);
            } else {
                holder.roleText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.btn_frame_choice_normal), null);
            }

            // The header with the sort letter appears only on the first row of its group: with
            // letters A, A, B, row 2 has section 'B', whose first position is 2, so it shows "B",
            // while row 1 finds position 0 and hides its header.
            int section = getSectionForPosition(position);

            // 根据position获取分类的首字母的char ascii值
            if (position == getPositionForSection(section)) {
                holder.sortLetterText.setVisibility(View.VISIBLE);
                holder.sortLetterDivider.setVisibility(View.VISIBLE);
                holder.sortLetterText.setText(person.getSortLetter());
            } else {
                holder.sortLetterText.setVisibility(View.GONE);
                holder.sortLetterDivider.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * 根据ListView的当前位置获取分类的首字母
         */
        public int getSectionForPosition(int position) {
            // Returns the character code of the sort letter's first character, or 0 when the
            // letter is empty; such rows find position -1 and never get a header.
            String letter = displayPersons.get(position).getSortLetter();
            if (!TextUtils.isEmpty(letter)) {
                return letter.charAt(0);
            } else {
                return 0;
            }
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        @SuppressLint("DefaultLocale")
        public int getPositionForSection(int section) {
            // Scans the displayed rows in order, upper-casing each letter before comparing, and
            // returns -1 when no row has that letter.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = displayPersons.get(i).getSortLetter();
                if (!TextUtils.isEmpty(sortStr) && sortStr.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        public void setPersons(List<DynamicPersonInfoBean> persons) {
            // Keeps the caller's list object rather than a copy, which is how displayPersons can
            // be allPersons itself.
            displayPersons = persons;
            notifyDataSetChanged();
        }

        public void openDetail(Long memberId) {
            Intent intent = new Intent(getActivity(), EmployeeInfoDetailActivity.class);
            // The id is sent as a string extra and is left out when it is null.
            if (memberId != null) {
                intent.putExtra("userId2Employee", String.valueOf(memberId));
            }
            getActivity().startActivity(intent);
        }

    }

    /**
     * 已选照片适配器
     */
    public class SelectedPhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Backed directly by selectedPersons, so the strip shows any change once refresh runs.
            return selectedPersons.size();
        }

        @Override
        public DynamicPersonInfoBean getItem(int position) {
            return selectedPersons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectedPhotoHolder holder = null;
            if (convertView == null) {
                holder = new SelectedPhotoHolder();

                // 员工列表选项
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_round_imageview, null);
                holder.photoView = (RoundImageView) convertView.findViewById(R.id.selected_person);

                // 记录该项的相关数据
                convertView.setTag(holder);
            } else {
                holder = (SelectedPhotoHolder) convertView.getTag();
            }

            // 加载头像
            DynamicPersonInfoBean person = getItem(position);
            ImageLoaderUtils.loadWithPlaceholder(person.userPhoto, holder.photoView, R.drawable.default_headicon);
            return convertView;
        }

        public void refresh() {
            // Resizes the strip before notifying, then scrolls to the last photo so that a newly
            // added person is in view.
            updateSelectedWidth();
            notifyDataSetChanged();
            // 结束刷新时，滚动到此处
            selectedListView.setSelection(selectedPersons.size() - 1);
        }
    }

    /**
     * 员工列表Holder
     */
    public class PersonItemHolder {
        /**
         * 拼音即首字母
         */
        TextView sortLetterText;
        View sortLetterDivider;
        RoundImageView avatarView;
        TextView nicknameText;
        TextView roleText;
    }

    /**
     * 已选员工头像Holder
     */
    public class SelectedPhotoHolder {
        public RoundImageView photoView;
    }

    /**
     * 拼音比较大小
     */
    public class SortLetterComparator implements Comparator<DynamicPersonInfoBean> {
        @Override
        public int compare(DynamicPersonInfoBean person1, DynamicPersonInfoBean person2) {
            // Traced cases: "#" against "A" gives -1, so "#" sorts before the letters, while "@"
            // would sort after them; two different letters compare as strings, so "B" against "D"
            // is negative. Equal letters give 0, and Collections.sort is stable, so people with
            // the same letter keep their incoming order.
            if (person1.getSortLetter().equals(person2.getSortLetter())) {
                return 0;
            } else if ("@".equals(person1.getSortLetter()) || "#".equals(person2.getSortLetter())) {
                return 1;
            } else if ("#".equals(person1.getSortLetter()) || "@".equals(person2.getSortLetter())) {
                return -1;
            } else {
                return person1.getSortLetter().compareTo(person2.getSortLetter());
            }
        }
    }
}
