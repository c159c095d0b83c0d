/*
 * Shows a paginated, pull-to-refresh list of gift entries for the village at index 0 of
 * mProperties, and opens a web detail page when an entry is tapped. onCreate checks that villages
 * exist, then wires the title, list, empty view and click handlers, and makes the first request
 * with cursor 0. loadData is the single fetch path. A pull-down passes 0 and mIsPullDown makes the
 * callback replace mNoticeList, while a pull-up passes the last row's create_time and appends.
 * Choosing another village moves it to index 0, so the next fetch uses it.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.GiftListBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class GiftListActivity extends BaseActivity {

    /**
     * Label showing the current village name; it is found in initTitle and must be set before
     * onCreate writes to it.
     */
    private TextView mSelectedVillageName;

    /**
     * Villages the user can pick from; loadData always queries index 0, and showSelectVillage
     * reorders the list so the chosen one is there.
     */
    private List<PropertyBean> mProperties;

    private PullToRefreshListView mListView;

    /**
     * Empty-state layout; showEmptyView and dismissEmptyView show either this or mListView.
     */
    private LinearLayout mTouchReload;

    /**
     * Clickable title area; it opens the village picker only when more than one village exists.
     */
    private LinearLayout mTitle;
    /**
     * Rows requested per page; a page with fewer rows than this turns off pull-up loading.
     */
    private static final int PAGE_LIMIT = 10;
    /**
     * True for a refresh from the top and false for loading the next page. onSuccess reads it to
     * choose between clearing and appending, and its initial true makes the first load from
     * onCreate replace the list.
     */
    private boolean mIsPullDown = true;

    private RefreshAdapter mAdapter;
    /**
     * Rows shown by the adapter, in the order received; the last element supplies the cursor for
     * the next page.
     */
    private List<GiftListBean.RowsEntity> mNoticeList;

    /**
     * Caches a row's views so recycled rows skip the findViewById lookups.
     */
    private class NoticeViewHolder {
        private TextView mTitle;
        private TextView mContent;
        private TextView mAuthor;
        private TextView mDateAndTime;
        private ImageView mPic;
        private TextView mTopTime;
    }

    /**
     * Reads mNoticeList directly, so callers change the list and then call notifyDataSetChanged.
     */
    class RefreshAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mNoticeList.size() == 0 ? 0 : mNoticeList.size();
        }

        @Override
        public Object getItem(int i) {
            return mNoticeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A null view means a new row is inflated and its holder stored as the tag; otherwise
            // the recycled row's holder is reused and its fields are rewritten below.
            NoticeViewHolder holder = null;
            if (view == null) {
                holder = new NoticeViewHolder();
                view = View.inflate(GiftListActivity.this, R.layout.item_gift, null);
                holder.mTitle = (TextView) view.findViewById(R.id.tv_item_community_notice_title);
                holder.mContent = (TextView) view.findViewById(R.id.tv_item_community_notice_content);
                holder.mAuthor = (TextView) view.findViewById(R.id.tv_item_community_notice_author);
                holder.mDateAndTime = (TextView) view.findViewById(R.id.tv_item_community_notice_date);
                holder.mPic = (ImageView) view.findViewById(R.id.iv_item_community_notice_pic);
                holder.mTopTime = (TextView) view.findViewById(R.id.tv_item_gift_list);
                view.setTag(holder);
            } else {
                holder = (NoticeViewHolder) view.getTag();
            }
            // Null strings become empty text, so a recycled row does not keep the previous item's
            // value in these fields.
            holder.mAuthor.setText(mNoticeList.get(i).getMerchant_name() == null ? "" : mNoticeList.get(i).getMerchant_name());
            holder.mTitle.setText(mNoticeList.get(i).getTitle() == null ? "" : mNoticeList.get(i).getTitle());
            holder.mContent.setText(mNoticeList.get(i).getContent() == null ? "" : mNoticeList.get(i).getContent());
            // The stored create_time is multiplied by 1000 before formatting; when the formatted
            // text is empty, the date view keeps the text it already had.
            String timeText = DateUtils2.formatFull(mNoticeList.get(i).getCreate_time() * 1000);
            if (!TextUtils.isEmpty(timeText)) {
                holder.mDateAndTime.setText(timeText);
            }
            ImageLoaderUtils.loadPlain(mNoticeList.get(i).getCover_pic(), holder.mPic);
            // The same scaled timestamp feeds a second, day-relative label, and a null result is
            // shown as empty.
            String dateText = DateUtils2.formatDayRelative(mNoticeList.get(i).getCreate_time() * 1000);
            holder.mTopTime.setText(dateText == null ? "" : dateText);
            return view;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_gift_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_community_ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle = (LinearLayout) findViewById(R.id.ll_community_select_village);
        mSelectedVillageName = (TextView) findViewById(R.id.tv_community_select_village);
    }

    private void showEmptyView() {
        mTouchReload.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void dismissEmptyView() {
        mTouchReload.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before the adapter or any callback reads it.
        mNoticeList = new ArrayList<>();
        mProperties = VillageManager.getInstance().getVillages();

        // With no villages there is nothing to query, so the screen closes with a toast before any
        // list wiring.
        if (mProperties == null || mProperties.size() == 0) {
            ToastUtils.showTextToast(this.getApplicationContext(), "没有关联物业");
            finish();
            return;
        }

        mSelectedVillageName.setText(mProperties.get(0).getVillage_name() == null ? "" : mProperties.get(0).getVillage_name());
        // A dropdown arrow and a click handler are added only when there are two or more villages;
        // a single village leaves the title plain.
        if (mProperties.size() != 1) {
            Drawable drawableOk = getResources().getDrawable(R.drawable.btn_triangle_down_noraml);
            if (drawableOk != null) {
                // setCompoundDrawables draws at the drawable's own bounds, so an 8 by 8 dp box is
                // set first.
                drawableOk.setBounds(0, 0, AppUtils.dpToPx(getApplicationContext(), 8f), AppUtils.dpToPx(getApplicationContext(), 8f));
            }
            mSelectedVillageName.setCompoundDrawablePadding(5);
            mSelectedVillageName.setCompoundDrawables(null, null, drawableOk, null);
            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelectVillage();
                }
            });
        }

        mTouchReload = (LinearLayout) findViewById(R.id.dynamic_listview_empty);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));
        // Both directions start enabled; onSuccess narrows this to top-only when a short page
        // arrives.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                mIsPullDown = true;
                loadData(0L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                mIsPullDown = false;
                // An empty list has no cursor, so no request is made.
                int size = mNoticeList.size();
                if (size > 0) {
                    GiftListBean.RowsEntity entity = mNoticeList.get(size - 1);
                    if (entity != null) {
                        // The last shown row's create_time is the cursor. For example, if the
                        // tenth row has create_time 1700, loadData(1700) is called and asks for
                        // another 10 rows.
                        loadData(entity.getCreate_time());
                    }
                }
            }
        });

        mTouchReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEmptyView();
                if (!mListView.isRefreshing()) {
                    mListView.autoRefresh();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read back from the adapter attached to parent for this position.
                GiftListBean.RowsEntity item = (GiftListBean.RowsEntity) parent.getAdapter().getItem(position);
                int sourceId = item.getId();
                Intent intent = new Intent(GiftListActivity.this, WebBrowserActivity.class);
                // The detail URL ends with the entry id. When a login with a user id is present,
                // that id is added through appendParams before the URL goes into the extra_url
                // extra.
                String url = "https://webapp.community.example/village/giftbox/detail/" + sourceId;
                Map<String, Object> params = new HashMap<>();

                LoginJsonBean mLoginJsonBean = ZJHApplication.getInstance().getLoginInfo();
                if (mLoginJsonBean != null) {
                    Long userID = mLoginJsonBean.getUserID();
                    if (userID != null) {
                        params.put("userID", userID);
                    }
                }
                url = RequestParamsHelper.appendParams(url, params);
                intent.putExtra("extra_url", url);
                startActivity(intent);
            }
        });
        mAdapter = new RefreshAdapter();
        mListView.setAdapter(mAdapter);
        // Each loadData path closes this dialog (no network, error or success), except when the
        // activity is already finishing.
        showLoadingDialog();
        loadData(0L);
    }

    /**
     * Lists every village name in a dialog, moves the picked village to index 0 and refreshes the
     * list. With [A, B, C] and C picked, mProperties becomes [C, A, B].
     */
    private void showSelectVillage() {
        if (mProperties != null && mProperties.size() > 0) {
            String[] nameItems = new String[mProperties.size()];
            for (int i = 0; i < mProperties.size(); i++) {
                nameItems[i] = mProperties.get(i).getVillage_name();
            }
            ListDialogFragment.show(this, this.getString(R.string.please_select_village), nameItems, new OnListItemSelectedListener() {
                @Override
                public void onListItemSelected(String item, int position) {
                    PropertyBean selectedVillage = mProperties.get(position);
                    mProperties.remove(position);
                    mProperties.add(0, selectedVillage);
                    mSelectedVillageName.setText(mProperties.get(0).getVillage_name() == null ? "" : mProperties.get(0).getVillage_name());
                    dismissEmptyView();
                    mListView.autoRefresh();
                }
            });
        } else {
            ToastUtils.showTextToast(GiftListActivity.this, "未获取到您的小区信息");
        }
    }

    private void loadData(final Long prevUpdateTime) {
        // Without a network, no request is sent: the loading dialog closes at once and the refresh
        // indicator completes 2000 ms later.
        if (!NetworkUtils.isNetworkAvailable(GiftListActivity.this)) {
            dismissLoadingDialog();
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 2000);
            ToastUtils.showResToast(GiftListActivity.this, R.string.no_available_network);
            return;
        }
        // Targets the village at index 0, passing the given cursor and a page size of PAGE_LIMIT.
        BusinessApi.getInstance().getGiftList(mProperties.get(0).getVillage_id(), prevUpdateTime, PAGE_LIMIT, new ResponseCallback<GiftListBean>() {
            @Override
            public void onError(Request call, ResponseException e) {
                // Results that arrive after the activity has begun finishing are dropped without
                // touching views.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                mListView.onRefreshComplete();
                // On failure, existing rows stay visible; the empty view appears only when nothing
                // has been loaded.
                if (mNoticeList.size() <= 0) {
                    showEmptyView();
                }
            }

            @Override
            public void onSuccess(GiftListBean data) {
                if (isFinishing()) {
                    return;
                }
                mListView.onRefreshComplete();
                dismissLoadingDialog();
                // A null body shows the empty view, even if rows from earlier pages are held.
                if (data == null) {
                    showEmptyView();
                    return;
                }
                if (mIsPullDown) {
                    mNoticeList.clear();
                }
                List<GiftListBean.RowsEntity> list = null;
                if (data.getRows() != null) {
                    list = data.getRows();
                    // Each row's cover_pic is rewritten in place before the rows join mNoticeList.
                    if (list != null) {
                        // cover paths are prefixed with the API host
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setCover_pic("https://api.community.example" + list.get(i).getCover_pic());
                        }
                        mNoticeList.addAll(list);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // A short page, such as 7 rows against a limit of 10, leaves only pull-from-start
                // enabled; a full page or a missing row list restores both directions.
                if (list != null && list.size() < PAGE_LIMIT) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The empty view follows the final list size, so an empty pull-down result also
                // hides the list.
                if (mNoticeList.size() <= 0) {
                    showEmptyView();
                } else {
                    dismissEmptyView();
                }
            }
        });
    }
}
