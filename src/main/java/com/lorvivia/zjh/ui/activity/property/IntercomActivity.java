/*
 * Shows the building's intercom machines, grouped by location, in an expandable list whose groups
 * stay expanded. In `onCreate`, `initData` reads the android id, creates the handler, then starts
 * two independent requests. `loadTalkingList` replaces `talkingList` and builds the adapter on
 * success. `pollDoorStatus` fetches linked-user base info and, on failure, reschedules itself
 * through the handler up to a fixed limit tracked in `retryCount`. Group clicks are consumed, so
 * groups cannot be collapsed.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LianDongTalkingListBean;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class IntercomActivity extends BaseActivity {

    /**
     * Read once in `initData` and used for the machine-list request; `pollDoorStatus` reads its
     * own fresh copy instead.
     */
    private String androidCode;

    /**
     * Used here only to post delayed retries of `pollDoorStatus`.
     */
    private ActivityHandler handler;

    /**
     * Counts consecutive failed polls; it goes back to 0 once the retry limit is reached.
     */
    private int retryCount;

    /**
     * Groups backing `MachineListAdapter`; each group holds its machines as children.
     */
    private List<LianDongTalkingListBean> talkingList = new ArrayList<>();
    private MachineListAdapter adapter;

    @BindView(R.id.title_container)
    FrameLayout mTitleContainer;
    @BindView(R.id.building_talking_view)
    ExpandableListView mExpandableListView;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("楼宇对讲");
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_intercom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        androidCode = DoorKeyManager.getInstance().getAndroidId();
        ZJHApplication.getInstance().getLoginInfo();
        handler = new ActivityHandler(this);
        loadTalkingList();
        pollDoorStatus();
    }

    private void loadTalkingList(){
        // With no network, the list request is skipped entirely; `pollDoorStatus` still runs
        // afterwards.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        ResponseCallback<List<LianDongTalkingListBean>> callback=new ResponseCallback<List<LianDongTalkingListBean>>() {
            @Override
            public void onSuccess(List<LianDongTalkingListBean> res) {
                // A null response keeps the previous list and builds no adapter.
                if(res == null) return;
                talkingList.clear();
                talkingList.addAll(res);

                // Each successful load creates a fresh adapter over the refilled `talkingList`.
                initView();
            }

            @Override
            public void onError(Request call, ResponseException error){
                // On failure, only the loading dialog is dismissed; no adapter is set, so the list
                // stays empty.
                dismissLoadingDialog();
            }
        };
        BusinessApi.getInstance().getLianDongTalkingList(androidCode,callback);
    }

    private void initView() {
        adapter = new MachineListAdapter();
        mExpandableListView.setAdapter(adapter);
        setupListeners();
        // Every group is expanded here, because the group click listener below stops users from
        // expanding or collapsing them.
        int count = adapter.getGroupCount();
        for (int position = 0; position < count; position++)
            mExpandableListView.expandGroup(position);
    }

    private void setupListeners() {
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the tapped machine; the listener returns true on both paths, so every
                // child click is consumed.
                LianDongTalkingListBean buildingTalkInfo = talkingList.get(groupPosition);
                LianDongTalkingListBean.MachineListBean machineListBean = buildingTalkInfo.getMachine_list().get(childPosition);
                if (machineListBean == null) return true;
                return true;
            }
            });
             mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the list does not toggle expansion
                // and groups stay as `initView` left them.
                return true;
            }
        });
    }
    /**
     * 获取联动用户信息，失败时延时重试
     */
    public void pollDoorStatus() {
        // The android id and village id are read again on every attempt, so a retry uses the
        // current values.
        String androidCode = DoorKeyManager.getInstance().getAndroidId();
        // A village id of 0 skips the request entirely, and no retry is scheduled.
        long villageId = ZJHApplication.getInstance().getVillageId();
        if (villageId == 0) return;
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(String res) {
            }

            @Override
            public void onError(Request call, ResponseException error) {
                // Failures 1 through 5 each schedule another attempt after 10000 ms. The sixth
                // consecutive failure resets the count to 0 without retrying, giving six attempts
                // over about 50 seconds of waiting.
                retryCount++;
                if (retryCount < 6) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollDoorStatus();
                        }
                    }, 10000);
                } else {
                    retryCount = 0;
                }
            }
        };
        BusinessApi.getInstance().getLianDongUserBaseInfo(androidCode, callback);
    }

    /**
     * Shared by group and child rows; a group row fills only `groupNameView` and a child row only
     * `machineNameView`, though both inflate the same layout.
     */
    private class GroupViewHolder {
        private TextView groupNameView;
        private TextView machineNameView;
    }
    private class MachineListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // An empty `talkingList` yields no groups, so `initView` expands nothing.
            if (talkingList == null) return 0;

            return talkingList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null group entry reports zero machines, as does a group whose machine list is
            // null.
            LianDongTalkingListBean buildingTalkInfo = talkingList.get(groupPosition);
            if (buildingTalkInfo == null) return 0;
            List<LianDongTalkingListBean.MachineListBean> machineList = buildingTalkInfo.getMachine_list();
            return machineList == null ? 0 : machineList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (talkingList == null) return null;

            return talkingList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            LianDongTalkingListBean buildingTalkInfo = talkingList.get(groupPosition);
            if (buildingTalkInfo == null) return null;
            List<LianDongTalkingListBean.MachineListBean> machineList = buildingTalkInfo.getMachine_list();
            return machineList == null ? null : machineList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are just positions within their group, so the same id repeats across
            // groups.
            LianDongTalkingListBean buildingTalkInfo = talkingList.get(groupPosition);
            if (buildingTalkInfo == null) return 0;

            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LianDongTalkingListBean buildingTalkInfo = talkingList.get(groupPosition);
            if (buildingTalkInfo == null) return null;
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(IntercomActivity.this).inflate(R.layout.building_talk_fragment_list_item, parent, false);
                holder.groupNameView = (TextView) convertView.findViewById(R.id.building_village_name);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // The group header shows the entry's `getPosition()` value as its label.
            holder.groupNameView.setText(buildingTalkInfo.getPosition());
            holder.groupNameView.setVisibility(View.VISIBLE);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LianDongTalkingListBean buildingTalkInfo = talkingList.get(groupPosition);
            if (buildingTalkInfo == null) return null;
            LianDongTalkingListBean.MachineListBean machineListBean = buildingTalkInfo.getMachine_list().get(childPosition);
            if (machineListBean == null) return null;
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(IntercomActivity.this).inflate(R.layout.building_talk_fragment_list_item, parent, false);
                holder.machineNameView = (TextView) convertView.findViewById(R.id.building_village_doors_name);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.machineNameView.setVisibility(View.VISIBLE);
            // A null machine name is shown as an empty label.
            holder.machineNameView.setText(machineListBean.getMachine_name() == null ? "" : machineListBean.getMachine_name());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }



  /**
   * Holds the activity only through a `WeakReference`. `handleMessage` returns once the activity
   * is collected and otherwise falls through its `switch`, which handles no message codes.
   */
  private static final class ActivityHandler extends Handler {

    private WeakReference<IntercomActivity> activityRef;

    private ActivityHandler(IntercomActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      IntercomActivity activity = activityRef.get();
      if (activity == null) return;

      switch (msg.what) {
        default:
                break;
      }
    }

  }

}
