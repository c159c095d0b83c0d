/*
 * Shows a commodity list with category tabs, swipe-to-refresh and automatic load-more. onCreate
 * wires the list, footer and tab listener, fetches the category names into the tab buttons, then
 * calls reloadList. reloadList, refreshList and loadPage each fetch a first batch and hand it to
 * setItems, while onLoadMore appends further batches. goodsTypeId and totalCount are shared by all
 * these paths: goodsTypeId picks the category that every list request sends, and totalCount, the
 * server total from the last reply, decides when auto-load stops and when the end toast shows.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommodityListBean;
import com.lorvivia.zjh.bridge.CommodityType;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

import okhttp3.Request;

/**
 * @描述：商城的主页
 */
public class ShoppingMallActivity extends BaseActivity implements CommonRecyclerView.OnLoadMoreListener {
    public static final String TAG = ShoppingMallActivity.class.getSimpleName();

    @BindView(R.id.title_container)
    RelativeLayout titleContainer;
    @BindView(R.id.rb_all)
    RadioButton mRbAll;
    @BindView(R.id.rb_type1)
    RadioButton rbType1;
    @BindView(R.id.rb_type2)
    RadioButton rbType2;
    @BindView(R.id.rb_type3)
    RadioButton rbType3;
    @BindView(R.id.rb_type4)
    RadioButton rbType4;
    @BindView(R.id.rb_type5)
    RadioButton rbType5;
    @BindView(R.id.rg_tab)
    RadioGroup mRgTab;
    @BindView(R.id.horizontal_scrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.my_collection_tv)
    TextView mMyCollectionTv;
    @BindView(R.id.my_collection_layout)
    LinearLayout mMyCollectionLayout;
    @BindView(R.id.my_order_layout)
    LinearLayout mMyOrderLayout;
    @BindView(R.id.bottom_bar_layout)
    LinearLayout bottomBarLayout;
    @BindView(R.id.recycler_view)
    CommonRecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the rows and the footer; its item count is sent with list requests and compared
     * against totalCount.
     */
    private CourtyardListAdapter adapter;

    /**
     * Category id sent with every list request; 0 is the all button's tag and the value before any
     * tab is checked.
     */
    private int goodsTypeId = 0;

    private int totalCount;//一共多少

    /**
     * Footer shown at the end of the list; hidden until a first batch has rows.
     */
    private View loadMoreView;//创建底部View


