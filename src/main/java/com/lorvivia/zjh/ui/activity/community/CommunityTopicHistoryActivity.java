/*
 * Shows a paged list of community topics sent by the user passed in the "sender_bean" extra,
 * fetched fifteen at a time through BusinessApi. Pull-down resets the offset and marks the load as
 * a refresh, so the next successful response replaces the list. Pull-up appends from the current
 * offset. The refreshing flag and offset are shared between the pull-to-refresh listeners and the
 * response callback, and buildParams reads the sender, so initTitle must have set it before any
 * request. An empty or failed result swaps the list for a tappable empty panel that starts a fresh
 * load.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.bridge.CommunityTopicListBean;
import com.lorvivia.zjh.bridge.SenderInfoBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean;
import com.lorvivia.zjh.db.dao.CommunityMessageDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.BadgeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class CommunityTopicHistoryActivity extends BaseActivity {

    @BindView(R.id.prr_community_topic_history_list)
    PullToRefreshRecyclerView mTopicHistoryList;
    @BindView(R.id.ll_community_list_empty)
    LinearLayout mCommunityListEmpty;
    @BindView(R.id.tv_empty_text)
    TextView mEmptyText;
    /**
     * The adapter is built on this same list object, so the callback changes it in place and then
     * calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<CommunityTopicBean> topics = new ArrayList<>();
    private CommunityTopicAdapter adapter;
    /**
     * Start index for the next request: set to 0 on pull-down and advanced by 15 after each
     * successful page, so after two pages a pull-up asks for start 30.
     */
    private int offset;
    private SenderInfoBean sender;
    /**
     * When true, the next successful response clears topics and recomputes the empty view before
     * adding rows. When false, rows are appended. initData and pull-down set it; pull-up clears
     * it.
     */
    private boolean refreshing = false;

    /**
     * The limit of 15 must match the 15 used in onSuccess, both to detect the last page and to
     * advance offset; changing one without the other breaks paging.
     */
    private Map<String, Object> buildParams(long start) {
        Map<String, Object> params = new HashMap<>();
        params.put("village_id", ZJHApplication.getInstance().getVillageId());
        params.put("uid", sender.getUserID());
        params.put("type", 0);
        params.put("start", start);
        params.put("limit", 15);
        return params;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The activity cannot build requests without the sender, so a missing extra ends it with
        // an IllegalArgumentException.
        sender = getIntent().getParcelableExtra("sender_bean");
        if (sender == null) {
            throw new IllegalArgumentException("i need sender info!!! poor guy!");
        }
        // When viewing another user's history, only the nickname title is shown. For the logged-in
        // user's own history, the title also gets a right button to the new-message screen and an
        // unread badge.
        if (sender.getUserID().longValue() != ZJHApplication.getInstance().getLoginUserId()) {
            mTitleBuilder.setTitleText(sender.getNickname());
        } else {
            mTitleBuilder.setTitleBar(0, sender.getNickname(), R.drawable.icon_talk, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.title_ib_left:
                            finish();
                            break;
                        case R.id.title_ib_right:
                            Intent intent = new Intent(CommunityTopicHistoryActivity.this, CommunityNewMessageActivity.class);
                            intent.putExtra("message_type", false);
                            startActivity(intent);
                            // The badge is hidden as soon as the message screen is opened, without
                            // waiting for anything to be marked read.
                            mTitleBuilder.findView(R.id.bv_unread_msg).setVisibility(View.GONE);
                            break;
                    }
                }
            });
            // The badge count is the size of the DAO's unread list. A null or empty list leaves
            // the badge untouched, and any exception is only logged so the title still appears.
            try {
                List<CommunityMessageBean> beans = CommunityMessageDao.getInstance().queryUnreadForCurrentUser();
                if (beans != null && !beans.isEmpty()) {
                    BadgeView badgeView = (BadgeView) mTitleBuilder.findView(R.id.bv_unread_msg);
                    badgeView.setBadgeCount(beans.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_community_topic_history;
    }

    private void initData() {
        // Marks the coming load as a reset, so onSuccess clears old rows and re-evaluates the
        // empty view instead of appending.
        refreshing = true;
        mTopicHistoryList.autoRefresh();
    }

    private void initView() {
        ButterKnife.bind(this);
        setupList();
    }

    /**
     * 跳转到话题详情
     */
    private void openTopicDetail(CommunityTopicBean mTopic) {
        Intent intent = new Intent(this, CommunityTopicDetailActivity.class);
        intent.putExtra("topic_bean", mTopic);
        startActivity(intent);
    }

    private void setupList() {
        RecyclerView rv = mTopicHistoryList.getRefreshableView();
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new LinearDividerDecoration(this, 1, R.drawable.divider_rec_transparent_12dp));
        adapter = new CommunityTopicAdapter(this, topics);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes topics directly, which holds because the adapter displays
                // exactly this list.
                openTopicDetail(topics.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mTopicHistoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshing = true;
                // A refresh always restarts paging from the first row.
                offset = 0;
                loadTopics(offset);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // offset is left as the last success set it, so the request continues where the
                // previous page ended.
                refreshing = false;
                loadTopics(offset);
            }
        });
    }

    private void loadTopics(final long offset) {
        Map<String, Object> params = buildParams(offset);
        BusinessApi.getInstance().getCommunityTopicList(params, new ResponseCallback<CommunityTopicListBean>() {
            @Override
            public void onAfter() {
                // onAfter stops the refresh indicator for success and error alike. All three
                // callbacks return early once the activity is finishing, so they do not touch
                // views of a closing screen.
                if (isFinishing()) return;
                mTopicHistoryList.onRefreshComplete();
            }

            @Override
            public void onSuccess(CommunityTopicListBean communityTopicListBean) {
                if (isFinishing()) return;
                if (communityTopicListBean == null) return;
                List<CommunityTopicBean> beans = communityTopicListBean.getRows();
                if (beans == null) return;
                // Only a refreshing load clears the list and decides the empty view. An appended
                // page with no rows leaves the visible state as it is.
                if (refreshing) {
                    topics.clear();
                    showEmptyState(beans, R.string.never_published_topic);
                }
                topics.addAll(beans);
                // A short page is taken as the end of the data, so pull-up is switched off. For
                // example, 15 rows keeps both directions, while 7 rows leaves only pull-down.
                if (beans.size() < 15) {
                    mTopicHistoryList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mTopicHistoryList.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The field is qualified with the class name because the method parameter offset
                // shadows it. The field advances by the full page size whatever the row count.
                CommunityTopicHistoryActivity.this.offset += 15;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                if (isFinishing()) return;
                // Passing null always takes the empty branch, so any load error hides the list and
                // shows the error text, even when earlier pages were already loaded.
                showEmptyState(null, R.string.load_data_error);
            }
        });
    }

    /**
     * A null or empty list shows the empty panel with emptyRes and hides the list. Otherwise the
     * list is shown, and emptyRes goes unused.
     */
    private void showEmptyState(List<CommunityTopicBean> dataList, int emptyRes) {
        if (dataList == null || dataList.isEmpty()) {
            mCommunityListEmpty.setVisibility(View.VISIBLE);
            mTopicHistoryList.setVisibility(View.GONE);
            mEmptyText.setText(emptyRes);
        } else {
            mCommunityListEmpty.setVisibility(View.GONE);
            mTopicHistoryList.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ll_community_list_empty)
    public void clickEmptyView() {
        // Taps during a running load are ignored, so a second request cannot start alongside it.
        if (mTopicHistoryList.isRefreshing()) return;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, because autoRefresh acts on mTopicHistoryList.
        initView();
        initData();
    }
}
