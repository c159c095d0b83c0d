/*
 * Shows a paged list of articles for one article status inside a pull-to-refresh RecyclerView that
 * is created in code and added to a bound container. Loading starts lazily through lazyLoadData
 * and continues on each pull-up. Each reply is appended to mArticles and pushed to the adapter, or
 * the empty view is shown when the first page has nothing. mPage holds an offset equal to the
 * number of articles already loaded, and reloadArticles resets it to zero. A preference listener,
 * registered in initData and removed in onDestroy, reloads the list when the default village
 * changes.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ArticleListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.LazyLoadFragment;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ArticleListFragment extends LazyLoadFragment {
    Unbinder mUnbinder;

    @BindView(R.id.ll_empty_container)
    LinearLayout mLlEmptyContainer;
    @BindView(R.id.sv_empty_view)
    NestedScrollView mEmptyView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.rl_article_list_container)
    RelativeLayout mContainer;

    private PullToRefreshRecyclerView mRefreshView;
    private RecyclerView mRecyclerView;
    private ArticleListAdapter mAdapter;

    /**
     * Read from the arguments in initView and sent with every request.
     */
    private int mArticleStatus;
    private List<ArticleListBean.RowsBean> mArticles = new ArrayList<>();
    /**
     * Offset of the first article to request, not a page number. It is 0 for the first request,
     * then the count already loaded.
     */
    private int mPage = 0;
    /**
     * Rows requested per call; a shorter reply marks the end of the list.
     */
    private int mPageSize = 5;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_article_list;
    }

    private void setupRefresh() {
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Uses the loaded count as the next offset, so after two full pages of 5 the next
                // request starts at 10.
                mPage = mArticles.size();
                loadArticles(0);
            }
        });
    }

    private void loadArticles(int articleType) {
        // Without a network nothing is requested and the current views are left unchanged.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        // The village id is read on every call, so a changed default village takes effect on the
        // next request.
        long villageId = ZJHApplication.getInstance().getVillageId();
        BusinessApi.getInstance().getArticleList(villageId, mArticleStatus, mPage, mPageSize, articleType, new ResponseCallback<ArticleListBean>() {
            @Override
            public void onSuccess(ArticleListBean data) {

                // Unbinding nulls the bound views, so a reply that arrives after the view is gone
                // is dropped here.
                if (mEmptyView == null) {
                    return;
                }
                // A reply for offset 0 replaces the list instead of adding to it.
                if (mPage == 0) {
                    mArticles.clear();
                }
                mRefreshView.onRefreshComplete();
                mRefreshView.setVisibility(View.VISIBLE);
                // A null body on the first page shows the empty view and hides the list. On later
                // pages it is ignored apart from ending the refresh.
                if (data == null) {
                    if (mPage == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mLlEmptyContainer.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mRefreshView.setVisibility(View.GONE);
                    }
                    return;
                }
                List<ArticleListBean.RowsBean> articles = data.getRows();
                // An empty later page stops pull-up and redraws the existing articles marked as
                // last.
                if (articles == null || articles.size() == 0) {
                    if (mPage == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mLlEmptyContainer.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mRefreshView.setVisibility(View.GONE);
                    } else {
                        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mAdapter.setData(mArticles, true, getActivity());
                    }
                    return;
                }
                boolean isLast = false;
                // Fewer rows than mPageSize means no more pages. With size 5, a reply of 3
                // disables pull-up and tells the adapter it has the last page.
                if (articles.size() < mPageSize) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                    isLast = true;
                }
                mArticles.addAll(articles);
                mEmptyView.setVisibility(View.GONE);
                mAdapter.setData(mArticles, isLast, getActivity());
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                // Errors on later pages only end the refresh animation and keep the loaded list
                // visible.
                mRefreshView.onRefreshComplete();
                if (mPage == 0 && mEmptyView != null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mLlEmptyContainer.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mRefreshView.setVisibility(View.GONE);
                }
            }

        });
    }

    public static ArticleListFragment newInstance(int articleStatus) {
        Bundle args = new Bundle();
        // Stored as a Serializable Integer and unboxed back to int in initView.
        args.putSerializable("ARTICLE_STATUS", articleStatus);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        SPUtils.getInstance().addOnPrefsChangedListener(mPrefsListener);
    }

    @Override
    protected void initView(View root) {
        mUnbinder = ButterKnife.bind(this, root);
        // The refresh view is built in code and added to the bound container, so ButterKnife must
        // bind before it.
        mRefreshView = new PullToRefreshRecyclerView(getActivity());
        mRefreshView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mContainer.addView(mRefreshView);

        // Only pull-from-end is enabled, so loading more is driven by pulling up at the end of the
        // list.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRecyclerView = mRefreshView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mArticleStatus = (int) getArguments().getSerializable("ARTICLE_STATUS");
        mAdapter = new ArticleListAdapter(mArticleStatus);

        mRecyclerView.setAdapter(mAdapter);

        setupRefresh();
    }


    @Override
    protected void lazyLoadData() {
        loadArticles(0);
    }

    /**
     * Restores pull-up, which an earlier last page may have disabled, then clears the list and
     * restarts from offset 0 with the given article type.
     */
    public void reloadArticles(int articleType) {
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mArticles.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 0;
        loadArticles(articleType);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SPUtils.getInstance().removeOnPrefsChangedListener(mPrefsListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which the null checks in the load callback rely on.
        mUnbinder.unbind();
    }

    private SPUtils.OnPrefsChangedListener mPrefsListener = new SPUtils.OnPrefsChangedListener() {

        @Override
        public void onPrefsChanged(SharedPreferences sharedPreferences, String key) {
            // Only the default village key triggers a reload; other keys are ignored.
            if ("default_village".equals(key)) {
                reloadArticles(0);
            }
        }
    };

    /**
     * Ignored until initView has created the refresh view.
     */
    public void setScrollState(PullToRefreshRecyclerView.ScrollState scrollState) {
        if (mRefreshView == null) {
            return;
        }
        mRefreshView.setScrollState(scrollState);
    }
}
