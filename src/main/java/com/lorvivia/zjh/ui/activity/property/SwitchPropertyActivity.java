/*
 * Shows the logged-in user's houses in an expandable list, one group per village with its cottages
 * as children, and lets the user manage, rebind, delete or add them. onCreate binds the views,
 * then initData fills the list through loadProperties and may offer a desktop shortcut for door
 * opening. Each child row's status and identity decide its label, arrow and click target. Deleting
 * removes the row locally after the server confirms, and both loads and deletions call
 * refreshCaches to re-fetch Bluetooth keys and villages. Every activity result reloads the whole
 * list from the server.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.db.dao.BluetoothKeyDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.opendoors.ShortcutHelper;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.view.LeftOverView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

/**
 * 切换小区 Activity
 */
public class SwitchPropertyActivity extends BaseActivity implements OnClickListener {
    /**
     * When true, getChildView asks each row's LeftOverView to show; the title bar's right button
     * flips it and relabels itself between "删除" and "确定".
     */
    private boolean editMode = false;
    private PropertyAdapter adapter;
    private LayoutInflater inflater;

    private ExpandableListView propertyGroupList;
    /**
     * The adapter reads this list directly, and the group and child positions captured by the row
     * listeners index into it. Loads clear and refill it in place rather than replacing it.
     */
    private ArrayList<PropertyBean> properties = new ArrayList<>();
    private TextView addPropertyButton;

