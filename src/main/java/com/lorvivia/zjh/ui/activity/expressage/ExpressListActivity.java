/*
 * Shows the logged-in account's parcels as a paged, pull-to-refresh list. onCreate binds the
 * views, sets up the refresh layout and a vertical list, requests the first page, and then
 * installs the adapter and listeners. Each page comes from BusinessApi into expressList, which is
 * the one list the adapter renders. Offset 0 replaces that list, while scrolling to the end
 * appends the next page until totalCount is reached. Each row can open logistics details or start
 * a delivery request, and the delivery result is written back into the tapped row.
 */
package com.lorvivia.zjh.ui.activity.expressage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ExpressListItemBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.courtyard.LogisticsDetailsActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

public class ExpressListActivity extends BaseActivity {

    /**
     * The three views below are assigned by the generated binding class when ButterKnife.bind runs
     * in onCreate, so they are null before that and after unbind.
     */
    @BindView(R.id.express_list_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.express_list_SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.express_list_textView)
    TextView mEmptyView;
    /**
     * Built in setupRecyclerView around expressList, so the adapter and the paging checks read the
     * same rows.
     */
    private BaseRecyclerAdapter<ExpressListItemBean.RowsBean> adapter;
    /**
     * Both are updated on every onScrolled call and read when scrolling stops; a positive scrollDy
     * means the last movement brought later rows into view.
     */
    private int lastVisiblePosition,scrollDy=0;
    /**
     * Total row count reported by the server; paging stops once expressList holds this many rows.
     */
    private int totalCount;
    private LinearLayoutManager layoutManager;
    private List<ExpressListItemBean.RowsBean> expressList = new ArrayList<>();
    /**
     * Index of the row whose delivery button was last tapped, read back in onActivityResult to
     * update that row.
     */
    private int clickedPosition = 0;


