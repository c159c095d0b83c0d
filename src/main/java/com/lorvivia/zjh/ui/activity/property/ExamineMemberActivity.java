/*
 * Lists residents awaiting approval and lets a reviewer pass or reject each one. onCreate binds
 * views with ButterKnife and creates an adapter with no data. loadMembers then fetches the
 * resident list, moves status-1 entries toward the front and hands the list to UserAdapter. Each
 * row's review button opens a confirm dialog whose two choices call reviewMember with type 2 or 1.
 * On success, the entry and at most one other entry with the same mobile are removed from
 * associatedPersons, and the adapter shows the list again. mRlNone takes the list's place when
 * there is nothing to show.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.AssociatedPersonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 审核成员列表
 */
public class ExamineMemberActivity extends BaseActivity {

    @BindView(R.id.list_examine_member)
    ListView mUserList;
    @BindView(R.id.rl_none)
    RelativeLayout mRlNone;

    /**
     * Created with no data in initView and refreshed only through setData.
     */
    private UserAdapter adapter;

    /**
     * Assigned in initView before the adapter inflates any row.
     */
    private LayoutInflater inflater;
    /**
     * Set by loadMembers and shrunk by reviewMember, which indexes it by row position; after a
     * non-empty setData, it is the same list the adapter shows, so positions line up.
     */
    private List<AssociatedPersonBean> associatedPersons;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("审核列表");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        loadData();
    }


    /**
     * type is 2 for pass and 1 for reject, as chosen in showReviewConfirm. position must still
     * index the entry in associatedPersons. On error, the server's message is shown and the list
     * is left as it was.
     */
    private void reviewMember(final int type, final int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(getApplicationContext(), R.string.network_unavailable);
            return;
        }
        // The mobile is kept in a final local so the callback can look for a second entry with the
        // same number.
        final String mobile = associatedPersons.get(position).getUser_mobile();
        long room_id = associatedPersons.get(position).getRoom_id();
        showLoadingDialog();
        BusinessApi.getInstance().checkResident(room_id, mobile, type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                dismissLoadingDialog();
                // After the clicked entry is removed, at most one more entry with the same mobile
                // is removed. The loop breaks right after removing, so the shrinking list never
                // goes out of range. Entries without a mobile never match.
                associatedPersons.remove(position);
                //同时移除手机号相同的另一条记录
                int size = associatedPersons.size();
                for (int i = 0; i < size; i++) {
                    if (mobile != null && mobile.equals(associatedPersons.get(i).getUser_mobile())) {
                        associatedPersons.remove(i);
                        break;
                    }
                }
                // If the removals leave the list empty, setData switches to the empty view.
                adapter.setData(associatedPersons);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.showToast(ExamineMemberActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Runs on every getView, so a recycled row's button is rebound to the current position and
     * person; a missing name shows as empty quotes.
     */
    private void setupReviewClick(final int position, ViewHolder holder, final AssociatedPersonBean person) {
        holder.reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReviewConfirm(position, "是否通过\"" + (person.getUser_truename() == null ? "" : person.getUser_truename()) + "\"的申请？", R.string.pass, R.string.no_pass);
            }
        });
    }

    /**
     * Without a network, nothing is requested and no message is shown; an error only dismisses the
     * loading dialog.
     */
    private void loadMembers() {
        if (!NetworkUtils.isNetworkAvailable(ExamineMemberActivity.this)) {
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getResidentList(null, new ResponseCallback<List<AssociatedPersonBean>>() {
            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<AssociatedPersonBean> persons) {
                dismissLoadingDialog();
                // A null result shows the empty view directly and leaves associatedPersons as it
                // was.
                if (persons == null) {
                    mRlNone.setVisibility(View.VISIBLE);
                    mUserList.setVisibility(View.GONE);
                    return;
                }

                // size is read once; the remove and add at index 0 keep the size unchanged. For
                // statuses [3,1,2]: index 0 stays, index 1 is moved to the front giving [1,3,2],
                // and index 2 has status 2, which stops the loop.
                int size = persons.size();
                /**
                 * 将待审核成员提到最前端显示
                 */
                for (int i = 0; i < size; i++) {
                    AssociatedPersonBean person = persons.get(i);
                    // A null status counts as 3, which neither moves the entry nor stops the loop.
                    int status = person.getStatus() == null ? 3 : person.getStatus();
                    if (status == 1) {
                        persons.remove(i);
                        persons.add(0, person);
                    } else if (status == 2) {
                        //以下皆是已经审核成员
                        break;
                    }
                }

                associatedPersons = persons;
                adapter.setData(associatedPersons);
            }
        });
    }

    /**
     * The confirm choice (ok) maps to type 2 and the cancel choice to type 1; the int handed to
     * the listener is ignored.
     */
    private void showReviewConfirm(final int position, String content, int ok, int cancel) {
        showConfirmDialog(content, null, true, ok, cancel, new ISimpleDialogListener() {
            @Override
            public void onSelected(int unused) {
                //通过  用户选择审核时
                reviewMember(2, position);
            }

            @Override
            public void onCanceled(int unused) {
                //不通过
                reviewMember(1, position);
            }
        });
    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        adapter = new UserAdapter(null);
        mUserList.setAdapter(adapter);
    }

    /**
     * Shows personList, which aliases the activity's associatedPersons once setData has received a
     * non-empty list.
     */
    public class UserAdapter extends BaseAdapter {
        List<AssociatedPersonBean> personList;

        private UserAdapter(List<AssociatedPersonBean> list) {
            this.personList = list;
        }

        /**
         * A null or empty list only switches to the empty view; personList is not replaced and no
         * refresh is requested.
         */
        private void setData(List<AssociatedPersonBean> list) {
            if (list == null || list.size() == 0) {
                mRlNone.setVisibility(View.VISIBLE);
                mUserList.setVisibility(View.GONE);
            } else {
                mRlNone.setVisibility(View.GONE);
                mUserList.setVisibility(View.VISIBLE);
                personList = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return personList == null ? 0 : personList.size();
        }

        @Override
        public AssociatedPersonBean getItem(int position) {
            return personList == null ? null : personList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift when entries are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and looks up its children once; a recycled row takes
            // its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adduser_list_item, parent, false);
                holder.typeText = (TextView) convertView.findViewById(R.id.item_tv_user_type);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_user_name);
                holder.sexIcon = (ImageView) convertView.findViewById(R.id.item_tv_sex);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.item_iv_delete);
                holder.phoneText = (TextView) convertView.findViewById(R.id.item_phone_number);
                holder.addressText = (TextView) convertView.findViewById(R.id.item_address);
                holder.remarkText = (TextView) convertView.findViewById(R.id.item_remark);
                holder.reviewButton = (TextView) convertView.findViewById(R.id.item_btn_delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AssociatedPersonBean item = getItem(position);
            if (item == null) return convertView;

            // Every row is styled as pending, with the review button shown and the delete icon
            // hidden, whatever the entry's status.
            holder.reviewButton.setText("审核");

            holder.reviewButton.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
            holder.reviewButton.setTextColor(getResources().getColor(R.color.main_blue));

            holder.deleteIcon.setVisibility(View.GONE);
            holder.reviewButton.setVisibility(View.VISIBLE);

            //备注行
            String department = item.getDepartment() == null ? "" : item.getDepartment();
            String jobTitle = item.getJobtitle() == null ? "" : item.getJobtitle();
            // The remark line is hidden only when both department and job title are empty;
            // otherwise both are formatted into R.string.remark, with a missing part shown as
            // empty.
            if (TextUtils.isEmpty(department) && TextUtils.isEmpty(jobTitle)) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                String name = String.format(getString(R.string.remark), department, jobTitle);
                holder.remarkText.setText(name);
                holder.remarkText.setVisibility(View.VISIBLE);
            }

            holder.nameText.setText(item.getUser_truename());
            // Only "GG" gets the man icon; any other value, including null, gets the girl icon.
            if ("GG".equals(item.getUser_sex())) {
                holder.sexIcon.setImageResource(R.drawable.icon_man);
            } else {
                holder.sexIcon.setImageResource(R.drawable.icon_girl);
            }
            holder.phoneText.setText(String.valueOf(item.getUser_mobile()));
            holder.addressText.setText(item.getAddress());
            holder.typeText.setText("待审核");
            holder.typeText.setBackgroundResource(R.drawable.shape_round_grey_bg);
            //点击事件
            setupReviewClick(position, holder, item);
            return convertView;
        }
    }


    /**
     * Child views of one row, stored as that row's tag so a recycled view skips the lookups.
     */
    private static class ViewHolder {
        private TextView nameText;
        private ImageView sexIcon;
        private TextView phoneText;
        private TextView addressText;
        private ImageView deleteIcon;
        private TextView remarkText;
        private TextView typeText;
        private TextView reviewButton;
    }

    /**
     * Delegates to loadMembers, which is the only loader.
     */
    private void loadData() {
        loadMembers();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_examine_member;
    }


}
