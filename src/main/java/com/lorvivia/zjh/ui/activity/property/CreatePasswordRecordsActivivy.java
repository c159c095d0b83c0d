/*
 * Shows the temporary access passwords generated for this device, fetched ten at a time from
 * getPasswordLists using the device's Android id. onCreate builds the pull-to-refresh list,
 * registers its listeners, then loads page 0. Pull-down resets paging and replaces the list;
 * pull-up appends the next page until a null page, or one shorter than ten, ends paging. Each row
 * is styled by password status. Unused passwords get copy and share buttons, and share runs
 * through ShareClickListener and ShareChoiceListener to shareHelper or sendPasswordBySms. The
 * records list is shared between the activity and its adapter.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LianDongPasswordRecord;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.RoundedBackgroundDrawable;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CreatePasswordRecordsActivivy extends BaseActivity {

    /**
     * Zero-based page number sent with each request. It goes up by one after each non-null page,
     * and only initData sets it back to 0, so a page-0 success replaces the list instead of
     * appending to it.
     */
    private int pageIndex = 0;
    /**
     * Once this is true, loadRecords returns at once, so pull-up does nothing until pull-down
     * clears it. Example: pages of 10, 10 and 4 items leave pageIndex at 3 and this flag true.
     */
    private boolean noMoreData = false;

    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;

    private String androidCode;

    private ClipboardManager clipboardManager;

    /**
     * The adapter is built on this same list and gets it again through setData after every page;
     * loadRecords clears it for page 0 and appends to it otherwise.
     */
    private List<LianDongPasswordRecord> records = new ArrayList<>();
    private RecordAdapter adapter;

    public ShareHelper shareHelper;
    /**
     * Choices for the dialog ShareClickListener opens. ShareChoiceListener sends index 0 to
     * shareHelper and any other index to SMS, so the order of these entries matters.
     */
    String[] shareOptions = {"发送给微信好友", "通过短信发送"};

    private class RecordAdapter extends BaseRecyclerAdapter<LianDongPasswordRecord> {

        private RecordAdapter(Context context, int layoutId, List<LianDongPasswordRecord> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(RecyclerViewHolder holder, List<LianDongPasswordRecord> items, int pos) {

            final LianDongPasswordRecord record = items.get(pos);
            // A null entry returns before any view is set, so the row keeps whatever a recycled
            // holder last showed.
            if (record == null) return;

            holder.setText(R.id.records_item_password, record.getPassword() == null ? "" : record.getPassword());
            holder.setText(R.id.records_item_village_name, record.getPosition() == null ? "" : record.getPosition());
            holder.setText(R.id.records_item_create_time, "生成:" + record.getGenerateTime());
            // Status 0 is unused and offers copy and share. Status 1 is used and shows the unlock
            // time and one badge. Status 2 shows the other badge with no time. Any other value
            // changes no visibility or colour.
            switch (record.getStatus()) {
                case 0: {
                    holder.setVisible(R.id.records_item_copy, true);
                    holder.setVisible(R.id.records_item_share, true);
                    holder.setVisible(R.id.records_item_used_type, false);
                    holder.setVisible(R.id.records_item_used_time, false);

                    applyStatusStyle(holder, true);

                    break;
                }
                case 1: {

                    // The unlock time is written before the view is made visible, so a recycled
                    // row never shows another record's time.
                    holder.setText(R.id.records_item_used_time, "使用:" + record.getUnlockTime());

                    holder.setVisible(R.id.records_item_used_time, true);
                    holder.setVisible(R.id.records_item_copy, false);
                    holder.setVisible(R.id.records_item_share, false);
                    holder.setVisible(R.id.records_item_used_type, true);
                    holder.setImageResource(R.id.records_item_used_type, R.drawable.icon_yishiyong);
                    applyStatusStyle(holder, false);

                    break;
                }
                case 2: {

                    holder.setVisible(R.id.records_item_used_time, false);
                    holder.setVisible(R.id.records_item_copy, false);
                    holder.setVisible(R.id.records_item_share, false);
                    holder.setVisible(R.id.records_item_used_type, true);
                    holder.setImageResource(R.id.records_item_used_type, R.drawable.icon_yishixiao);
                    applyStatusStyle(holder, false);

                    break;
                }
            }
            // Listeners are bound again on every bind, so a recycled row's buttons act on the
            // record now shown and not the one it held before.
            bindItemActions(holder, record);
        }

        /**
         * true gives the active look used for status 0: a teal dot and password with dark creation
         * time. false, used for statuses 1 and 2, greys the dot, password, location and creation
         * time. The used-time text is dark in both cases.
         */
        private void applyStatusStyle(RecyclerViewHolder holder, boolean flag) {

            RoundedBackgroundDrawable drawable = null;
            View v = holder.getConvertView().findViewById(R.id.view_dian);
            if (flag) {

                drawable = new RoundedBackgroundDrawable(Color.parseColor("#14C9CC"), 45.0F);
                v.setBackground(drawable);

                holder.setTextColor(R.id.records_item_create_time, Color.parseColor("#262626"));
                holder.setTextColor(R.id.records_item_used_time, Color.parseColor("#262626"));
                holder.setTextColor(R.id.records_item_password, Color.parseColor("#14C9CC"));
                holder.setTextColor(R.id.records_item_village_name, Color.parseColor("#878787"));
            } else {

                drawable = new RoundedBackgroundDrawable(Color.parseColor("#c1c1c1"), 45.0F);
                v.setBackground(drawable);

                holder.setTextColor(R.id.records_item_create_time, Color.parseColor("#c1c1c1"));
                holder.setTextColor(R.id.records_item_used_time, Color.parseColor("#262626"));
                holder.setTextColor(R.id.records_item_password, Color.parseColor("#c1c1c1"));
                holder.setTextColor(R.id.records_item_village_name, Color.parseColor("#c1c1c1"));
            }
        }
    }

    /**
     * Copy puts the raw password on the clipboard as plain text, then shows it in a toast. Share
     * gets a new ShareClickListener bound to this record.
     */
    private void bindItemActions(RecyclerViewHolder holder, final LianDongPasswordRecord record) {

        holder.setOnClickListener(R.id.records_item_copy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String password = record.getPassword();
                ClipData clipData = ClipData.newPlainText("text", password);
                clipboardManager.setPrimaryClip(clipData);

                ToastUtils.showTextToast(CreatePasswordRecordsActivivy.this, "通行密码\t" + password + "\t复制成功");
            }
        });

        holder.setOnClickListener(R.id.records_item_share, new ShareClickListener(this, record));
    }


    private void initData() {

        // Pull-down can call this, so the guard keeps it from running before initView has created
        // the views and adapter that loadRecords' callback uses.
        if (!viewReady) return;

        // Resetting both makes the next request fetch page 0, which the success callback treats as
        // a full replace.
        pageIndex = 0;
        noMoreData = false;

        loadRecords();
    }

    private boolean viewReady = false;

    private void initView() {

        pullRefreshView = findViewById(R.id.recycler_view);
        // BOTH enables pull-down (reload from page 0) and pull-up (next page); initRefresh maps
        // them.
        pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

        recyclerView = pullRefreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = findViewById(R.id.records_emptyView);

        adapter = new RecordAdapter(this, R.layout.records_recycler_item, records);
        recyclerView.setAdapter(adapter);

        viewReady = true;
    }

    private void initRefresh() {
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                // Pull-up goes straight to loadRecords, so it continues from the current
                // pageIndex, and it does nothing once noMoreData is set.
                loadRecords();
            }
        });
    }

    public void loadRecords() {

        if (noMoreData) return;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }

        // Asks for 10 records per page. The same 10 is the size below which a returned page counts
        // as the last.
        BusinessApi.getInstance().getPasswordLists(androidCode, pageIndex, 10, new ResponseCallback<List<LianDongPasswordRecord>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                // An error only stops the refresh animation. pageIndex and noMoreData keep their
                // values, so the next pull asks for the same page again.
                pullRefreshView.onRefreshComplete();
            }

            @Override
            public void onSuccess(List<LianDongPasswordRecord> passwordRecords) {

                // Stopping the refresh first ends the spinner whichever branch follows.
                pullRefreshView.onRefreshComplete();
                // A null result counts as the end of data; the list and the empty view stay as
                // they were.
                if (null == passwordRecords) {
                    noMoreData = true;
                    return;
                }

                if (pageIndex == 0) records.clear();
                records.addAll(passwordRecords);
                // Visibility depends on the merged total, not on this page, so an empty later page
                // still shows the earlier rows.
                if (records.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setData(records);

                pageIndex++;
                // Example: a page of 7 after a full page sets this true, so further pull-ups stop.
                noMoreData = passwordRecords.size() < 10;
            }
        });
    }

    /**
     * Opens the SMS composer with the text filled in; position is shown as the destination.
     * Request code 1002 is not handled in this class.
     */
    public void sendPasswordBySms(final String position, final String password) {

        // ShareChoiceListener builds the same message text for its share option, so a wording
        // change has to be made in both places.
        String text = "前往“" + position + "”的临时通行密码为【" + password + "】,有效期为6小时，请妥善保管与使用";
        Uri uri = Uri.parse("smsto:");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("sms_body", text);
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("生成记录");
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_password_records;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The android id is read once here, and every page request uses it.
        androidCode = DoorKeyManager.getInstance().getAndroidId();
        // Fetched here because the copy buttons use it as soon as rows are bound.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        initShare();
        shareHelper = new ShareHelper(this);

        // initView has to come before initRefresh, which registers on pullRefreshView. It also has
        // to come before initData, whose viewReady guard would otherwise skip the first load.
        initView();
        initRefresh();
        initData();
    }
}
