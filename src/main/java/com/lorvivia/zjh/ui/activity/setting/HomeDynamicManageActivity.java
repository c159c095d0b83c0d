/*
 * Lists the home-screen dynamic cards the user has not received yet and lets each one be turned on
 * with a single tap. initData fetches all cards from the business API, keeps only those whose
 * is_receive is 0 in dynamicList, and refreshes the adapter, which reads that same list. An empty
 * result swaps the description for a no-data panel. Pull-to-refresh repeats the fetch, but only
 * when the network is available. onCreate must bind the views and then build the adapter in
 * initView before initData runs, because the fetch callback calls adapter.notifyDataSetChanged.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.MainCardDynamicBean;
import com.lorvivia.zjh.db.dao.MainServiceCardDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HomeDynamicManageActivity extends BaseActivity {

    @BindView(R.id.tv_home_dynamic_descripe)
    TextView mTvHomeDynamicDescripe;
    @BindView(R.id.rcv_home_dynamic_manage)
    RecyclerView mRcvHomeDynamicManage;
    @BindView(R.id.swipe_home_dynamic)
    SwipeRefreshLayout mSwipeHomeDynamic;
    @BindView(R.id.ll_home_dynamic_des)
    LinearLayout mLLNoData;
    @BindView(R.id.view_space)
    View mSpace;
    private DynamicAdapter adapter;

    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place and
     * never reassigned.
     */
    private List<MainCardDynamicBean> dynamicList = new ArrayList<MainCardDynamicBean>();


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.home_dynamic_manage);
    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_home_dynamic_manage;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initData();
        setupRefresh();
    }

    /**
     * Without a network the spinner is stopped at once, because no request is sent and so no
     * callback would ever stop it.
     */
    private void setupRefresh() {
        mSwipeHomeDynamic.setColorSchemeColors(getResources().getColor(R.color.blue));
        mSwipeHomeDynamic.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(HomeDynamicManageActivity.this)) {
                    initData();
                } else {
                    mSwipeHomeDynamic.setRefreshing(false);
                }

            }
        });
    }

    /**
     * 没有数据的情况
     *
     * @param isNoData
     */
    private void showNoData(boolean isNoData) {
        // Passing true hides the spacer and the description and shows the no-data panel; passing
        // false does the reverse.
        if (isNoData) {
            mSpace.setVisibility(View.GONE);
            mTvHomeDynamicDescripe.setVisibility(View.GONE);
            mLLNoData.setVisibility(View.VISIBLE);
        } else {
            mSpace.setVisibility(View.VISIBLE);
            mTvHomeDynamicDescripe.setVisibility(View.VISIBLE);
            mLLNoData.setVisibility(View.GONE);
        }
    }

    private void initData() {
        BusinessApi.getInstance().getServiceCardsDynamic(new ResponseCallback<List<MainCardDynamicBean>>() {
            @Override
            public void onError(Request call, ResponseException e) {
                // An error only stops the spinner. The list and the panels keep whatever the last
                // successful load showed.
                mSwipeHomeDynamic.setRefreshing(false);
            }

            @Override
            public void onSuccess(List<MainCardDynamicBean> response) {
                mSwipeHomeDynamic.setRefreshing(false);
                // Example: a response of three cards with is_receive 1, 0, 1 leaves one row. A
                // non-empty response in which every card has is_receive 1 empties dynamicList and
                // still shows the no-data panel.
                if (response != null && response.size() > 0) {
                    showNoData(false);
                    mRcvHomeDynamicManage.setVisibility(View.VISIBLE);
                    // The list is cleared before it is refilled, so repeated refreshes do not
                    // append the same cards again.
                    dynamicList.clear();
                    for (MainCardDynamicBean bean : response) {
                        if (bean.getIs_receive() == 0) {
                            dynamicList.add(bean);
                        }
                    }
                    if (dynamicList != null && dynamicList.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        showNoData(true);
                    }
                } else {
                    dynamicList.clear();
                    adapter.notifyDataSetChanged();
                    showNoData(true);
                }
            }
        });
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRcvHomeDynamicManage.setLayoutManager(layoutManager);
        adapter = new DynamicAdapter(this, R.layout.item_home_dynamic_manage, dynamicList);
        mRcvHomeDynamicManage.setAdapter(adapter);
    }

    /**
     * The class is inner rather than static, so convert can read the activity's dynamicList and
     * its resources.
     */
    class DynamicAdapter extends BaseRecyclerAdapter<MainCardDynamicBean> {
        public DynamicAdapter(Context context, int layoutId, List<MainCardDynamicBean> listBeans) {
            super(context, layoutId, listBeans);
        }

        @Override
        public void convert(final RecyclerViewHolder holder, List<MainCardDynamicBean> list, int position) {
            // The row is read from dynamicList rather than from the list parameter. Both are the
            // same list, as passed in initView.
            final MainCardDynamicBean dynamic = dynamicList.get(position);
            holder.setText(R.id.tv_dynamic_name, dynamic.getDynamic_name());
            // A recycled row may still be grey from another dynamic that was turned on.
            holder.setTextColor(R.id.tv_btn_dynamic, getResources().getColor(R.color.blue));
            holder.setBackgroundRes(R.id.tv_btn_dynamic, R.drawable.shape_rectangle_with_with);
            // A tap greys the button and disables it immediately, then asks MainServiceCardDao to
            // send the action for the dynamic's number. The row stays on screen until a later load
            // no longer returns that card with is_receive 0.
            holder.setOnClickListener(R.id.tv_btn_dynamic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.setTextColor(R.id.tv_btn_dynamic, getResources().getColor(R.color.grey));
                    holder.setBackgroundRes(R.id.tv_btn_dynamic, R.drawable.shape_rectangle_gray);
                    holder.getView(R.id.tv_btn_dynamic).setClickable(false);
                    MainServiceCardDao dao = MainServiceCardDao.getInstance();
                    dao.sendCardAction(dynamic.getDynamic_no());
                }
            });
        }
    }
}
