/*
 * Shows the user's collected goods in a paged list that supports pull-to-refresh and load-more. It
 * also has an edit mode for deleting several goods at once. The first page loads in onCreate and
 * again on each refresh. Further pages of ten are requested from the current data count, and a
 * footer view shows while more rows remain. The title bar's right button switches edit mode, which
 * changes what a row tap does. In edit mode a tap toggles that item's goods id in the adapter's
 * selection list. The delete button sends the selected ids to the server as one comma-separated
 * string and removes the matching rows on success.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.ui.view.recyclerview.TopSpacingDecoration;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

import okhttp3.Request;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity implements CommonRecyclerView.OnLoadMoreListener,
        CommonRecyclerView.OnItemClickListener {

    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.delete_btn)
    Button mDeleteBtn;
    @BindView(R.id.title_container)
    RelativeLayout titleContainer;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    CommonRecyclerView mRecyclerView;

    /**
     * Inflated in onCreate and added to the adapter as its footer; its visibility is toggled to
     * show whether more pages remain.
     */
    private MyCollectionAdapter mAdapter;
    private View mLoadMoreView;
    /**
     * Total count reported by the server, set only in onLoadMore, so it stays 0 until a second
     * page has been requested.
     */
    private int mTotalCount;
    /**
     * Title-bar right text view, looked up after the title bar is built and relabelled when edit
     * mode toggles.
     */
    private TextView mTitleRightTv;
    private boolean mIsEditing;

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_collection;
    }

    /**
     * Inflated against the recycler view with attachToRoot false, so the view gets matching layout
     * params but is added by the adapter footer.
     */
    private View createLoadMoreView() {
        View view = LayoutInflater.from(this).inflate(R.layout.listitem_loadmore, mRecyclerView, false);
        return view;
    }

    /**
     * Opens the web detail page by building a URL that ends in the goods id. For example, id 42
     * gives a URL ending in "/storeInfo/42".
     */
    private void openGoodsDetail(CommodityListBean.RowsBean item) {
        Intent intent = new Intent(this, CommodityDetailWebActivity.class);
        String goodsId = item.getGoods_id() + "";
        String storeInfo = "https://webapp.shop.example/wuye/store/storeInfo/" + goodsId;
        intent.putExtra("extra_url", storeInfo);

        startActivity(intent);
    }

    @OnClick(R.id.delete_btn)
    public void onClick() {
        // Returns early with a toast when isFastClick reports a rapid repeat tap, so a double tap
        // does not send two delete requests.
        if (AppUtils.isFastClick()) {
            ToastUtils.showTextToast(MyCollectionActivity.this, "点击太快");
            return;
        }
        List<Integer> selectedIds = mAdapter.getSelectedIds();
        if (selectedIds == null || selectedIds.size() == 0) {
            ToastUtils.showTextToast(this, "您未选择要删除的商品");
            return;
        }
        // Joins the ids with a trailing comma, and the substring then strips the last comma. For
        // example, ids [5, 9] become "5,9," and then "5,9". The empty-list return above ensures
        // the string is never empty here.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedIds.size(); i++) {
            builder.append(selectedIds.get(i));
            builder.append(",");
        }
        String string = builder.toString();
        String storeIds = string.substring(0, string.length() - 1);
        BusinessApi.getInstance().collectCommodity(storeIds, 2, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {

                // Removes each adapter row whose goods id matches one of the selected ids by
                // comparing every selected id against every row.
                for (int i = 0; i < selectedIds.size(); i++) {
                    int storeId = selectedIds.get(i);
                    List<CommodityListBean.RowsBean> dataList = mAdapter.getItems();
                    for (int j = 0; j < dataList.size(); j++) {
                        int id = dataList.get(j).getGoods_id();
                        if (storeId == id) {
                            mAdapter.removeItem(j);
                        }
                    }
                }
                // The selection list is the adapter's own list, so clearing it here also resets
                // the adapter's selection state.
                selectedIds.clear();
                ToastUtils.showTextToast(MyCollectionActivity.this, "已删除");
                // Once the last row is deleted, the delete button is hidden and the empty state is
                // shown instead of an empty list.
                if (mAdapter.getDataCount() == 0) {
                    mDeleteBtn.setVisibility(View.GONE);
                    mLoadingLayout.showEmpty();
                }
                // Marks the result as OK so the calling screen can tell that collections changed.
                setResult(RESULT_OK);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.showTextToast(MyCollectionActivity.this, "删除失败");
            }
        });

    }

    /**
     * Reloads the first page from offset 0 with ten rows. The selection is cleared first so ids
     * from rows that are gone do not linger.
     */
    private void loadCollection() {
        mAdapter.getSelectedIds().clear();
        mLoadMoreView.setVisibility(View.GONE);
        final int type = 0;
        final int pageSize = 10;
        BusinessApi.getInstance().getCommodityList(type, 1, 0, pageSize, new ResponseCallback<CommodityListBean>() {
            @Override
            public void onSuccess(CommodityListBean data) {
                // The refresh spinner stops before the isFinishing check, so it is turned off even
                // if the activity is closing.
                swipeRefreshLayout.setRefreshing(false);
                if (isFinishing()) {
                    return;
                }
                List<CommodityListBean.RowsBean> rows = data.getRows();
                if (rows == null || rows.size() == 0) {
                    mLoadingLayout.showEmpty();
                    return;
                }
                mAdapter.setItems(data.getRows());
                mLoadingLayout.showContent();
                // Compares the page size with the server total. For example, 10 rows and total 10
                // disables load-more, while 10 rows and total 25 shows the footer and enables it.
                // If there are more rows than the total, neither branch runs.
                if (rows.size() == data.getTotal()) {
                    mLoadMoreView.setVisibility(View.GONE);
                    mRecyclerView.setEnableAutoLoadMore(false);
                } else if (rows.size() < data.getTotal()) {
                    //当前size小于总条数，说明还有数据可以拉取
                    mLoadMoreView.setVisibility(View.VISIBLE);
                    mAdapter.setFootState(0);
                    mRecyclerView.setEnableAutoLoadMore(true);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                mLoadingLayout.showError();
                swipeRefreshLayout.setRefreshing(false);
            }


        });

    }

    /**
     * Requests the next page using the current data count as the offset. For example, with 10 rows
     * loaded it asks for offset 10 and 10 rows.
     */
    @Override
    public void onLoadMore() {
        if (mLoadMoreView.getVisibility() == View.GONE) {
            mLoadMoreView.setVisibility(View.VISIBLE);
        }
        final int type = 0;
        final int pageSize = 10;

        BusinessApi.getInstance().getCommodityList(type, 1, mAdapter.getDataCount(), pageSize, new ResponseCallback<CommodityListBean>() {
            @Override
            public void onSuccess(CommodityListBean data) {
                int dataCount = mAdapter.getDataCount();
                mTotalCount = data.getTotal();
                // Rows are appended only while the loaded count is below the total, so a reply
                // that arrives after everything is loaded adds nothing.
                if (dataCount < mTotalCount) {
                    List<CommodityListBean.RowsBean> rows = data.getRows();
                    mAdapter.addItems(rows);
                }

                // For example, with total 25, the pages add 10, 10 and 5 rows, and the third reply
                // reaches 25, hides the footer and stops auto load-more.
                if (mAdapter.getDataCount() == mTotalCount) {
                    //当前size等于总条数，说明没有更多数据可以拉取
                    mLoadMoreView.setVisibility(View.GONE);
                    //关闭上拉加载更多监听
                    mRecyclerView.setEnableAutoLoadMore(false);
                } else {
                    mAdapter.setFootState(0);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // On failure the footer state goes back to 0, the same state set when more data
                // remains.
                mAdapter.setFootState(0);
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right-side button toggles edit mode. Entering it relabels the button to finish,
        // shows the delete button only when there are rows, and switches the adapter into select
        // mode. Leaving it reverses each of those. notifyDataSetChanged redraws every row so the
        // checkboxes appear or disappear.
        mTitleBuilder.setTitleBar(0, null,
                null, getString(R.string.my_collection), 0, 0, getString(R.string.car_modify_str), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!mIsEditing) {
                            mIsEditing = true;
                            mTitleRightTv.setText(R.string.finish);
                            if (mAdapter.getDataCount() > 0) {
                                mDeleteBtn.setVisibility(View.VISIBLE);
                            }
                            mAdapter.setSelectMode(mIsEditing);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mIsEditing = false;
                            mTitleRightTv.setText(R.string.car_modify_str);
                            mDeleteBtn.setVisibility(View.GONE);
                            mAdapter.setSelectMode(mIsEditing);
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                }, null);

        // Looked up after setTitleBar has built the title view; the click listener above reads
        // this field when the user taps.
        mTitleRightTv = (TextView) mTitleBuilder.getTitleView().findViewById(R.id.title_right1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before any of the setup below touches them.
        ButterKnife.bind(this);

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Converts 24dp to pixels for the spinner's end position; at a density of 3 this gives
        // 72px.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        swipeRefreshLayout.setProgressViewOffset(false, 0, offset);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
                loadCollection();

            }
        });
        //init recyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new TopSpacingDecoration(WindowUtils.dpToPx(this, 12.0F)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnItemClickListener(this);
        // The adapter must exist before the footer is enabled and added, and before loadCollection
        // reads its selection list.
        mAdapter = new MyCollectionAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        //setting loadMore view
        mLoadMoreView = createLoadMoreView();

        if (!mAdapter.isFooterEnabled()) {
            mAdapter.enableFooter();
        }
        mAdapter.addFooterView(mLoadMoreView);

        mRecyclerView.setEnableAutoLoadMore(true);
        mLoadMoreView.setVisibility(View.GONE);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //第一个子项的顶部位置，只有在顶部时才允许下拉刷新
                int firsVisiblePos = 0;
                // Refresh is allowed only when the first visible child's top is at or below the
                // list's top edge, meaning the list is scrolled to the top. An empty list counts
                // as top 0.
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firsVisiblePos = recyclerView.getChildAt(0).getTop();
                }
                swipeRefreshLayout.setEnabled(firsVisiblePos >= 0);
                // Shows "no more" when the last visible position reaches the end of rows plus
                // headers and footers. This happens only after more than ten goods are known. For
                // example, with total 25, no header and one footer, it fires when position 25 is
                // visible.
                if (mRecyclerView.getLastVisiblePosition() + 1 ==
                        mTotalCount + mAdapter.getHeaderCount() + mAdapter.getFooterCount()
                        && mTotalCount > 10) {
                    ToastUtils.showTextToast(MyCollectionActivity.this, "没有更多了");
                }
            }
        });

        // The loading state shows until the first request reports content, empty or error.
        mLoadingLayout.showLoading();
        loadCollection();
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position indexes the adapter's data list directly.
        CommodityListBean.RowsBean item = mAdapter.getItems().get(position);
        if (mIsEditing) {
            SmoothCheckBox cb = (SmoothCheckBox) view.findViewById(R.id.checkbox);
            List<Integer> selectedIds = mAdapter.getSelectedIds();
            int storeId = item.getGoods_id();
            if (selectedIds.contains(storeId)) {
                // Integer.valueOf makes remove work by value; remove(int) would treat the id as an
                // index.
                selectedIds.remove(Integer.valueOf(storeId));
                cb.setChecked(false);
            } else {
                selectedIds.add(storeId);
                cb.setChecked(true);
            }
        } else {
            openGoodsDetail(item);
        }

    }
}
