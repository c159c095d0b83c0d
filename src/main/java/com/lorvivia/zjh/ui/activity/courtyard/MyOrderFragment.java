/*
 * Lists one type of the user's orders with paging. newInstance stores the type in the arguments
 * and onCreate reads it back. onCreateView only finds the views; onActivityCreated wires the
 * adapter, the load-more footer and pull-to-refresh, then starts loadOrders. loadOrders always
 * fetches from offset 0 and replaces the rows. onLoadMore appends the next page at an offset equal
 * to the rows already held. Both set the footer's visibility and the list's auto-load flag from
 * the reply's total.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.ui.view.recyclerview.TopSpacingDecoration;
import com.lorvivia.zjh.utils.WindowUtils;

import java.util.List;

import okhttp3.Request;

/**
 * One tab of MyOrderListActivity: the user's orders of one type (1 all, 2 to pay, 3 to send,
 * 4 to receive, 5 done), 10 a page, pulled to refresh and loaded further at the end of the list.
 * The view is built again when the activity refreshes its pager, which loads the list anew.
 */
public class MyOrderFragment extends BaseFragment implements CommonRecyclerView.OnLoadMoreListener {
    /**
     * Written by newInstance and read in onCreate; a fragment built without it falls back to type
     * 1.
     */
    private static final String ARG_ORDER_TYPE = "order_type";
    /**
     * Rows asked for per request, both for the first page and for each further page.
     */
    private static final int PAGE_SIZE = 10;

    private int orderType;
    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CommonRecyclerView recyclerView;
    private MyOrderAdapter adapter;
    private View loadMoreView;
    /**
     * Total set by the last first-page load; onLoadMore compares against each reply's own total
     * instead.
     */
    private int totalCount;

    public static Fragment newInstance(int orderType) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ORDER_TYPE, orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderType = getArguments().getInt(ARG_ORDER_TYPE, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        loadingLayout = view.findViewById(R.id.loading_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every item gets a 12 dp gap above it.
        recyclerView.addItemDecoration(new TopSpacingDecoration(WindowUtils.dpToPx(getActivity(), 12.0F)));
        // The adapter opens pages and dialogs through its context, the hosting MyOrderListActivity.
        adapter = new MyOrderAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        // Inflated against the list for its layout parameters but not attached; the adapter adds
        // it as the footer.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_loadmore, recyclerView, false);
        adapter.enableFooter();
        adapter.addFooterView(loadMoreView);
        // Hidden until a first page reports that more rows exist.
        loadMoreView.setVisibility(View.GONE);
        // A pull reloads from the first page without the full-screen loading view.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        // The full-screen loading state is shown only for this first load and for retries.
        loadingLayout.showLoading();
        loadOrders();
    }

    /**
     * Loads the first page; an empty list shows the empty view, a failure the error view with a
     * retry.
     */
    private void loadOrders() {
        BusinessApi.getInstance().getMyOrderList(ZJHApplication.getInstance().getLoginUserId(), orderType, 0, PAGE_SIZE,
                new ResponseCallback<MyOrderListBean>() {
                    @Override
                    public void onSuccess(MyOrderListBean data) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A fragment no longer attached to a live activity must not touch its
                        // views.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        List<MyOrderListBean.RowsBean> rows = data == null ? null : data.getRows();
                        // A null reply or zero rows shows the empty view and leaves the footer and
                        // auto-load as they were.
                        if (rows == null || rows.size() == 0) {
                            loadingLayout.showEmpty();
                            return;
                        }
                        totalCount = data.getTotal();
                        adapter.setItems(rows);
                        loadingLayout.showContent();
                        // With a total of 23 and 10 rows back, 10 < 23, so the footer shows and
                        // scrolling to the end loads more.
                        boolean more = rows.size() < totalCount;
                        loadMoreView.setVisibility(more ? View.VISIBLE : View.GONE);
                        recyclerView.setEnableAutoLoadMore(more);
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        swipeRefreshLayout.setRefreshing(false);
                        // The retry button returns to the loading view and runs the first-page
                        // load again.
                        loadingLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadingLayout.showLoading();
                                loadOrders();
                            }
                        });
                    }
                });
    }

    /**
     * Requests the next page from the number of rows loaded so far.
     */
    @Override
    public void onLoadMore() {
        // The offset is the count of rows already held: after 10 rows this asks for rows 10 to 19.
        BusinessApi.getInstance().getMyOrderList(ZJHApplication.getInstance().getLoginUserId(), orderType, adapter.getDataCount(), PAGE_SIZE,
                new ResponseCallback<MyOrderListBean>() {
                    @Override
                    public void onSuccess(MyOrderListBean data) {
                        // Rows are appended only while fewer than the reply's total are held, so a
                        // reply arriving after the list is complete adds nothing.
                        if (data != null && data.getRows() != null && adapter.getDataCount() < data.getTotal()) {
                            adapter.addItems(data.getRows());
                        }
                        // With a total of 23, holding 20 and receiving 3 gives 23, so the footer
                        // hides and auto-load stops; a null reply stops it too.
                        if (data == null || adapter.getDataCount() >= data.getTotal()) {
                            loadMoreView.setVisibility(View.GONE);
                            recyclerView.setEnableAutoLoadMore(false);
                        } else {
                            // More rows remain, so the footer stays and its state is set to 0.
                            adapter.setFootState(0);
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        // A failed page keeps the rows held and sets the footer state to 0, as
                        // after a page that left more.
                        adapter.setFootState(0);
                    }
                });
    }
}
