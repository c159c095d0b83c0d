/*
 * Shows a month-grouped reward history in a pull-to-refresh expandable list and fetches it page by
 * page from BusinessApi. onCreateView finds the views, then onActivityCreated builds the adapter,
 * wires the list and starts the first load. Pulling down or tapping the empty view sets
 * isRefreshing, so the next success replaces the list. Pulling up clears it and asks for the month
 * before the oldest shown record, so results are appended. Every success re-expands all groups and
 * switches between the list and the empty view.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WalletRewardBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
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

public class RewardHistoryFragment extends BaseFragment implements WalletView {
    private PullToRefreshExpandableListView listView;
    /**
     * The adapter holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<WalletRewardBean> rewards;
    private WalletRewardAdapter adapter;
    private boolean isReward;
    private BaseActivity activity;
    /**
     * True when the next successful load should replace the list instead of appending. It stays
     * false for the first load, when the list is still empty.
     */
    private boolean isRefreshing;
    private TextView emptyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs listView, which onCreateView has already set. It sends the first request
        // before the refresh listener is attached.
        initData();
        initListView();
    }

    private void initData() {
        rewards = new ArrayList<>();
        adapter = new WalletRewardAdapter(getActivity(), rewards, isReward, this);
        listView.setAdapter(adapter);
        showLoadingDialog();
        loadRewards("");
    }

    private void updateEmptyState(boolean isEmpty) {
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void initListView() {
        ExpandableListView eListView = listView.getRefreshableView();
        eListView.setGroupIndicator(null);
        eListView.setDivider(new ColorDrawable(Color.argb(0xFF, 0xE1, 0xE1, 0xE1)));
        eListView.setDividerHeight(AppUtils.dpToPx(getActivity(), 0.5F));
        eListView.setHeaderDividersEnabled(false);
        // Consuming every group click keeps months from collapsing, so they stay as expanded after
        // each load.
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
                loadRewards("");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                isRefreshing = false;
                // The cursor is the create time, in seconds, of the first row of the last group.
                // This needs at least one group with at least one row.
                int time = rewards.get(rewards.size() - 1).getRows().get(0).getCreate_time();
                Calendar last = Calendar.getInstance();
                // The int seconds value is multiplied by a long, so the millisecond result cannot
                // overflow int.
                last.setTimeInMillis(time * 1000L);
                // step back into the previous month
                last.set(Calendar.DAY_OF_MONTH, -1);
                // Calendar is lenient by default, so day -1 means two days before the first of the
                // month. A timestamp anywhere in March becomes a February date, and the format
                // gives February's year-month for the request.
                String lastMonth = DateUtils2.format(last.getTimeInMillis(), "yyyy-MM");
                loadRewards(lastMonth);

            }
        });
    }

    private void loadRewards(String lastRequestTime) {
        RequestParamsHelper.getCookie();
        // Without a network no request is made. The spinner and refresh indicator are stopped, and
        // the empty view, which doubles as a reload button, replaces the list.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            dismissLoadingDialog();
            listView.onRefreshComplete();
            updateEmptyState(true);
            ToastUtils.showTextToast(getContext(), "网络不可用!请检查网络");
            return;
        }
        BusinessApi.getInstance().getMyRewardsLists(isReward, lastRequestTime, 3, new ResponseCallback<List<WalletRewardBean>>() {
            @Override
            public void onSuccess(List<WalletRewardBean> result) {
                // The dialog, refresh indicator and list visibility are reset before the finishing
                // and null check, so they are cleared even when the result is dropped.
                dismissLoadingDialog();
                updateEmptyState(false);
                listView.onRefreshComplete();
                if (activity.isFinishing() || result == null) return;
                if (isRefreshing) {
                    rewards.clear();
                    adapter.notifyDataSetChanged();
                }

                if (result != null) {
                    rewards.addAll(result);
                    adapter.notifyDataSetChanged();

                    // An empty page switches the list to pull-down only, so no older month is
                    // requested until a later load returns rows again.
                    if (result.size() > 0) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.getRefreshableView().expandGroup(i);
                }

                boolean isEmpty = rewards.size() > 0 ? false : true;
                updateEmptyState(isEmpty);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Any error swaps the list for the reload view, even when earlier pages are
                // already shown.
                dismissLoadingDialog();
                updateEmptyState(true);
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set, as newInstance does. If the key is missing, getBoolean returns
        // false.
        isReward = getArguments().getBoolean("IS_REWARD");
        activity = (BaseActivity) getActivity();
        View view = View.inflate(getActivity(), R.layout.fragment_wallet_history, null);
        listView = (PullToRefreshExpandableListView) view.findViewById(R.id.ptrl_my_wallet_history);
        emptyView = (TextView) view.findViewById(R.id.tv_wallet_touch_reload);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefreshing = true;
                showLoadingDialog();
                loadRewards("");
            }
        });
        return view;
    }

    public static RewardHistoryFragment newInstance(boolean isReward) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_REWARD", isReward);
        RewardHistoryFragment fragment = new RewardHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These implement WalletView, so the adapter can show or hide this fragment's loading dialog.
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
