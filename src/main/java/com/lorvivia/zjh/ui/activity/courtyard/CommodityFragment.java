/*
 * Shows a paged commodity list for a category, with pull-to-refresh, scroll-triggered loading of
 * further pages, and shortcuts to the user's collection and order screens. onCreateView binds the
 * views and click listeners. onActivityCreated then configures the swipe layout, recycler, adapter
 * and hidden footer, and calls reloadData to clear the list and fetch the first page. refresh and
 * onLoadMore request 10 rows at a time through BusinessApi and share the total field. From that
 * total they set the adapter's footer state and decide whether auto load-more stays on. A
 * RESULT_OK from the collection screen reloads everything.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommodityListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

import okhttp3.Request;

public class CommodityFragment extends BaseFragment
        implements CommonRecyclerView.OnLoadMoreListener, View.OnClickListener {

    @BindView(R.id.recycler_view) CommonRecyclerView mRecyclerView;

    @BindView(R.id.loading_layout) LoadingLayout mLoadingLayout;

    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.my_collection_layout) LinearLayout mMyCollectionLayout;

    @BindView(R.id.my_order_layout) LinearLayout mMyOrderLayout;

    @BindView(R.id.my_collection_tv) TextView mMyCollectionTv;

    private CourtyardListAdapter adapter;

    private View footerView;

    /**
     * Category sent as the first argument of every list request.
     */
    private int categoryId;

    //总数量
    private int total;

    /**
     * Fetches the first page after reloadData, passing the adapter's current item count where
     * refresh passes 0.
     */
    private void loadFirstPage() {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
        BusinessApi.getInstance()
                .getCommodityList(categoryId, 0, adapter.getDataCount(), 10, new ResponseCallback<CommodityListBean>() {
                    @Override
                    public void onSuccess(CommodityListBean data) {
                        // The view work below needs a live host activity for getString and the
                        // MainActivity cast, so responses arriving after it is gone are dropped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        total = data.getTotal();
                        mMyCollectionTv.setText(getString(R.string.my_collection_count, data.getCollect_num()));

                        List<CommodityListBean.RowsBean> items = data.getRows();
                        // Null or empty rows show the empty state, and also reveal the bottom bar
                        // when MainActivity reports the youxuan page as selected.
                        if (items == null || items.size() == 0) {
                            if (((MainActivity) getActivity()).isYouxuanPageSelected()) {
                                ((MainActivity) getActivity()).setCourtyardBottomBarVisible(true);
                            }
                            mLoadingLayout.showEmpty();
                            return;
                        }
                        if (((MainActivity) getActivity()).isYouxuanPageSelected()) {
                            ((MainActivity) getActivity()).setCourtyardBottomBarVisible(true);
                        }

                        adapter.setItems(items);

                        mLoadingLayout.showContent();

                        footerView.setVisibility(View.VISIBLE);
                        // Example: total 7 with 7 rows gives footer state 2 and auto-load off;
                        // total 25 with 10 rows gives state 0 and auto-load on. If more rows come
                        // back than total, neither branch runs and the footer keeps its previous
                        // state.
                        if (items.size() == data.getTotal()) {//显示 已加载完毕
                            mRecyclerView.setEnableAutoLoadMore(false);
                            adapter.setFootState(2);
                        } else if (items.size() < data.getTotal()) {//显示 点击加载更多
                            adapter.setFootState(0);
                            mRecyclerView.setEnableAutoLoadMore(true);
                        }

                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        // Only the error state is shown; the footer and auto-load flag are left as
                        // they were.
                        mLoadingLayout.showError();
                    }
                });
    }

    /**
     * Inflated with the recycler as parent so layout params resolve, but not attached, because the
     * adapter adds it as a footer; its tag carries a message string.
     */
    private View createFooterView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.listitem_loadmore, mRecyclerView, false);
        view.setTag("暂时就这么多了，更多好货在筹备.");
        return view;
    }

    /**
     * Pull-to-refresh handler: hides the footer and requests rows from 0, replacing the adapter
     * contents on success.
     */
    private void refresh() {
        footerView.setVisibility(View.GONE);
        BusinessApi.getInstance()
                .getCommodityList(categoryId, 0, 0, 10, new ResponseCallback<CommodityListBean>() {
                    @Override
                    public void onSuccess(CommodityListBean data) {
                        // The spinner is stopped before the activity check so it never stays
                        // spinning, even when the rest is skipped.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        total = data.getTotal();
                        mMyCollectionTv.setText(getString(R.string.my_collection_count, data.getCollect_num()));

                        List<CommodityListBean.RowsBean> items = data.getRows();
                        if (items == null || items.size() == 0) {
                            if (((MainActivity) getActivity()).isYouxuanPageSelected()) {
                                ((MainActivity) getActivity()).setCourtyardBottomBarVisible(true);
                            }
                            mLoadingLayout.showEmpty();
                            return;
                        }
                        // Unlike loadFirstPage, a non-empty result here does not touch the bottom
                        // bar.
                        adapter.setItems(data.getRows());
                        mLoadingLayout.showContent();
                        footerView.setVisibility(View.VISIBLE);
                        if (items.size() == data.getTotal()) {//显示 已加载完毕
                            mRecyclerView.setEnableAutoLoadMore(false);
                            adapter.setFootState(2);
                        } else if (items.size() < data.getTotal()) {//显示 点击加载更多
                            adapter.setFootState(0);
                            mRecyclerView.setEnableAutoLoadMore(true);
                        }

                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        mLoadingLayout.showError();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Clears the adapter and shows the loading state before the first page is requested; used at
     * startup and after results 151 or 152.
     */
    private void reloadData() {
        adapter.setItems(null);
        mLoadingLayout.showLoading();
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
        // The footer may have been hidden by refresh, so it is shown again to display its loading
        // state.
        if(footerView.getVisibility() == View.GONE) {
            footerView.setVisibility(View.VISIBLE);
        }
        BusinessApi.getInstance()
                .getCommodityList(categoryId, 0, adapter.getDataCount(), 10, new ResponseCallback<CommodityListBean>() {
                    @Override
                    public void onSuccess(CommodityListBean data) {
                        int size = adapter.getDataCount();
                        total = data.getTotal();
                        // Rows are appended only while fewer than total are held. Example: 20
                        // held, total 25, 5 returned gives 25, which matches total, so the end
                        // state follows.
                        if (size < total) {
                            List<CommodityListBean.RowsBean> items = data.getRows();
                            adapter.addItems(items);
                        }

                        if (adapter.getDataCount() == total) {//显示 已加载完毕
                            footerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setEnableAutoLoadMore(false);
                            adapter.setFootState(2);
                        } else {
                            adapter.setFootState(0);
                        }

                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        // Returns the footer to state 0, the same state used while more rows
                        // remain.
                        adapter.setFootState(0);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner's end offset is 24dp converted to pixels, e.g. 48px on a density-2 screen.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + "invoke onRefresh...");
                refresh();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CourtyardListAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnLoadMoreListener(this);

        footerView = createFooterView();
        // The footer is enabled only when it is not already on, and is then added hidden.
        // Auto-load stays on until the first page shows whether more rows exist.
        if (!adapter.isFooterEnabled()) {
            adapter.enableFooter();
        }
        adapter.addFooterView(footerView);
        mRecyclerView.setEnableAutoLoadMore(true);
        footerView.setVisibility(View.GONE);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty recycler counts as top 0, so pull-to-refresh stays enabled; once the
                // first child scrolls above the top, its negative top disables it.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0
                                : recyclerView.getChildAt(0).getTop();
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + topRowVerticalPosition);
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                // Header and footer rows are added to total so the check matches adapter
                // positions. Example: total 25, no header, one footer gives a target of 26,
                // reached when the last visible position is 25. Lists of 10 or fewer rows never
                // show the toast.
                int lastPosition = adapter.getHeaderCount() + adapter.getFooterCount();
                if (mRecyclerView.getLastVisiblePosition() + 1 == (total + lastPosition) && total > 10) {
                    ToastUtils.showTextToast(getContext(), "没有更多了");
                }

            }
        });
        reloadData();
    }

    /**
     * Request code 151 is the collection screen opened from onClick; a RESULT_OK for 151 or 152
     * rebuilds the list from scratch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerMethodName()
                + " requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 151:
            case 152:
                if (resultCode == Activity.RESULT_OK) {
                    reloadData();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that AppUtils judges too fast get a toast and are otherwise ignored.
        if (AppUtils.isFastClick()) {
            ToastUtils.showTextToast(getActivity(), "点击太快");
            return;
        }
        switch (view.getId()) {
            case R.id.my_collection_layout:
                // Started for result so that returning with RESULT_OK reloads the list; the order
                // list below has no result handling.
                startActivityForResult(new Intent(getActivity(), MyCollectionActivity.class), 151);
                break;
            case R.id.my_order_layout:
                getActivity().startActivity(new Intent(getActivity(), MyOrderListActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here so the fields are set before onActivityCreated uses them.
        View view = inflater.inflate(R.layout.fragment_commodity, container, false);
        ButterKnife.bind(this, view);
        mMyCollectionLayout.setOnClickListener(this);
        mMyOrderLayout.setOnClickListener(this);
        return view;
    }

    /**
     * Tag used for this fragment's log lines.
     */
    public static final String TAG = CommodityFragment.class.getSimpleName();

}
