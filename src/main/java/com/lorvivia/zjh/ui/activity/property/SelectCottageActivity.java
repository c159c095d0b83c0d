/*
 * Shows the list passed in the starting intent under "property_bean_list" as an expandable list,
 * with one group per PropertyBean headed by its village name and one child per cottage showing its
 * room address. onCreate must run initView before initData, because initData attaches the adapter
 * to the list view that initView looks up and then expands every group so all cottages show at
 * once. Tapping a child builds a CottageVo from that group's village id and the cottage's room id,
 * joins village name and room address into one address, returns it as "extra_result" with
 * RESULT_OK and closes the screen.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.Entity;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 选择楼号
 */
public class SelectCottageActivity extends BaseActivity {

    private ExpandableListView expandableListView;

    /**
     * The list both the adapter and the click handler index by group position; it stays null when
     * there is no intent, and the adapter then reports zero groups.
     */
    private List<PropertyBean> propertyBeans;

    private LayoutInflater layoutInflater;

    private CottageAdapter adapter;

    private void initData() {
        // The inflater is set before the intent check, so it exists even on the early return;
        // without an intent no adapter is attached at all.
        layoutInflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        propertyBeans = (List<PropertyBean>) intent.getSerializableExtra("property_bean_list");
        adapter = new CottageAdapter();
        expandableListView.setAdapter(adapter);
        // Groups are expanded only after the adapter is set, so the list opens fully expanded;
        // with three villages, groups 0, 1 and 2 are expanded.
        int groups = adapter.getGroupCount();
        for (int i = 0; i < groups; i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void initView() {
        expandableListView = (ExpandableListView) findViewById(R.id.select_cottage_expandable_list);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The click positions map straight to indexes in propertyBeans and in that bean's
                // cottage list, the same indexes the adapter uses to build the rows.
                PropertyBean propertyBean = propertyBeans.get(groupPosition);

                PropertyBean.CottageBean cottage = propertyBean.getCottage().get(childPosition);

                CottageVo vo = new CottageVo();
                vo.setVillageID(propertyBean.getVillage_id());
                vo.setRoom_id(cottage.getRoom_id());
                String villageName = propertyBean.getVillage_name();
                // Null parts become empty strings so the joined address never contains the text
                // "null"; a null village name and a room address "2-101" give just "2-101".
                if (villageName == null) {
                    villageName = "";
                }
                String address = cottage.getRoom_address();
                if (address == null) {
                    address = "";
                }
                vo.setAddress(villageName + address);
                Intent intent = new Intent();
                intent.putExtra("extra_result", vo);
                setResult(RESULT_OK, intent);
                finish();
                // Returning true tells the list view the child click has been handled.
                return true;
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.select_cottage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_cottage;
    }

    /**
     * Reads propertyBeans on every call rather than keeping its own copy; ids are plain positions,
     * which hasStableIds reports as stable.
     */
    public class CottageAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return propertyBeans == null ? 0 : propertyBeans.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return propertyBeans.get(groupPosition).getCottage().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return propertyBeans.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return propertyBeans.get(groupPosition).getCottage().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {

                convertView = layoutInflater.inflate(
                        R.layout.switch_property_listgroup, parent, false);
                // A clickable header consumes its own taps, so they don't reach the list's group
                // click handling and the groups stay expanded.
                convertView.setClickable(true);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_switch_property_group);
            tv.setText(propertyBeans.get(groupPosition).getVillage_name());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.simple_expandable_list_child, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.expanable_listview_child);
            // Padding is in pixels, not dp: 78 on the left and 30 on the right indent the room
            // rows under their group header.
            tv.setPadding(78, 0, 30, 0);
            PropertyBean.CottageBean room = propertyBeans.get(groupPosition).getCottage().get(childPosition);
            tv.setText(room.getRoom_address());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Result value carried in the intent, which is why it is Serializable; the click handler fills
     * village id, room id and address and leaves villageName null.
     */
    public static class CottageVo extends Entity implements Serializable {
        private static final long serialVersionUID = 5656635685801999582L;
        private Long villageId;
        private String villageName;
        private String address;
        private Long roomId;

        public String getAddress() {
            return address;
        }

        public Long getRoom_id() {
            return roomId;
        }

        public Long getVillageID() {
            return villageId;
        }

        public String getVillageName() {
            return villageName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setRoom_id(Long room_id) {
            this.roomId = room_id;
        }

        public void setVillageID(Long villageID) {
            this.villageId = villageID;
        }

        public void setVillageName(String villageName) {
            this.villageName = villageName;
        }

        /**
         * Prints village id, address and room id only; villageName is not included.
         */
        @Override
        public String toString() {
            return "CottageVo{" +
                    "mVillageID=" + villageId +
                    ", mAddress='" + address + '\'' +
                    ", room_id=" + roomId +
                    '}';
        }
    }
}
