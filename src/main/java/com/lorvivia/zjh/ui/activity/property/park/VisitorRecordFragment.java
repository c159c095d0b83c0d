/*
 * Shows a pull-to-refresh list of one kind of visitor record and opens a detail screen for the
 * tapped record. newInstance stores the kind in the arguments. onCreateView inflates the root view
 * once. onActivityCreated then reads the kind and builds the list in initViews, asks for the first
 * page, and attaches the click and pull listeners. Pull-down asks again with the first-page
 * marker, while pull-up passes the create time of the last held record as the cursor.
 * RecordAdapter draws rows from its own rows list, which is separate from the records list that
 * item clicks read.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VisitorRecordFragment extends BaseFragment {
    /**
     * Argument key for the record kind; the values 0, 1 and 2 each pick a different detail screen
     * on click.
     */
    public static String ARG_TYPE = "type";
    public static String ARG_BEAN = "bean";
    private View rootView;
    private RecordAdapter adapter;
    private PullToRefreshListView listView;
    private int type;
    /**
     * Item clicks and pull-up paging read this list; pull-up sends nothing while it is empty.
     */
    private List<VisitorRecordBean.RowsBean> records = new ArrayList<>();
    /**
     * Set true on pull-down and false on pull-up, so it marks which gesture started the latest
     * request.
     */
    private boolean refreshing;

    /**
     * Takes the paging cursor, which is 1 for the first page and otherwise the create time of the
     * last held record; the body only brings up the loading dialog.
     */
    private void requestRecords(Long lastCreateTime) {
        showLoadingDialog();
    }

    /**
     * The kind is kept in the fragment arguments, so it survives re-creation of the fragment and
     * is read back in initViews.
     */
    public static VisitorRecordFragment newInstance(int type) {
        VisitorRecordFragment fragment = new VisitorRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because it assigns listView and type, and setupListeners and
        // the click handler use both.
        initViews();
        requestRecords(1L);
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned on later calls instead of inflating a
        // new one.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.visitor_record_fragment_list, container, false);
        }
        return rootView;
    }


    private void setupListeners() {
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (type) {
                    case 0:
                        intent.setClass(getActivity(), SubscribeSuccessActivity.class);
                        break;
                    case 1:
                        intent.setClass(getActivity(), PayForRecordActivity.class);
                        break;
                    case 2:
                        intent.setClass(getActivity(), VisitorApplicantDetailActivity.class);
                        break;

                }
                // Positions are shifted by one against records, so tapped position 1 reads index
                // 0.
                intent.putExtra(ARG_BEAN, records.get(position - 1));
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                refreshing = true;
                requestRecords(1L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                refreshing = false;

                // With no records there is no last create time to page from, so the pull-up ends
                // without a request.
                if (records.size() == 0) {

                    return;
                }
                // The create time of the last held row becomes the cursor for the next page.
                requestRecords(records.get(records.size() - 1).getCreate_time());
            }
        });
    }


    private void initViews() {
        // Falls back to -1 when the argument is absent, and no click case matches that value;
        // getArguments() is null unless the fragment was built by newInstance or given arguments.
        type = getArguments().getInt(ARG_TYPE, -1);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.visitor_record_listView);
        // Sets 10 dp of spacing between rows, converted to pixels for the current screen density.
        listView.getRefreshableView().setDividerHeight(AppUtils.dpToPx(getActivity(), 10));
        adapter = new RecordAdapter();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
    }

    /**
     * Draws rows from its rows field; while rows is null the list shows no rows and getItem
     * returns null.
     */
    private class RecordAdapter extends BaseAdapter {
        private List<VisitorRecordBean.RowsBean> rows;

        @Override
        public int getCount() {
            return null == rows ? 0 : rows.size();
        }

        @Override
        public Object getItem(int position) {
            return null == rows ? null : rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder viewHolder = null;
            View itemView = null;
            // A new row is inflated, and its text views cached in a RecordViewHolder tag, only
            // when no old row is passed in; otherwise the old row and its tag are reused.
            if (null == convertView) {
                viewHolder = new RecordViewHolder();
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.visitor_record_list_item, parent, false);
                viewHolder.address = (TextView) itemView.findViewById(R.id.item_detail_address);
                viewHolder.visitNumber = (TextView) itemView.findViewById(R.id.item_detail_visitNumber);
                viewHolder.carInto = (TextView) itemView.findViewById(R.id.item_detail_carInto);
                viewHolder.usedStatus = (TextView) itemView.findViewById(R.id.item_detail_isUsed);
                viewHolder.time = (TextView) itemView.findViewById(R.id.item_detail_time);

                itemView.setTag(viewHolder);
            } else {
                viewHolder = (RecordViewHolder) convertView.getTag();
                itemView = convertView;
            }
            VisitorRecordBean.RowsBean bean = rows.get(position);

            viewHolder.address.setText(bean.getUser_place() == null ? "" : bean.getUser_place());
            viewHolder.visitNumber.setText(String.valueOf(bean.getInvite_num()));
            viewHolder.carInto.setText(bean.getIs_car() == null ? "" : bean.getIs_car());
            // use_type picks the status label and color: 0 shows unused in red, 1 shows used, and
            // 2 shows expired in gray.
            switch (bean.getUse_type()) {
                case 0:
                    viewHolder.usedStatus.setTextColor(getResources().getColor(R.color.red));
                    viewHolder.usedStatus.setText("未使用");
                    break;
                case 1:
                    viewHolder.usedStatus.setTextColor(getResources().getColor(R.color.text_color_b669));
                    viewHolder.usedStatus.setText("已使用");
                    break;
                case 2:
                    viewHolder.usedStatus.setTextColor(getResources().getColor(R.color.text_gray));
                    viewHolder.usedStatus.setText("已失效");
                    break;
            }
            // The create time is multiplied by 1000 before formatting, so it is treated as
            // seconds; for example 90 becomes 90000 milliseconds.
            viewHolder.time.setText(DateUtils2.formatFull(bean.getCreate_time() * 1000));

            return itemView;
        }
    }

    /**
     * Static, so a holder keeps no reference to the fragment; its fields are filled once per
     * inflated row and read on every rebind.
     */
    static
    public class RecordViewHolder {
        TextView address;
        TextView visitNumber;
        TextView carInto;
        TextView usedStatus;
        TextView time;
    }
}
