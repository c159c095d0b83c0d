/*
 * Shows the wallet's full bill list and its flower and knife totals, loading pages of rows from
 * BusinessApi into a pull-to-refresh list. Every onResume and every tap on the empty view calls
 * initData, which replaces the row list and adapter and loads starting from the current time.
 * Pulling down reloads from the current time, and pulling up requests a page ending at the last
 * shown row's create time. The fragment also implements WalletView so the adapter's detail clicks
 * can show and hide its loading dialog.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WalletAllBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

/**
 * @Description: 我的钱包-"全部"列表
 */
public class WalletAllFragment extends BaseFragment implements WalletView {
    private PullToRefreshListView listView;
    private WalletAllAdapter adapter;
    private List<WalletAllBean.RowsBean> rows;
    /**
     * Read in onSuccess to decide whether to clear rows before appending. Only pull-down sets it
     * to true, and pull-up sets it back to false.
     */
    private boolean isRefreshing;//是否正在刷新数据,针对下拉刷新
    private TextView totalView;
    private TextView emptyView;
    /**
     * Totals from the latest successful response, displayed in totalView.
     */
    private float flowerSum;
    private int knifeSum;

    public WalletAllFragment() {
        // Required empty public constructor
    }

    public static WalletAllFragment newInstance() {
        return new WalletAllFragment();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_wallet_all, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.wallet_all_lv);
        totalView = (TextView) view.findViewById(R.id.flower_total_tv);
        emptyView = (TextView) view.findViewById(R.id.tv_wallet_touch_reload);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        setupRefresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // A new list and adapter each time drop all old rows. loadWallet compares against this
        // list to discard responses from earlier loads.
        rows = new ArrayList<>();
        adapter = new WalletAllAdapter(getActivity(), rows, this);

        listView.setAdapter(adapter);

        // Current time in seconds, narrowed to an int to serve as the end time; for example,
        // 1,700,000,000,000 ms becomes 1,700,000,000.
        long startTimeLong = Calendar.getInstance().getTimeInMillis() / 1000;
        loadWallet(new Long(startTimeLong).intValue());

    }

    private void showEmpty(boolean isShow) {
        listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setupRefresh() {
        // BOTH enables pull-down and pull-up. onSuccess narrows it to PULL_FROM_START when a page
        // comes back empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                long startTimeLong = Calendar.getInstance().getTimeInMillis() / 1000;
                loadWallet(new Long(startTimeLong).intValue());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = false;
                // Pull-up needs at least one row to read the last create time from.
                if (rows == null || rows.size() == 0) return;
                // The last row in the list gives the end time for the next page.
                int endCreateTime = rows.get(rows.size() - 1).getCreate_time();
                loadWallet(endCreateTime);
            }
        });
    }

    private void loadWallet(int endTime) {
        // Without a network, the list is hidden, the empty view is shown and the refresh spinner
        // is stopped, so the user can tap to retry.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showEmpty(true);
            ToastUtils.showTextToast(getContext(), "网络不可用!请检查网络");
            listView.onRefreshComplete();
            return;
        }
        // Captures the list this request belongs to. If initData has replaced rows by the time the
        // response arrives, the response is ignored.
        final List<WalletAllBean.RowsBean> requestRows = rows;
        BusinessApi.getInstance().getWalletAllRecords(endTime, 8, new ResponseCallback<WalletAllBean>() {
            @Override
            public void onSuccess(WalletAllBean bean) {
                // Runs before the activity check; showEmpty at the end of this method then settles
                // visibility from the final row count.
                showEmpty(false);
                listView.onRefreshComplete();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (bean == null || requestRows != rows) return;
                flowerSum = bean.getFlower_sum();
                knifeSum = bean.getKnife_sum();
                totalView.setText(String.format(getString(R.string.flower_total_str), AppUtils.formatFloat(flowerSum), knifeSum));
                // A pull-down clears the old rows so the new page replaces them instead of being
                // appended.
                if (isRefreshing) {
                    rows.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty page turns off pull-up, and a later non-empty page restores BOTH.
                if (bean.getRows().size() > 0) {
                    rows.addAll(bean.getRows());
                    adapter.notifyDataSetChanged();//数据有更新时通知adapter
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                showEmpty(rows.size() <= 0);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Any request error hides the list, shows the tap-to-reload view and stops the
                // spinner.
                showEmpty(true);
                listView.onRefreshComplete();
            }
        });
    }
}