    /**
     * Stays null when there is no login info, and then loadProperties and refreshCaches do
     * nothing.
     */
    private Long userId;
    /**
     * Read from the "isfromxinyong" extra; when true, the back key finishes without opening
     * MainActivity.
     */
    private boolean fromXinyong = false;
    /**
     * Read from the "quick_open_door" extra; when true, initData may show the shortcut prompt.
     */
    private boolean quickOpenDoor = false;

    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData uses the list, button and empty view it looks
        // up.
        initView();
        initData();
    }

    /**
     * 初始化视图UI
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        propertyGroupList = (ExpandableListView) findViewById(R.id.my_property_group_list);
        addPropertyButton = (TextView) findViewById(R.id.tv_add_property);
        emptyView = (TextView) findViewById(R.id.listview_empty);
    }

    /**
     * 初始化值
     */
    private void initData() {
        // The adapter is attached before the login check, so the list has an adapter even when
        // initData returns early, but in that case the add button gets no listener.
        adapter = new PropertyAdapter();
        propertyGroupList.setAdapter(adapter);
        LoginJsonBean loginBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginBean == null) {
            return;
        }
        userId = loginBean.getUserID();
        if (getIntent() != null) {
            fromXinyong = getIntent().getBooleanExtra("isfromxinyong", false);
            quickOpenDoor = getIntent().getBooleanExtra("quick_open_door", false);
        }
        loadProperties();
        addPropertyButton.setOnClickListener(this);
        if (quickOpenDoor) {
            // The prompt appears at most once per formatDate value: the stored "short_add_time"
            // (default "null" when never stored) is compared with today's value and is overwritten
            // before the dialog shows. So declining still suppresses the prompt until the
            // formatted date changes.
            String notifyDate=DateUtils2.formatDate(new Date().getTime());
            if(notifyDate.equals(SPUtils.getCommonInstance().getString("short_add_time", "null"))) return;
            SPUtils.getCommonInstance().putString("short_add_time", DateUtils2.formatDate(new Date().getTime()));
            showConfirmDialog(getString(R.string.is_create_shortcut_key_on_desktop), getString(R.string.you_can_create_other_way), true,
                    R.string.create_new, R.string.next_hint_me, new ISimpleDialogListener() {
                        @Override
                        public void onSelected(int which) {
                            // Only the positive button acts; onCanceled is empty.
                            ShortcutHelper.addOpenDoorShortcut(SwitchPropertyActivity.this);
                        }
                        @Override
                        public void onCanceled(int which) {}
                    });
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The left button returns RESULT_OK and finishes. The right button toggles edit mode.
        mTitleBuilder.setTitleBar(0, null, new OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        }, "房屋列表", 0, 0,
                "删除", null, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editMode = !editMode;
                        if (editMode) {
                            mTitleBuilder.setViewText(R.id.title_right1, "确定");
                        } else {
                            mTitleBuilder.setViewText(R.id.title_right1, "删除");
                        }
                        // After the data-set notification, each group is collapsed and expanded
                        // again, so every group ends up expanded with its child rows rebound for
                        // the new mode.
                        adapter.notifyDataSetChanged();
                        int groupCount = adapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            propertyGroupList.collapseGroup(i);
                            propertyGroupList.expandGroup(i);
                        }
                    }
                }, null
       );
    }

    /**
     * 加载物业列表
     */
    private void loadProperties() {
        // Without a user id no request is made and no loading dialog is shown.
        if (userId == null) return;
        showLoadingDialog();
        BusinessApi.getInstance().getPropertyList(new ResponseCallback<List<PropertyBean>>() {

            @Override
            public void onSuccess(List<PropertyBean> response) {
                // Responses that arrive after the activity has started finishing are ignored.
                if (isFinishing()) return;
                dismissLoadingDialog();
                // A null or empty list clears the stored "user_village_info" + userId entry,
                // passes null to BluetoothKeyDao.replaceAll, re-fetches villages and swaps the
                // list for the empty view.
                if (response == null || response.size() < 1) {
                    SPUtils.getUserInstance().putString("user_village_info" + String.valueOf(userId), null);
                    BluetoothKeyDao.getInstance().replaceAll(null);
                    VillageManager.getInstance().fetchVillages();
                    emptyView.setVisibility(View.VISIBLE);
                    propertyGroupList.setVisibility(View.GONE);
                } else {
                    propertyGroupList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // 处理返回的小区列表
                    if (properties == null) {
                        properties = new ArrayList<>();
                    } else {
                        properties.clear();
                    }
                    properties.addAll(response);
                    // The count is read after addAll, so it already reflects the new data. For
                    // example, three villages expand groups 0, 1 and 2.
                    int size = adapter.getGroupCount();
                    for (int i = 0; i < size; i++) {
                        propertyGroupList.expandGroup(i);
                    }
                    adapter.notifyDataSetChanged();
                    refreshCaches();
                }
            }

            @Override
            public void onError(Request arg0, ResponseException exception) {
                // On error only the dialog is dismissed, and the list keeps what it showed before.
                dismissLoadingDialog();
            }

        });

    }

    @SuppressLint("InflateParams")
    public class PropertyAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return properties.get(groupPosition).getCottage().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.switch_property_listitem, null);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_property_address);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_property_status);
                holder.switchLayout = (LinearLayout) convertView.findViewById(R.id.switch_layout);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_property_del_user);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_into);
                holder.leftOverView = (LeftOverView) convertView.findViewById(R.id.left_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This is set on every bind, so recycled rows follow the current editMode.
            if (editMode) {
                holder.leftOverView.setNeedShow(true);
            } else {
                holder.leftOverView.setNeedShow(false);
            }
            PropertyBean.CottageBean cottageItem = properties.get(groupPosition).getCottage().get(childPosition);
            holder.addressText.setText(cottageItem.getRoom_address());
            int status = cottageItem.getStatus();

            // 跳转事件
            bindStatusClick(groupPosition, childPosition, holder);

            // Status 1 means under review: blue text and no arrow. Status 2 means approved: the
            // label comes from bindStatusText. Status 3 means failed: the arrow is shown and
            // tapping opens a rebind.
            switch (status) {
                case 1:// 审核中
                    holder.statusText.setText(R.string.in_verify);
                    holder.statusText.setTextColor(ContextCompat.getColor(SwitchPropertyActivity.this, R.color.main_blue));
                    holder.arrowIcon.setVisibility(View.GONE);
                    break;
                case 2:// 审核通过
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    // A null identity counts as 0. For approved rows, only identities 1 and 5 keep
                    // the arrow, matching the only identities bindStatusClick acts on.
                    int identity = cottageItem.getUser_identity() == null ? 0 : cottageItem.getUser_identity();
                    switch (identity) {
                        case 1:
                        case 5:
                            holder.arrowIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            holder.arrowIcon.setVisibility(View.GONE);
                            break;
                    }
                    bindStatusText(holder.statusText, identity, holder.switchLayout);
                    break;
                case 3:// 审核失败
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    holder.statusText.setText(R.string.verify_fail);
                    holder.statusText.setTextColor(ContextCompat.getColor(SwitchPropertyActivity.this, R.color.main_blue));
                    break;
            }
            // 删除按钮点击事件
            bindDeleteButton(groupPosition, childPosition, holder.deleteButton);
            holder.addressText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return properties.get(groupPosition).getCottage().size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return properties.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return properties.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are their positions, so they shift when a deletion removes an
            // earlier group or child.
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.switch_property_listgroup, null);
                // A clickable group view takes the touch itself, so tapping a village header does
                // not toggle its group, which initData and the edit toggle keep expanded.
                convertView.setClickable(true);
                holder.groupTitle = (TextView) convertView.findViewById(R.id.tv_switch_property_group);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PropertyBean groupItem = properties.get(groupPosition);
            // A null group returns the view without setting its title.
            if (groupItem == null) {
                return convertView;
            }
            holder.groupTitle.setText(groupItem.getVillage_name());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 处理跳转界面
     */
    private void bindStatusClick(final int groupPosition, final int childPosition, final ViewHolder holder) {
        PropertyBean.CottageBean cottageItem = properties.get(groupPosition).getCottage().get(childPosition);
        final int status = cottageItem.getStatus();
        final int identity = cottageItem.getUser_identity() == null ? 0 : cottageItem.getUser_identity();

        holder.statusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case 1:// 审核中
                        break;
                    case 2:// 审核通过
                        switch (identity) {
                            case 1:
                            case 5:
                                openUserControl(groupPosition, childPosition);
                                break;
                        }
                        break;
                    case 3:// 审核失败
                        openBindProperty(groupPosition, childPosition);
                        break;
                }
            }
        });

    }

    /**
     * The extra sent to BindPropertyActivity is a new PropertyBean with the group's city and
     * village fields and a one-element cottage list holding only the chosen cottage. The result
     * comes back with request code 1 and triggers a reload.
     */
    public void openBindProperty(int groupPosition, int position) {
        PropertyBean propertyBean = properties.get(groupPosition);
        String roomAddress = propertyBean.getCottage().get(position).getRoom_address();
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), BindPropertyActivity.class);
        PropertyBean bindBean = new PropertyBean();
        bindBean.setCity_id(propertyBean.getCity_id());
        bindBean.setCity_name(propertyBean.getCity_name());
        bindBean.setVillage_id(propertyBean.getVillage_id());
        bindBean.setVillage_name(propertyBean.getVillage_name());
        List<PropertyBean.CottageBean> cottageBeans = new ArrayList<PropertyBean.CottageBean>();
        cottageBeans.add(propertyBean.getCottage().get(position));
        bindBean.setCottage(cottageBeans);
        intent.putExtra("property_bean", bindBean);
        intent.putExtra("from_where", "SwitchPropertyActivity");
        startActivityForResult(intent, 1);
    }

    /**
     * 绑定控制点击事件
     */
    private void openUserControl(int groupPosition, int position) {
        // The list's PropertyBean and its cottage are merged into a bridge CottageBean. The
        // cottage id goes to ucID and the village name to name. The screen is started without a
        // result request, so returning from it does not reload the list.
        CottageBean cottage = new CottageBean();
        PropertyBean propertyBean = properties.get(groupPosition);
        if (propertyBean == null) {
            return;
        }
        Long cityId = propertyBean.getCity_id();
        String cityName = propertyBean.getCity_name();
        Long villageId = propertyBean.getVillage_id();
        String villageName = propertyBean.getVillage_name();
        Long cottageId, roomId;
        String roomAddress;
        PropertyBean.CottageBean cottageItem = propertyBean.getCottage().get(position);
        if (cottageItem == null) {
            return;
        }
        cottageId = cottageItem.getId();
        roomId = cottageItem.getRoom_id();
        roomAddress = cottageItem.getRoom_address();
        cottage.setIdentity(cottageItem.getUser_identity());
        cottage.setCityID(cityId);
        cottage.setCityName(cityName);
        cottage.setVillageID(villageId);
        cottage.setName(villageName);
        cottage.setRoom_id(roomId);
        cottage.setAddress(roomAddress);
        cottage.setRoom_qrcode_string(cottageItem.getRoom_qrcode_string());
        cottage.setUcID(cottageId);

        Intent intent = new Intent();
        intent.setClass(this, UserControlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cottage_bean", cottage);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Identity 1 shows manage_household and identity 5 shows employee_household, both in
     * main_blue. Any other identity shows fixed text in white.
     */
    private void bindStatusText(TextView statusText, int identity, LinearLayout switchLayout) {
        switch (identity) {
            case 1:// 管理家庭
                statusText.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
                statusText.setText(getResources().getString(R.string.manage_household));
                break;
            case 5:// 员工住户
                statusText.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
                statusText.setText(getResources().getString(R.string.employee_household));
                break;
            default:
                statusText.setText("占位");
                statusText.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
        }
    }

    private void bindDeleteButton(final int groupPosition, final int position, ImageView imageView) {
        // A stale position, or a group with a null cottage list, returns without setting a
        // listener on the button.
        if (properties == null || groupPosition >= properties.size()) {
            return;
        }
        if (properties.get(groupPosition).getCottage() == null || position >= properties.get(groupPosition).getCottage().size()) {
            return;
        }
        final PropertyBean.CottageBean cottage = properties.get(groupPosition).getCottage().get(position);
        final int status = cottage.getStatus();
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The identity picks the first hint: 1 warns that family and tenant verifications
                // are removed too, and 2 to 6 ask plain confirmation. Status 1 or 3 then overrides
                // it. For example, identity 1 with status 3 uses is_sure_delete_this_record, and
                // identity 0 with status 2 leaves the hint null.
                String hint = null;
                int identity = cottage.getUser_identity() == null ? 0 : cottage.getUser_identity();
                switch (identity) {
                    case 1:
                        hint = "删除此物业，将同时删除家属和租客的认证，您确定删除吗？";
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        hint = "您确定删除吗？";
                        break;
                }
                if(status == 1){
                    hint = getString(R.string.is_repeal_your_checked);
                }else if(status == 3){
                    hint = getString(R.string.is_sure_delete_this_record);
                }
                showDeleteConfirm(groupPosition, position, hint, R.string.cancel, R.string.sure_ok);
            }
        });
    }

    /**
     * 删除数据
     */
    private void deleteCottage(final int groupPosition, final int position) {
        // The positions were captured when the row was bound. They are checked against the current
        // list sizes, and the cottage must have an id, before the server is asked to delete.
        if(groupPosition >= properties.size() || position >= properties.get(groupPosition).getCottage().size()){
            ToastUtils.showText(this, "查找不到该物业请从试");
            return;
        }
        Long cottageId = properties.get(groupPosition).getCottage().get(position).getId();
        if(cottageId == null) {
            ToastUtils.showText(this, "查找不到该物业请从试");
            return;
        }
        BusinessApi.getInstance().deleteVillage(cottageId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                // The same captured positions are used after the server confirms. If a village's
                // only cottage is removed, its group is removed as well and later groups shift
                // down one position. For example, deleting child 0 of a one-cottage group 1 makes
                // the old group 2 the new group 1.
                properties.get(groupPosition).getCottage().remove(position);
                if (properties.get(groupPosition).getCottage().size() <= 0) {
                    properties.remove(groupPosition);
                }
                adapter.notifyDataSetChanged();
                refreshCaches();
                ToastUtils.showTextRes(SwitchPropertyActivity.this, R.string.delete_ok);
                // When the last village is removed, the list is swapped for the empty view, as in
                // loadProperties.
                if (properties.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    propertyGroupList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
            }
        });
    }

    private void showDeleteConfirm(final int groupPosition, final int position, String message, int cancelRes, int okRes) {
        // The confirm text resource is passed before the cancel one, the same order initData uses.
        // Confirming deletes and cancelling does nothing.
        showConfirmDialog(getString(R.string.caution), message, true, okRes, cancelRes, new ISimpleDialogListener() {
            @Override
            public void onSelected(int which) {
                deleteCottage(groupPosition, position);
            }

            @Override
            public void onCanceled(int which) {
            }
        });
    }

    /**
     * Both caches are re-fetched together, with null as the second argument for the Bluetooth
     * keys, and only when a user id is known.
     */
    public void refreshCaches() {
        if (userId != null) {
            DoorKeyManager.getInstance().fetchBluetoothKeys(userId, null);
            VillageManager.getInstance().fetchVillages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reloads, whatever the request or result code. This covers returns from both
        // BindPropertyActivity and SelectCityActivity.
        loadProperties();
    }

    @Override
    public void onBackPressed() {
        // Unless the screen was opened with the "isfromxinyong" flag, MainActivity is started
        // after the default back handling, and the activity then finishes.
        super.onBackPressed();
        if (!fromXinyong) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_switch_property;
    }

    /**
     * Group rows use only groupTitle; child rows use the other fields, filled from a different
     * layout.
     */
    public static class ViewHolder {
        TextView groupTitle;
        TextView addressText;
        TextView statusText;
        LinearLayout switchLayout;
        ImageView deleteButton;
        ImageView arrowIcon;
        LeftOverView leftOverView;
    }

    @Override
    public void onClick(View v) {
        openSelectCity();
    }

    private void openSelectCity() {
        // The "from_where" tag and request code 1 are the same ones openBindProperty uses, so
        // returning from this screen also reloads the list.
        Intent intent = new Intent(this, SelectCityActivity.class);
        intent.putExtra("from_where", "SwitchPropertyActivity");
        startActivityForResult(intent, 1);
    }


}
