/*
 * Lists a room's payment records in pages of 10, with pull-down refresh and paging driven by
 * scrolling. onCreate reads the room and user, wires up the swipe-refresh and list views, adds a
 * hidden load-more footer, shows the loading state and calls loadRecords. loadRecords asks for the
 * page at offset 0 and replaces the adapter's items. onLoadMore asks from the current item count
 * and appends. Both compare the count with the server's total to decide whether the footer and
 * auto paging stay on.
 */
package com.lorvivia.zjh.ui.activity.property.payment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PaymentRecordListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

import okhttp3.Request;

public class PaymentRecordActivity extends BaseActivity implements CommonRecyclerView.OnLoadMoreListener {
    @BindView(R.id.recycler_view)
    CommonRecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private long userId;
    private PaymentRecordAdapter adapter;
    private View loadMoreView;
    /**
     * Only load-more responses set this total, and the end check in the scroll listener reads it.
     */
    private int totalCount;
    /**
     * Stays 0 when the intent carries no room_id string.
     */
    private int roomId;

    private View createLoadMoreView() {
        return LayoutInflater.from(this).inflate(R.layout.listitem_loadmore, mRecyclerView, false);
    }

    private void loadRecords() {
        // The footer is hidden during a fresh first-page load, and the response decides whether it
        // comes back.
        loadMoreView.setVisibility(View.GONE);

        BusinessApi.getInstance().getAboutBills(userId, 0,10, roomId, new ResponseCallback<PaymentRecordListBean
                >() {


            @Override
            public void onSuccess(PaymentRecordListBean paymentRecordListBean) {
                swipeRefreshLayout.setRefreshing(false);

                if (isFinishing()) {
                    return;
                }
                List<PaymentRecordListBean.RowsBean> rows = paymentRecordListBean.getRows();
                // A null or empty page shows the empty state and leaves the adapter's earlier
                // items in place.
                if (rows == null || rows.size() == 0) {
                    mLoadingLayout.showEmpty();
                    return;
                }

                adapter.setItems(paymentRecordListBean.getRows());
                mLoadingLayout.showContent();

                // For example, 10 rows of a total of 25 keep the footer and auto paging on, while
                // 7 rows of 7 turn both off; more rows than the total match neither branch.
                if (rows.size() == paymentRecordListBean.getTotal()) {
                    loadMoreView.setVisibility(View.GONE);
                    mRecyclerView.setEnableAutoLoadMore(false);
                } else if (rows.size() < paymentRecordListBean.getTotal()) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    adapter.setFootState(0);
                    mRecyclerView.setEnableAutoLoadMore(true);
                }
            }

            @Override
            public void onError(okhttp3.Request call, ResponseException e) {
                mLoadingLayout.showError();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (loadMoreView.getVisibility() == View.GONE) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
        // Asks for the next page starting at the adapter's current item count, for example 10
        // after the first page.
        BusinessApi.getInstance().getAboutBills(userId, adapter.getDataCount(),10, roomId, new
                ResponseCallback<PaymentRecordListBean>() {
                    @Override
                    public void onSuccess(PaymentRecordListBean paymentRecordListBean) {
                        int currCount = adapter.getDataCount();
                        totalCount = paymentRecordListBean.getTotal();
                        // Rows are appended only while fewer than the total are held; with a total
                        // of 25 the count goes 10, 20, 25, and at 25 the footer is hidden and auto
                        // paging stops.
                        if (currCount < totalCount) {
                            List<PaymentRecordListBean.RowsBean> records = paymentRecordListBean.getRows();
                            adapter.addItems(records);
                        }

                        //滑动到总数据足够的时候移除footview，设置无更多数据状态
                        if (adapter.getDataCount() == totalCount) {
                            loadMoreView.setVisibility(View.GONE);
                            mRecyclerView.setEnableAutoLoadMore(false);
                        } else {
                            adapter.setFootState(0);
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        // A failed page only resets the footer state and leaves the held rows as
                        // they are.
                        adapter.setFootState(0);
                    }
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("缴费记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("room_id") != null) {
                // A room_id that is not a number makes Integer.valueOf throw
                // NumberFormatException.
                roomId = Integer.valueOf(getIntent().getStringExtra("room_id"));
            }

        }
        userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, android.R.color.holo_red_light, android.R.color
                .holo_orange_light, android.R.color.holo_green_light);
        //根据屏幕密度，设置下拉刷新指示器的位置
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //刷新listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerMethodName());
                loadRecords();
            }
        });
        //设置显示模式
        LinearLayoutManager manager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(manager);

        LinearDividerDecoration linearDividerDecoration = new LinearDividerDecoration(this, 1);
        linearDividerDecoration.setLeftOffset(33);
        mRecyclerView.addItemDecoration(linearDividerDecoration);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnLoadMoreListener(this);
        adapter = new PaymentRecordAdapter(this);
        mRecyclerView.setAdapter(adapter);
        loadMoreView = createLoadMoreView();
        // The footer is enabled before the load-more view is added to it; the view starts hidden,
        // with auto paging on, until the first page shows whether more rows exist.
        if (!adapter.isFooterEnabled()) {
            adapter.enableFooter();
        }
        adapter.addFooterView(loadMoreView);
        mRecyclerView.setEnableAutoLoadMore(true);
        loadMoreView.setVisibility(View.GONE);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstTop;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firstTop = recyclerView.getChildAt(0).getTop();
                } else {
                    firstTop = 0;
                }

                // Refresh is on only while the first visible child's top is at or below the list's
                // top edge, so a pull-down in the middle of the list scrolls instead of
                // refreshing.
                swipeRefreshLayout.setEnabled(firstTop >= 0);

                // The end is reached when the last visible position counts every row, header and
                // footer; for example 25 rows, 0 headers and 1 footer give position 25. The
                // no-more toast applies only to totals above one page of 10 and fires on every
                // matching scroll event.
                if (mRecyclerView.getLastVisiblePosition() + 1 == totalCount + adapter.getHeaderCount() + adapter.getFooterCount() && totalCount > 10) {
                    ToastUtils.showTextToast(PaymentRecordActivity.this, "没有更多了");
                }
            }
        });

        // The loading state stays until the first response switches it to content, empty or error.
        mLoadingLayout.showLoading();

        loadRecords();

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_payment_record;
    }
}
