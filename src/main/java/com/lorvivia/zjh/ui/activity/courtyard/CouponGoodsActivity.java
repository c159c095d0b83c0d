/*
 * Lists, in a two-column grid, the goods a given coupon can be used on, together with the coupon's
 * exchange explanation. The coupon id and an optional goods id come from the launching intent. At
 * start, reloadGoods shows the loading state; pull-to-refresh instead calls loadGoods directly and
 * keeps the current items until the response arrives. The size of the last loaded list,
 * goodsCount, is shared with the scroll listener, which shows a toast when the end of a list
 * longer than ten items is reached.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CouponGoodsList;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

import okhttp3.Request;

/**
 * 某一优惠券下可抵商品列表
 */

public class CouponGoodsActivity extends BaseActivity {

    public static final String LOG_TAG = CouponGoodsActivity.class.getSimpleName();
    @BindView(R.id.recycler_view)
    CommonRecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.coupon_tips)
    TextView mCouponTipsTv;

    /**
     * Defaults to 0 when the intent has no "coupon_id".
     */
    private int couponId;//优惠券id
    private String goodsId;//商品id
    /**
     * Written only by a successful non-empty load and read by the scroll listener.
     */
    private int goodsCount;//商品数量

    /**
     * 商品列表适配器
     */
    private CouponGoodsListAdapter adapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_coupon_goods_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("优惠商品列表");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Read once here; every later load passes both values unchanged to the request.
        couponId = getIntent().getIntExtra("coupon_id", 0);
        goodsId = getIntent().getStringExtra("goods_id");
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // 设置下拉圆圈的偏移量
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ZjhLogger.debug(LOG_TAG, ZjhLogger.getCallerThreadInfo() + "invoke onRefresh...");
                loadGoods();
            }
        });
        // 两列网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CouponGoodsListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // No further pages are requested, so only loadGoods fills the grid.
        mRecyclerView.setEnableAutoLoadMore(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // top stays 0 for an empty list, so refresh stays enabled then. A first visible
                // child scrolled partly above the list edge gives a negative top, which disables
                // the pull gesture so it does not compete with scrolling back up.
                int top = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View topView = recyclerView.getChildAt(0);
                    top = topView.getTop();
                }
                ZjhLogger.debug(LOG_TAG, ZjhLogger.getCallerThreadInfo() + top);
                mSwipeRefreshLayout.setEnabled(top >= 0 ? true : false);

                // Matches when the last visible adapter position is the final one, counting
                // headers and footers. For example, with 12 goods, no header and one footer,
                // position 12 gives 12 + 1 == 12 + 0 + 1. Lists of ten goods or fewer never show
                // the toast.
                if (mRecyclerView.getLastVisiblePosition() + 1 == goodsCount + adapter.getHeaderCount()
                        + adapter.getFooterCount() && goodsCount > 10) {
                    ToastUtils.showTextToast(CouponGoodsActivity.this, "没有更多了");
                }
            }
        });
        // Runs only after the adapter is attached, because reloadGoods calls adapter.setItems
        // first.
        reloadGoods();
    }

    private void reloadGoods() {
        adapter.setItems(null);
        mLoadingLayout.showLoading();
        loadGoods();
    }

    private void loadGoods() {
        BusinessApi.getInstance().getCouponsCommodity(couponId, goodsId, new ResponseCallback<CouponGoodsList>() {
            @Override
            public void onSuccess(CouponGoodsList responseBody) {
                // The spinner is stopped before the isFinishing check, so it is reset even when
                // the rest is skipped.
                mSwipeRefreshLayout.setRefreshing(false);
                if (isFinishing()) {
                    return;
                }
                // The explanation is formatted into the coupon_tips string on every success,
                // including when the list is empty.
                mCouponTipsTv.setText(getString(R.string.coupon_tips, responseBody.getExchange_explain()));
                List<CouponGoodsList.GoodsInfoBean> goodsList = responseBody.getGoodsInfo();
                // A null or empty list shows the empty state and leaves goodsCount and the
                // adapter's items as they were.
                if (goodsList == null || goodsList.size() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    goodsCount = goodsList.size();
                    adapter.setItems(responseBody.getGoodsInfo());
                    mLoadingLayout.showContent();
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // The same two steps run for any failure, whether from the first load or from a
                // refresh.
                mLoadingLayout.showError();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
