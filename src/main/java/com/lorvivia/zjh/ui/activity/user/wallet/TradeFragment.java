/*
 * Shows the wallet trade history grouped by month, loaded from BusinessApi in pages and drawn by
 * TradeAdapter in a pull-to-refresh expandable list. It follows the same replace-or-append scheme
 * as the rewards screen, driven by isRefreshing. Here the adapter is built and the first load
 * starts inside onCreateView, and list requests show no loading dialog. The dialog appears only
 * when the adapter opens an order.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WalletTradeBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

public class TradeFragment extends BaseFragment implements WalletView {
    private PullToRefreshExpandableListView listView;
    private List<WalletTradeBean> trades;
    private TradeAdapter adapter;
    private boolean isRefreshing;
    private TextView emptyView;

    /**
     * The first request goes out before initListView attaches the refresh listener.
     */
    private void initData() {
        trades = new ArrayList<>();
        adapter = new TradeAdapter(getActivity(), trades, this);
        listView.setAdapter(adapter);
        loadTrades("");
    }

    private void updateEmptyState(boolean isEmpty) {
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void initListView() {
        // Unlike the rewards list, this one keeps the default group indicator.
        ExpandableListView eListView = listView.getRefreshableView();
        eListView.setDivider(new ColorDrawable(Color.argb(0xFF, 0xE1, 0xE1, 0xE1)));
        eListView.setDividerHeight(AppUtils.dpToPx(getActivity(), 0.5F));
        eListView.setHeaderDividersEnabled(false);
        // Returning true swallows group clicks, so months cannot be collapsed.
        eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                isRefreshing = true;
                loadTrades("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                isRefreshing = false;
                // Create times here are strings. A missing or non-numeric value ends the pull-up
                // without a request, and the refresh indicator must still be completed or it keeps
                // spinning.
                String time = trades.get(trades.size() - 1).getRows().get(0).getCreate_time();
                if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
                    listView.onRefreshComplete();
                    return;
                }
                Calendar last = Calendar.getInstance();
                last.setTimeInMillis(Long.valueOf(time) * 1000L);
                // step back into the previous month
                last.set(Calendar.DAY_OF_MONTH, -1);
                String lastMonth = DateUtils2.format(last.getTimeInMillis(), "yyyy-MM");
                loadTrades(lastMonth);
            }
        });
    }

    private void loadTrades(String lastMonth) {
        // Offline, no request is made, and the reload view replaces the list.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            updateEmptyState(true);
            ToastUtils.showTextToast(getContext(), "网络不可用!请检查网络");
            listView.onRefreshComplete();
            return;
        }
        BusinessApi.getInstance().getWalletTradeRecords(lastMonth, 10, new ResponseCallback<List<WalletTradeBean>>() {
            @Override
            public void onSuccess(List<WalletTradeBean> result) {
                // The callback can arrive after the screen is gone, so it returns before any view
                // work if the fragment is detached or its activity is finishing.
                if (getActivity() == null || getActivity().isFinishing()) return;
                updateEmptyState(false);
                listView.onRefreshComplete();
                if (isRefreshing) {
                    trades.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty page switches to pull-down only until a later load finds rows.
                if (result.size() > 0) {
                    trades.addAll(result);
                    adapter.notifyDataSetChanged();
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // Expanding every group after each load, together with the swallowed group clicks,
                // keeps all months open.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.getRefreshableView().expandGroup(i);
                }

                boolean isEmpty = trades.size() > 0 ? false : true;
                updateEmptyState(isEmpty);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // On error the reload view hides the list, even if earlier pages were loaded.
                updateEmptyState(true);
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_wallet_trading, null);
        listView = (PullToRefreshExpandableListView) view.findViewById(R.id.wallet_trading_lv);
        emptyView = (TextView) view.findViewById(R.id.tv_wallet_touch_reload);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefreshing = true;
                loadTrades("");
            }
        });
        // initData runs first, so the adapter is set before the list is configured.
        initData();
        initListView();
        return view;
    }

    public static TradeFragment newInstance() {
        return new TradeFragment();
    }

    /**
     * Reached from TradeAdapter's order click through WalletView.
     */
    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }
}
