/*
 * Shows, as an expandable list, the properties passed in the intent that have at least one unit
 * with status 2, grouped by village name, and opens a web page for adding a resident to a chosen
 * unit. onCreate binds the views, installs the adapter in initView and then fills the shared
 * properties list in initData. The inner adapter reads that list directly instead of holding its
 * own copy, so the list is filled before notifyDataSetChanged is called. Each unit row shows its
 * address and an action label chosen from the unit's user identity. Tapping the label calls
 * openResidentAdd with the row's group and child positions, which builds the page URL from the
 * village and unit data.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.view.LeftOverView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多住户页面的选房
 *
 */
public class UserHouseActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.user_property_group_list)
    ExpandableListView mUserPropertyList;

    /**
     * Properties shown in the list, in the order received, kept only if at least one of their
     * cottages has status 2. Both the adapter and openResidentAdd index into this list by group
     * position.
     */
    private ArrayList<PropertyBean> properties = new ArrayList<>();

    /**
     * Created in initView, which runs before initData calls methods on it.
     */
    private HouseListAdapter adapter;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("选择需添加住户的房屋");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come first, because initView installs the adapter on the bound list view.
        ButterKnife.bind(this);

        // initView must run before initData, which uses the adapter that initView creates.
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_house;
    }

    private void initData() {
        if (getIntent() != null) {

            // The property_bean extra is read as a serialized ArrayList of PropertyBean.
            ArrayList<PropertyBean> propertyBeen = (ArrayList<PropertyBean>) getIntent().getSerializableExtra("property_bean");

            int size = propertyBeen.size();
            for (int index = 0; index < size; index++) {
                List<PropertyBean.CottageBean> cottage = propertyBeen.get(index).getCottage();
                int cot_size = cottage.size();
                // A property is added once, at its first cottage with status 2, and the break
                // stops duplicates. Example: cottages with statuses 1, 2, 2 add the property a
                // single time.
                for (int c_index = 0; c_index < cot_size; c_index++) {
                    if (cottage.get(c_index).getStatus() == 2) {
                        properties.add(propertyBeen.get(index));
                        break;
                    }
                }
            }

            // getGroupCount reads properties.size() directly, so it already counts the entries
            // just added. Every group is expanded, so all units show without the user tapping a
            // header.
            int group_size = adapter.getGroupCount();
            for (int index = 0; index < group_size; index++) {
                mUserPropertyList.expandGroup(index);
            }

            adapter.notifyDataSetChanged();
        }


    }

    private void initView() {
        adapter = new HouseListAdapter();
        mUserPropertyList.setAdapter(adapter);
    }

    /**
     * Groups are the properties, each titled by its village name, and children are each property's
     * cottages. Because the adapter reads the activity's list, any change to properties shows on
     * the next notifyDataSetChanged.
     */
    public class HouseListAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return properties.get(groupPosition).getCottage().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are just positions within their group.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Uses SwitchPropertyActivity's view holder type with the same row layout.
            SwitchPropertyActivity.ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new SwitchPropertyActivity.ViewHolder();
                convertView = LayoutInflater.from(UserHouseActivity.this).inflate(R.layout.switch_property_listitem, null);
                viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_property_address);
                viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_property_status);
                viewHolder.switchLayout = (LinearLayout) convertView.findViewById(R.id.switch_layout);
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_property_del_user);
                viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_into);
                viewHolder.leftOverView = (LeftOverView) convertView.findViewById(R.id.left_view);

                // The holder is stored on the row, so a recycled convertView skips the
                // findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SwitchPropertyActivity.ViewHolder) convertView.getTag();
            }

            // Set on every bind, recycled rows included, so the LeftOverView is never shown in
            // this list.
            viewHolder.leftOverView.setNeedShow(false);

            final PropertyBean.CottageBean cottage = properties.get(groupPosition).getCottage().get(childPosition);

            // Identity 1 gets the add-resident label and identity 5 the add-staff label, both in
            // blue with the arrow shown. Any other identity gets grey text, no arrow and a label
            // saying the unit cannot be added.
            if (cottage.getUser_identity() == 1) {
                viewHolder.arrowIcon.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText("添加住户");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(UserHouseActivity.this, R.color.main_blue));
            } else if (cottage.getUser_identity() == 5) {
                viewHolder.arrowIcon.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText("添加职员");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(UserHouseActivity.this, R.color.main_blue));
            } else {
                viewHolder.arrowIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText("非业主无法添加");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(UserHouseActivity.this, R.color.color_CCCCCC));
            }

            viewHolder.addressText.setText(cottage.getRoom_address());

            // A fresh listener is set on every bind, so a recycled row never keeps the previous
            // unit's positions. The identity check is repeated, so a tap on a grey label does
            // nothing.
            viewHolder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cottage.getUser_identity() == 1 || cottage.getUser_identity() == 5) {
                        openResidentAdd(groupPosition, childPosition);
                    }
                }
            });//添加事件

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
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            SwitchPropertyActivity.ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new SwitchPropertyActivity.ViewHolder();
                convertView = LayoutInflater.from(UserHouseActivity.this).inflate(R.layout.switch_property_listgroup, null);
                // A clickable group view handles taps itself, so tapping a header does not reach
                // the list's collapse handling, and the groups expanded in initData stay open.
                convertView.setClickable(true);
                viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.tv_switch_property_group);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SwitchPropertyActivity.ViewHolder) convertView.getTag();
            }

            PropertyBean propertyBean = properties.get(groupPosition);
            // A null entry returns the header without setting a title.
            if (propertyBean == null) {
                return convertView;
            }
            viewHolder.groupTitle.setText(propertyBean.getVillage_name());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Reads the city and village fields of the property and the room fields of the chosen cottage,
     * then opens NoTitleBrowserActivity on the resident-add page. The URL carries the room id and
     * an address made by joining city name, village name and room address with no separator.
     * Returns without opening anything if the property or cottage entry is null.
     */
    public void openResidentAdd(int groupIndex, int childIndex) {
        CottageBean bean = new CottageBean();
        PropertyBean propertyBean = properties.get(groupIndex);
        if (propertyBean == null) {
            return;
        }
        Long cityID = propertyBean.getCity_id();
        String cityName = propertyBean.getCity_name();
        Long villageID = propertyBean.getVillage_id();
        String villageName = propertyBean.getVillage_name();

        PropertyBean.CottageBean cottageBean = propertyBean.getCottage().get(childIndex);
        if (cottageBean == null) {
            return;
        }
        Long ucID = cottageBean.getId();
        Long roomID = cottageBean.getRoom_id();
        String address = cottageBean.getRoom_address();
        bean.setIdentity(cottageBean.getUser_identity());
        bean.setCityID(cityID);
        bean.setCityName(cityName);
        bean.setVillageID(villageID);
        bean.setName(villageName);
        bean.setRoom_id(roomID);
        bean.setAddress(address);
        bean.setRoom_qrcode_string(cottageBean.getRoom_qrcode_string());
        bean.setUcID(ucID);
        Intent intent = new Intent(this,NoTitleBrowserActivity.class);
        intent.putExtra("extra_url","https://service.example/#/resident-add?room_id="+roomID+"&address="+cityName+villageName+address);
        startActivity(intent);
    }
}