    /**
     * Fetches one page starting at row offset start. Offset 0 replaces expressList and any other
     * offset appends, so the offset must equal the current list size to avoid gaps or repeated
     * rows.
     */
    private void loadExpressList(final int start) {
        // Without a network or a logged-in account no request is sent, and the spinner is stopped
        // because a pull gesture may already have started it.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo == null || loginInfo.getAccount() == null) {
            ToastUtils.showResToast(this, R.string.please_check_login_info);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Turns the spinner on for loads not started by a pull, such as the first load and scroll
        // paging; the scroll listener checks this same flag, so a second page is not requested
        // while one is in flight.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BusinessApi.getInstance().getExpressList(loginInfo.getAccount(),start,
                new ResponseCallback<ExpressListItemBean>() {
                    @Override
                    public void onSuccess(ExpressListItemBean result) {
                        // Ignores replies that arrive after the activity has started finishing, so
                        // views of a closing screen are not touched.
                        if (isFinishing()) {
                            return;
                        }
                        // A missing body or row list leaves the current rows unchanged and only
                        // refreshes the empty state.
                        if (result == null || result.getRows() == null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            updateEmptyView();
                            return;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Clearing here, after the reply arrives, keeps the old rows on screen
                        // during a pull-to-refresh.
                        if (start == 0) {
                            expressList.clear();
                        }
                        totalCount = result.getTotal();
                        expressList.addAll(result.getRows());
                        updateEmptyView();
                        adapter.setData(expressList);

                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {
                        // On failure the rows are kept as they are and only the spinner stops, so
                        // a later pull or scroll can retry.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Wires pull-to-refresh, the row adapter and scroll-based paging; it must run after initView
     * because onScrolled uses layoutManager.
     */
    private void setupRecyclerView(){
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExpressList(0);
            }
        });

        adapter =new BaseRecyclerAdapter<ExpressListItemBean.RowsBean>(this,R.layout.express_recycler_item,expressList) {
            @Override
            public void convert(RecyclerViewHolder holder, List<ExpressListItemBean.RowsBean> data, int position) {
                ExpressListItemBean.RowsBean goodsBean = data.get(position);
                if (goodsBean == null) {
                    return;
                }
                // Row views are recycled, so the section header is hidden first and shown again
                // only where a section begins.
                holder.setVisible(R.id.express_recycler_item_layout, false);
                // A header shows on the first row, labelled as received for status 2 and as
                // pending otherwise. It shows again on the first status-2 row that follows a non-2
                // row. For statuses 0, 0, 2, 2, headers appear at rows 0 and 2.
                if (position <= 0) {
                    if (goodsBean.getStatus() == 2) {
                        holder.setText(R.id.express_recycler_item_type, "已收包裹");
                    } else {
                        holder.setText(R.id.express_recycler_item_type, "待收包裹");
                    }
                    holder.setVisible(R.id.express_recycler_item_layout, true);
                } else {
                    if ((goodsBean.getStatus() == 2) && (data.get(position - 1).getStatus() != 2)) {
                        holder.setText(R.id.express_recycler_item_type, "已收包裹");
                        holder.setVisible(R.id.express_recycler_item_layout, true);
                    }
                }
                bindItemContent(holder, goodsBean);
                bindItemActions(holder, goodsBean, position);
            }
        };
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped with the last row visible,
                // the last move was downward, rows remain on the server and no load is running.
                // Example: with 20 of 45 rows loaded and last visible position 19 of 20 items, the
                // request starts at offset 20.
                if (
                        //状态改变
                        newState == RecyclerView.SCROLL_STATE_IDLE &&
                        //第一个展示出来的item 是最后一列
                        lastVisiblePosition + 1 == adapter.getItemCount() &&
                        //是向下滑动
                        scrollDy > 0 &&
                        //数据未加载完
                        expressList.size() < totalCount &&
                        // 没有正在刷新
                        !mSwipeRefreshLayout.isRefreshing()) {
                    loadExpressList(expressList.size());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDy = dy;
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

    }


    /**
     * Attaches the two row buttons; position and goodsBean are captured when the row is bound.
     */
    private void bindItemActions(RecyclerViewHolder holder, ExpressListItemBean.RowsBean goodsBean,
                                 final int position) {
        holder.setOnClickListener(R.id.express_recycler_item_send, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delivery requests are refused from 18:00 local time onward; at 17:59 the hour is
                // 17 and the request proceeds.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                if (calendar.get(Calendar.HOUR_OF_DAY) >= 18) {
                    ToastUtils.showResToast(
                            ExpressListActivity.this, R.string.sorry_it_is_time_to_close);
                    return;
                }
                clickedPosition = position;
                Intent sendIntent = new Intent(ExpressListActivity.this,
                        DeliverGoodsActivity.class);
                sendIntent.putExtra(DeliverGoodsActivity.goodsBeanExtraKey, goodsBean);
                // Request code 18 is matched again in onActivityResult.
                startActivityForResult(sendIntent, 18);
            }
        });

        holder.setOnClickListener(R.id.express_recycler_item_express_detail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent logisticsIntent = new Intent(ExpressListActivity.this,
                        LogisticsDetailsActivity.class);
                // The detail screen receives the company code, tracking number and company name
                // under these keys.
                logisticsIntent.putExtra("shipper_code", goodsBean.getCompany_code());
                logisticsIntent.putExtra("logistic_code", goodsBean.getExpress_code());
                logisticsIntent.putExtra("logistic_company_name", goodsBean.getCompany_name());


                startActivity(logisticsIntent);

            }
        });
    }

    /**
     * Fills in the logo, company and tracking number, then the fields for the row's status; null
     * text is shown as an empty string.
     */
    private void bindItemContent(RecyclerViewHolder holder, ExpressListItemBean.RowsBean goodsBean) {
        ImageView imageView = (ImageView) holder.getView(R.id.express_recycler_item_img);
        ImageLoaderUtils.loadWithPlaceholder(goodsBean.getCompany_logo(), imageView,
                R.drawable.ic_otherkuaidi_nor);
        holder.setText(R.id.express_recycler_item_express_company, goodsBean.getCompany_name() == null ? "" :
                goodsBean.getCompany_name());
        holder.setText(R.id.express_recycler_item_express_code, goodsBean.getExpress_code() == null ? "" :
                goodsBean.getExpress_code());

        int status = goodsBean.getStatus();
        // Status 0 shows the pickup code, the address and the delivery button. Status 2 shows the
        // sign time. Any other status, including 1 set by onActivityResult, shows the handling
        // time.
        switch (status) {
            case 0:
                holder.setText(R.id.express_recycler_item_take_away_code,
                        String.format(getString(R.string.take_away_code), goodsBean.getReceive_key() == null ? "" :
                                goodsBean.getReceive_key()));
                holder.setText(R.id.express_recycler_item_address, goodsBean.getAddress() !=
                        null ? goodsBean.getAddress() : "");
                holder.setVisible(R.id.express_recycler_item_take_away_code, true);
                holder.setVisible(R.id.express_recycler_item_address, true);
                holder.setVisible(R.id.express_recycler_item_send, true);
                holder.setVisible(R.id.express_recycler_item_receive_time, false);
                holder.setText(R.id.express_recycler_item_send, "送件上门");
                break;
            case 2:
                holder.setVisible(R.id.express_recycler_item_take_away_code, false);
                holder.setVisible(R.id.express_recycler_item_address, false);
                holder.setVisible(R.id.express_recycler_item_send, false);
                holder.setVisible(R.id.express_recycler_item_receive_time, true);
                holder.setText(R.id.express_recycler_item_receive_time, String.format(getString(R.string.sign_time),
                        !TextUtils.isEmpty(goodsBean.getSign_time()) ? goodsBean.getSign_time() : ""));
                break;
            default:
                holder.setVisible(R.id.express_recycler_item_take_away_code, false);
                holder.setVisible(R.id.express_recycler_item_address, false);
                holder.setVisible(R.id.express_recycler_item_send, false);
                holder.setVisible(R.id.express_recycler_item_receive_time, true);
                // handle_time holds milliseconds as text and is parsed with Long.parseLong before
                // being formatted as hour and minute; a null or empty value shows the label with a
                // blank time.
                if (goodsBean.getHandle_time() != null&&!goodsBean.getHandle_time().isEmpty()) {
                    holder.setText(R.id.express_recycler_item_receive_time,
                            String.format(getString(R.string.sending_goods),
                                    DateUtils2.formatHourMinute(Long.parseLong(goodsBean.getHandle_time()))));
                } else {
                    holder.setText(R.id.express_recycler_item_receive_time,
                            String.format(getString(R.string.sending_goods), ""));
                }
                break;
        }

    }

    /**
     * Shows either the list or the empty text, based only on how many rows are held.
     */
    private void updateEmptyView() {
        if (expressList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_blue),
                getResources().getColor(R.color.dynamic_pink),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.btn_blue_pressed));

       // Moves the spinner's start position 24dp down, converted to pixels for this screen.
       mSwipeRefreshLayout.setProgressViewOffset(true, 0, AppUtils.dpToPx(this, 24.0F));
        layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearDividerDecoration(this,LinearLayoutManager.VERTICAL,R.drawable.shape_divider__bg_with_border));
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_express_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.express_list);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful delivery request, the tapped row switches to status 1 and takes the
        // returned time from the long extra "data", which defaults to 0. bindItemContent then
        // shows that handling time without a reload.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            expressList.get(clickedPosition).setStatus(1);
            expressList.get(clickedPosition).setHandle_time(String.valueOf(data.getLongExtra("data", 0L)));
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because initView, loading and setup all use the bound views.
        ButterKnife.bind(this);
        initView();
        loadExpressList(0);
        setupRecyclerView();
    }

    @Override
    public void onPause() {
        // onResume starts and onPause ends the same analytics page name, so each visible period is
        // timed as one page view.
        super.onPause();
        AnalyticsHelper.onPageEnd(this,"me_function_express");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onPageStart(this,"me_function_express");
    }
}
