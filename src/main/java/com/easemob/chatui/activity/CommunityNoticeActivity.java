/*
 * Shows a paged, pull-to-refresh list of either community announcements or morning papers, and
 * opens a tapped item in the in-app web browser. The list kind is chosen from an intent extra in
 * initTitle. onCreate builds the list and requests the first page; a pull-down reloads from 0, and
 * a pull-up passes the last row's createTime as a cursor. Both request kinds feed success or
 * error, which update the shared mNoticeList and the adapter. The set of opened article IDs is
 * read from preferences in onStart and written back and cleared in onStop, so rows opened earlier
 * show a seal icon.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.VillageNoticeBean;
import com.lorvivia.zjh.bridge.VillageNoticeListBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.Request;

public class CommunityNoticeActivity extends BaseActivity {

    /**
     * Empty-state view shown in place of the list; tapping it hides itself and starts a refresh.
     */
    private LinearLayout mTouchReload;
    private PullToRefreshListView mListView;
    private RefreshAdapter mAdapter;
    private List<VillageNoticeBean> mNoticeList;
    /**
     * True while the pending request is a reload from the top, so success replaces the rows
     * instead of appending; it starts true so the first load in onCreate replaces.
     */
    private boolean mIsPullDown = true;
    /**
     * Selects which API loadData calls and which analytics event an item tap sends; it stays true
     * when the intent has no "im_from_where" extra.
     */
    private boolean isAnnouncement = true;
    /**
     * IDs of articles opened in this or earlier sessions. It is created in initReadArticle, filled
     * by gotoNoticeDetailPage and checked by getView for the seal icon.
     */
    private HashSet<Long> mPastReadArticleId;
    /**
     * Page size sent to both APIs; a page with fewer rows than this ends paging in success.
     */
    private static final int PAGE_LIMIT = 15;

    @Override
    protected int getContentRes() {
        return R.layout.activity_community_notice;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Only the value "zanjiahao-gonggao" selects announcements; any other non-null value
        // selects morning papers with the other title.
        if (getIntent() != null && getIntent().getStringExtra("im_from_where") != null) {
            String s = getIntent().getStringExtra("im_from_where");
            if ("zanjiahao-gonggao".equals(s)) {
                isAnnouncement = true;
                mTitleBuilder.setTitleWithBack(R.string.community_notice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                isAnnouncement = false;
                mTitleBuilder.setTitleWithBack(R.string.community_zaobao, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both title back buttons route here, so leaving always just finishes this activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewAndSetData();
        setListener();

        // A lastID of 0 asks for the first page, the same request a pull-down makes.
        showLoadingDialog();
        loadData(0l);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Paired with saveReadArticleId in onStop, which clears the set, so returning from the
        // browser rebuilds the set from storage.
        initReadArticle();
    }

    @Override
    protected void onStop() {
        super.onStop();

        saveReadArticleId();
    }

    private void initReadArticle() {
        if (mPastReadArticleId == null) {
            mPastReadArticleId = new HashSet<>();
        }
        // Stored as IDs each followed by "#"; for example "12#34#" splits into "12" and "34", and
        // any empty segment is skipped.
        String s = SPUtils.getInstance().getString("my_read_article_id", null);
        if (!TextUtils.isEmpty(s)) {
            String[] split = s.split("#");
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    mPastReadArticleId.add(Long.valueOf(split[i]));
                }
            }
        }
    }

    private void saveReadArticleId() {
        // Every ID is written with a trailing "#", so {12, 34} becomes "12#34#" (HashSet order is
        // not fixed), and an empty set stores an empty string, which initReadArticle reads as
        // nothing.
        StringBuilder builder = new StringBuilder();
        Iterator<Long> iterator = mPastReadArticleId.iterator();
        while (iterator.hasNext()) {
            Long next = iterator.next();
            builder.append(next).append("#");
        }
        SPUtils.getInstance().putString("my_read_article_id", builder.toString());
        mPastReadArticleId.clear();
    }

    /**
     * lastID is 0 for the first page, otherwise the createTime of the last row shown; only
     * announcements need a bound village and a network check before requesting.
     */
    private void loadData(Long lastID) {
        if (isAnnouncement) {
            long villageId = ZJHApplication.getInstance().getVillageId();
            // A village ID of 0 means no property is bound, so no request is made and the bind
            // dialog is shown. onRefreshComplete is posted so it runs after the current call
            // returns, including when loadData is reached from the refresh listener.
            if (villageId == 0L) {
                dismissLoadingDialog();
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                showBindPropertyDialog(null);
                return;
            }
            // Without a network the refresh indicator is held for two seconds before it completes,
            // and a toast explains why.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                dismissLoadingDialog();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 2000);
                ToastUtils.showResToast(this, R.string.no_available_network);
                return;
            }

            // Both response paths go through success and error, so announcements and morning
            // papers are handled alike.
            BusinessApi.getInstance().getNoticeLists(villageId, lastID, PAGE_LIMIT, new ResponseCallback<VillageNoticeListBean>() {
                @Override
                public void onSuccess(VillageNoticeListBean response) {
                    success(response);
                }
                @Override
                public void onError(Request call, ResponseException e) {
                    error();
                }
            });
        } else {
            BusinessApi.getInstance().getMorningPapers(lastID, PAGE_LIMIT, new ResponseCallback<VillageNoticeListBean>() {
                @Override
                public void onSuccess(VillageNoticeListBean response) {
                    success(response);
                }
                @Override
                public void onError(Request call, ResponseException e) {
                    error();
                }
            });
        }

    }

    /**
     * The list starts empty with both pull directions enabled; success narrows the mode to
     * pull-down only once no further page exists.
     */
    private void initViewAndSetData() {
        mNoticeList = new ArrayList<>();
        mTouchReload = (LinearLayout) findViewById(R.id.dynamic_listview_empty);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new RefreshAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsPullDown = true;
                loadData(0L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsPullDown = false;
                // Paging uses the createTime of the last loaded row as the cursor; with no rows
                // there is nothing to page from, so the refresh is only completed.
                int size = mNoticeList.size();
                if (size > 0) {
                    VillageNoticeBean villageNoticeBean = mNoticeList.get(size - 1);
                    if (villageNoticeBean != null) {
                        loadData(Long.valueOf(villageNoticeBean.createTime));
                    }
                } else {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    });
                }
            }
        });

        mTouchReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is made visible again before refreshing, and a second refresh is not
                // started while one is running.
                dismissEmptyView();
                if (!mListView.isRefreshing()) {
                    mListView.autoRefresh();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts the list's header row as 0, so gotoNoticeDetailPage
                // shifts it by one; analytics records the order as position + 1.
                gotoNoticeDetailPage(position);

                Properties properties = new Properties();
                properties.put("order", position + 1);
                if (isAnnouncement)
                    AnalyticsHelper.fillCommonProperties(CommunityNoticeActivity.this, "home_tiandingnews_communitynoticemap", properties);
                else
                    AnalyticsHelper.fillCommonProperties(CommunityNoticeActivity.this, "home_tiandingnews_moriningpapermap", properties);
            }
        });
    }

    /**
     * Returns early once the activity is finishing, so views are not touched after it closes. A
     * null response shows the empty view without changing mNoticeList.
     */
    private void success(VillageNoticeListBean response) {
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        mListView.onRefreshComplete();

        if (response == null) {
            showEmptyView();
            return;
        }

        if (mIsPullDown) {
            mNoticeList.clear();
        }
        List<VillageNoticeBean> data = new ArrayList<>();
        // When rows is null nothing is appended and data stays empty, which also ends paging
        // below.
        if (response.getRows() != null) {
            data = response.getRows();
            mNoticeList.addAll(data);
        }

        mAdapter.notifyDataSetChanged();

        // With PAGE_LIMIT 15, a full page of 15 that brings the count to 30 of a total of 40 keeps
        // pull-up on; a page of 10, or 40 loaded of 40, turns it off.
        if (data.size() >= PAGE_LIMIT && mNoticeList.size() < response.getTotal()) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            //没有更多数据了
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if (mNoticeList.size() > 0) {
            dismissEmptyView();
        } else {
            showEmptyView();
        }
    }

    /**
     * On failure, rows that are already loaded stay visible; the empty view appears only when
     * nothing has been loaded.
     */
    private void error() {
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        mListView.onRefreshComplete();
        if (mNoticeList.isEmpty()) {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        mTouchReload.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void dismissEmptyView() {
        mTouchReload.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 is the header and is ignored. The view count is raised by one locally and the ID
     * is marked as read, so the row's count and seal update at once without a reload.
     */
    private void gotoNoticeDetailPage(int position) {
        if(position <= 0)
            return;
        VillageNoticeBean villageNoticeBean = mAdapter.getItem(position - 1);
        villageNoticeBean.setViews((villageNoticeBean.getViews() == null ? 0L : villageNoticeBean.getViews()) + 1);
        Long articleID = villageNoticeBean.articleID;
        mPastReadArticleId.add(articleID);
        mAdapter.notifyDataSetChanged();

        Intent intent = new Intent(this, WebBrowserActivity.class);
        // The detail URL ends with the article ID, and the user ID is appended as a parameter only
        // when a login with a non-null ID exists.
        String url = "https://webapp.community.example/village/Notice/detail/" + articleID;
        Map<String, Object> params = new HashMap<>();
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null) {
            Long userID = loginInfo.getUserID();
            if (userID != null)
                params.put("userID", userID);
        }
        intent.putExtra("extra_url", RequestParamsHelper.appendParams(url, params));
        startActivity(intent);
    }

    /**
     * Reads rows straight from mNoticeList, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class RefreshAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches return the list size, so an empty list yields 0 rows.
            return mNoticeList.size() == 0 ? 0 : mNoticeList.size();
        }

        @Override
        public VillageNoticeBean getItem(int position) {
            return mNoticeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, which saves looking up the child
            // views again.
            NoticeViewHolder holder = null;
            if (convertView == null) {
                holder = new NoticeViewHolder();
                convertView = View.inflate(CommunityNoticeActivity.this, R.layout.item_community_notice, null);
                holder.mTitle = (TextView) convertView.findViewById(R.id.tv_item_community_notice_title);
                holder.mContent = (TextView) convertView.findViewById(R.id.tv_item_community_notice_content);
                holder.mAuthor = (TextView) convertView.findViewById(R.id.tv_item_community_notice_author);
                holder.mDateAndTime = (TextView) convertView.findViewById(R.id.tv_item_community_notice_date);
                holder.mPic = (ImageView) convertView.findViewById(R.id.iv_item_community_notice_pic);
                holder.mSeal = (ImageView) convertView.findViewById(R.id.iv_item_community_notice_ic_seal);
                holder.mPropertyName = (TextView) convertView.findViewById(R.id.tv_item_community_notice_property_name);
                holder.mReadWholeText = (TextView) convertView.findViewById(R.id.tv_read_the_text_and_read_number);
                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder) convertView.getTag();
            }
            VillageNoticeBean data = getItem(position);
            if (data != null) {
                holder.mAuthor.setText(data.getAuthor() == null ? "" : data.getAuthor());
                holder.mTitle.setText(data.getTitle() == null ? "" : data.getTitle());
                holder.mContent.setText(data.getContent() == null ? "" : data.getContent());
                // The village name row is hidden when the name is null and shown otherwise.
                if (data.getVillageName() == null) {
                    holder.mPropertyName.setVisibility(View.GONE);
                } else {
                    holder.mPropertyName.setVisibility(View.VISIBLE);
                    holder.mPropertyName.setText(data.getVillageName() == null ? "" : data.getVillageName());
                }
                // createTime is parsed as seconds and multiplied by 1000 to give milliseconds for
                // formatting; an empty formatted result leaves the date view's text unchanged.
                String time = DateUtils2.formatFull(Long.valueOf(data.getCreateTime()) * 1000);
                if (!TextUtils.isEmpty(time)) {
                    holder.mDateAndTime.setText(time);
                }

                //有分享图片，显示；无则隐藏
                if (TextUtils.isEmpty(data.getThumbPic())) {
                    // Rows without a thumbnail collapse the image view so no stale picture from a
                    // recycled row shows.
                    holder.mPic.setVisibility(View.GONE);
                } else {
                    holder.mPic.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadPlain(data.getThumbPic(), holder.mPic);
                }

                //点击过的新闻添加印章
                if (mPastReadArticleId.contains(data.getArticleID())) {
                    // The seal is set both ways on every bind, because recycled rows may carry the
                    // previous row's state.
                    holder.mSeal.setVisibility(View.VISIBLE);
                } else {
                    holder.mSeal.setVisibility(View.GONE);
                }

                //查看
                long views = data.getViews() == null ? 0L : data.getViews().longValue();
                // A missing view count is shown as 0 in the formatted string.
                String s = String.format(getResources().getString(
                        R.string.read_whole_text_and_read_count), views);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
                // Both spans cover index 4 to the end, so the first four characters keep the
                // default style while the rest is drawn at 13sp in the given color.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(CommunityNoticeActivity.this, 13)), 4, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new
                        ForegroundColorSpan(ContextCompat.getColor(CommunityNoticeActivity.this, R.color.create_dynamic_text_color)), 4, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mReadWholeText.setText(spannableStringBuilder);
            }

            return convertView;
        }
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so getView binds data without
     * repeated findViewById calls.
     */
    private class NoticeViewHolder {
        private TextView mTitle, mContent, mAuthor, mDateAndTime, mPropertyName, mReadWholeText;
        private ImageView mSeal, mPic;
    }

}