    /**
     * Runs as the list's load-more listener; requests with the adapter's current item count and
     * appends the reply.
     */
    @Override
    public void onLoadMore() {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
        if (loadMoreView.getVisibility() == View.GONE) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
        // Captured so that a reply for a category the user has since left is dropped. If type 3 is
        // loading and the user taps type 5 before the reply, goodsTypeId becomes 5 and the type 3
        // rows are ignored.
        final int requestTypeId = goodsTypeId;
        BusinessApi.getInstance().getCommodityList(goodsTypeId, 0, adapter.getDataCount(), 10, new ResponseCallback<CommodityListBean>() {
            @Override
            public void onSuccess(CommodityListBean commodityListBean) {
                if (requestTypeId != goodsTypeId) {
                    return;
                }
                int originTotalCount = adapter.getDataCount();
                totalCount = commodityListBean.getTotal();
                // Rows are added only while fewer than the total are shown. With 10 shown and a
                // total of 25, this batch brings the count to 20 and the footer goes back to state
                // 0. The next batch brings it to 25, which matches the total, so auto-load is
                // switched off and foot state 2 is set.
                if (originTotalCount < totalCount) {
                    List<CommodityListBean.RowsBean> items = commodityListBean.getRows();
                    adapter.addItems(items);
                }
                if (adapter.getDataCount() == totalCount) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    //不加载更多
                    mRecyclerView.setEnableAutoLoadMore(false);
                    adapter.setFootState(2);
                } else {
                    adapter.setFootState(0);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // A failed batch leaves auto-load on and puts the footer in state 0, the same
                // state used when more rows remain.
                adapter.setFootState(0);
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_shoppingmall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The refresh circle appears 24dp below the top, converted to pixels for this screen's
        // density.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, getResources().getDisplayMetrics()));//设置圆圈出现位置
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + "invoke onRefresh...");
                refreshList();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CourtyardListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnLoadMoreListener(this);

        //创建RecyclerView 底部View
        loadMoreView = createLoadMoreView();
        //开启底部
        if (!adapter.isFooterEnabled()) {
            adapter.enableFooter();
        }
        adapter.addFooterView(loadMoreView);

        // Auto-load starts on and the footer starts hidden; the first batch with rows makes the
        // footer visible and may turn auto-load off.
        mRecyclerView.setEnableAutoLoadMore(true);
        loadMoreView.setVisibility(View.GONE);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh is enabled only while the first attached child's top is at or
                // below the list's top edge. An empty list counts as top 0 and leaves it enabled.
                int top = recyclerView != null && recyclerView.getChildCount() != 0 ? recyclerView.getChildAt(0).getTop() : 0;
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + top);
                mSwipeRefreshLayout.setEnabled(top >= 0);

                // Fires when the last visible position is the final adapter position, headers and
                // footers included, and only when the total is over 10. With a total of 25, no
                // header and one footer, it fires once position 25 is visible, and again on each
                // later scroll event there.
                if (mRecyclerView.getLastVisiblePosition() + 1 == (totalCount + adapter.getHeaderCount() + adapter.getFooterCount()) && totalCount > 10) {
                    ToastUtils.showTextToast(ShoppingMallActivity.this, "没有更多了");
                }
            }
        });

        // 设置RadioButton点击事件
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + " checkedId + " + checkedId);
                // A null result means no child matches checkedId, as when the check is cleared
                // with -1; nothing is reloaded then.
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                if (radioButton == null) {
                    return;
                }
                // The tag is the category id: 0 for the all button, set just below, or the server
                // id written by the category callback. reloadList then clears the rows before
                // loading that category.
                int id = (int) radioButton.getTag();
                goodsTypeId = id;
                reloadList();
            }
        };
        mRgTab.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbAll.setTag(0);

        // 加载商品分类
        BusinessApi.getInstance().getCommodityTypes(new ResponseCallback<List<CommodityType>>() {
            @Override
            public void onSuccess(List<CommodityType> commodityTypes) {
                // Child i + 1 receives type i, so child 0 of the group is left as laid out. The
                // loop stops at the first type with no matching child, so types beyond the group's
                // last child are not shown.
                int childCount = commodityTypes.size();
                for (int i = 0; i < childCount; i++) {
                    CommodityType commodityType = commodityTypes.get(i);
                    //表示后台有数据
                    RadioButton rbView = (RadioButton) mRgTab.getChildAt(i + 1);
                    if (rbView == null) {
                        break;
                    }
                    rbView.setVisibility(View.VISIBLE);
                    rbView.setText(commodityType.getGoods_type_name());
                    rbView.setTag(commodityType.getGoods_type_id());
                }
            }

            // A failed category fetch leaves the tabs as laid out; the list is still loaded by
            // reloadList below.
            @Override
            public void onError(Request call, ResponseException e) {
            }
        });
        reloadList();
    }

    /**
     * Inflated against the list for layout params but not attached; addFooterView attaches it. The
     * end-of-list text is stored as the view's tag, not set as its text.
     */
    private View createLoadMoreView() {
        View view = LayoutInflater.from(this).inflate(R.layout.listitem_loadmore, mRecyclerView, false);
        String footStr = "暂时就这么多了，更多好货在筹备.";
        view.setTag(footStr);
        return view;
    }


    /**
     * Used on first load, on a tab change and when a started screen returns RESULT_OK. It clears
     * the rows and shows the loading state before loadPage fetches the first batch.
     */
    private void reloadList() {
        adapter.setItems(null);
        mLoadingLayout.showLoading();
        loadPage();
    }

    /**
     * 刷新数据
     */
    private void refreshList() {
        loadMoreView.setVisibility(View.GONE);
        // Always sends 0 where loadPage sends the adapter's item count, and hands the reply to
        // setItems.
        BusinessApi.getInstance().getCommodityList(goodsTypeId, 0, 0, 10, new ResponseCallback<CommodityListBean>() {

            @Override
            public void onSuccess(CommodityListBean commodityListBean) {
                // The spinner is stopped before the isFinishing check, so it stops on success even
                // while the screen is finishing, and onError stops it as well.
                mSwipeRefreshLayout.setRefreshing(false);
                if (isFinishing()) {
                    return;
                }
                totalCount = commodityListBean.getTotal();
                mMyCollectionTv.setText(getString(R.string.my_collection_count, commodityListBean.getCollect_num()));
                List<CommodityListBean.RowsBean> items = commodityListBean.getRows();

                //如果没有数据
                if (items == null || items.size() == 0) {
                    // An empty batch shows the empty state and leaves the footer hidden and
                    // auto-load as it was.
                    mLoadingLayout.showEmpty();
                    return;
                }

                adapter.setItems(commodityListBean.getRows());
                mLoadingLayout.showContent();
                loadMoreView.setVisibility(View.VISIBLE);

                // If the rows exceed the total, neither branch runs, and foot state and auto-load
                // keep their earlier values.
                if (items.size() == commodityListBean.getTotal()) {
                    //不加载更多
                    mRecyclerView.setEnableAutoLoadMore(false);
                    adapter.setFootState(2);
                } else if (items.size() < commodityListBean.getTotal()) {
                    adapter.setFootState(0);
                    //加载更多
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

    //加载第一页的商品
    private void loadPage() {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
        // Sends the adapter's current item count; reloadList calls setItems(null) just before
        // this.
        BusinessApi.getInstance().getCommodityList(goodsTypeId, 0, adapter.getDataCount(), 10, new ResponseCallback<CommodityListBean>() {
            @Override
            public void onSuccess(CommodityListBean commodityListBean) {
                if (isFinishing()) {
                    return;
                }
                totalCount = commodityListBean.getTotal();
                mMyCollectionTv.setText(getString(R.string.my_collection_count, commodityListBean.getCollect_num()));
                List<CommodityListBean.RowsBean> items = commodityListBean.getRows();

                //如果没有数据
                if (items == null || items.size() == 0) {
                    mLoadingLayout.showEmpty();
                    return;
                }

                adapter.setItems(items);
                mLoadingLayout.showContent();
                loadMoreView.setVisibility(View.VISIBLE);

                // This branch sets foot state 2 when everything fits in one page. The less-than
                // branch sets foot state 0.
                if (items.size() == commodityListBean.getTotal()) {
                    //不加载更多
                    mRecyclerView.setEnableAutoLoadMore(false);
                    adapter.setFootState(2);
                } else if (items.size() < commodityListBean.getTotal()) {
                    adapter.setFootState(0);
                    //加载更多
                    mRecyclerView.setEnableAutoLoadMore(true);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Unlike refreshList there is no spinner to stop, so only the error state is
                // shown.
                mLoadingLayout.showError();
            }
        });
    }

    @OnClick({R.id.my_collection_layout, R.id.my_order_layout})
    public void onClick(View view) {
        // Rejects a click that comes too soon after another, on top of the binding's own debounced
        // listener.
        if (AppUtils.isFastClick()) {
            ToastUtils.showTextToast(this, "点击太快");
            return;
        }
        switch (view.getId()) {
            case R.id.my_collection_layout://我的收藏
                // Started for result with code 151, so coming back with RESULT_OK reloads the
                // current category. The order list is started without a result and never triggers
                // a reload.
                startActivityForResult(new Intent(this, MyCollectionActivity.class), 151);
                break;
            case R.id.my_order_layout://我的订单
                startActivity(new Intent(this, MyOrderListActivity.class));
                break;
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("青禾商城");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerMethodName() + " requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 151 and 152 share one path: only RESULT_OK reloads the list, and any other result
        // leaves it as is.
        switch (requestCode) {
            case 151: //我的收藏
            case 152:
                if (resultCode == Activity.RESULT_OK) {
                    reloadList();
                }
                break;
            default:
                break;
        }
    }
}
