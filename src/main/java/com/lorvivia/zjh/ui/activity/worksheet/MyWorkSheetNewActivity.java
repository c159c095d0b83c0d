/*
 * Shows the user's service orders in a pull-to-refresh list: the active list, or the history list
 * when the data_type extra is 1. loadData fetches pages of 10 from BusinessApi and hands each
 * result to onDataLoaded. onDataLoaded replaces or extends rows, sets the paging mode and the
 * empty page, then gives the same list object to WorkSheetAdapter. The adapter picks one of two
 * row layouts per order and fills it through bindSheetItem or bindHistoryItem. A tap opens a
 * detail or web page; a long press asks for confirmation and then deletes the order on the server
 * and from rows.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.CasualRoundCornerImageView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyWorkSheetNewActivity extends BaseActivity
{
    /**
     * Starts with a null list, so it reports zero rows until onDataLoaded calls setItems.
     */
    private WorkSheetAdapter adapter;

    /**
     * After the first setItems this is the very list the adapter holds, so a remove here followed
     * by notifyDataSetChanged updates the screen. It may be the list object taken from the
     * response.
     */
    private List<WorkSheetNewBean.RowsBean> rows = new ArrayList<WorkSheetNewBean.RowsBean>();

    private PullToRefreshListView listView;

    /**
     * True for the first load and for pull-down, false for pull-up. onDataLoaded replaces the rows
     * when it is true and appends them when it is false.
     */
    private boolean refreshing = true;
    private TextView emptyView;

    /**
     * 0 selects the active order list, 1 the history list. It is set only in initTitle from the
     * data_type extra and stays 0 until then.
     */
    private int dataType;

    @Override
    protected int getContentRes()
    {
        return R.layout.activity_myworksheet_new;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView must run before loadData, because loadData and onDataLoaded use listView,
        // emptyView and adapter.
        initView();
        loadData(0L);
        initListeners();

    }

    private void initListeners()
    {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Set before loadData so that onDataLoaded replaces the list instead of appending
                // to it.
                MyWorkSheetNewActivity.this.refreshing = true;
                loadData(0L);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView)
            {
                // Marks the next response as a further page, so it is appended to rows.
                MyWorkSheetNewActivity.this.refreshing = false;
                // The next page's start is the number of rows already held, so after two full
                // pages of 10 the request sends 20.
                final Long start = rows == null ? 0 : (long) rows.size();
                loadData(start);
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // A village id of 0 is treated as "no property bound": the user gets a hint
                // instead of the repair form.
                if (ZJHApplication.getInstance().getVillageId() == 0)
                {
                    ToastUtils.showResToast(MyWorkSheetNewActivity.this, R.string.to_get_keys_bind_property_first);
                } else
                {
                    Intent intent = new Intent(getApplicationContext(), CreateRepairActivity.class);
                    // Needed because the intent is started from the application context, not from
                    // this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Closes this list, so going back from the repair form does not return here.
                    finish();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The click position is one higher than the row index, so position 1 maps to
                // rows[0].
                final WorkSheetNewBean.RowsBean rowBean = rows.get(position - 1);
                if (rowBean == null)
                    return;
                Intent intent = new Intent();
                // Orders of category 7 are shown as a web page from order_detail_url. All others
                // open the native detail screen, whose RESULT_OK reloads this list in
                // onActivityResult.
                if (rowBean.getOrder_cate() == 7)
                {
                    intent.setClass(MyWorkSheetNewActivity.this, WebBrowserActivity.class);
                    intent.putExtra("extra_url", rowBean.getOrder_detail_url());
                    startActivity(intent);
                } else
                {
                    intent.setClass(MyWorkSheetNewActivity.this, WorkOrderDetailActivity.class);
                    intent.putExtra("work_sheet_bean", rowBean);
                    startActivityForResult(intent, 1);
                }
            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Uses the same minus-one offset as the tap listener to find the pressed row.
                final Integer state = rows.get(position - 1).getOrder_handle_status();
                final Long orderId = rows.get(position - 1).getOrder_id();
                // Only status 0 (offered as cancel) and status 3 (offered as delete) open a
                // dialog. Both go through cancelOrder and deleteWorkOrder, and any other status
                // just uses up the long press.
                if (state == 0)
                {
                    //待办状态
                    showCancelConfirm(orderId, "您确定撤销此条服务订单？", "确定撤销", position);
                } else if (state == 3)
                {
                    showCancelConfirm(orderId, "您确定删除此条服务订单？", "确定删除", position);
                }
                return true;
            }
        });
    }

    private void initView()
    {
        listView = (PullToRefreshListView) findViewById(R.id.work_sheet_new_list);
        emptyView = (TextView) findViewById(R.id.tv_empty_page);
        // Depends on dataType already being set by initTitle; before that the active-orders text
        // is shown.
        emptyView.setText(dataType == 0 ? "您没有服务订单哟~" : "您没有历史订单哟~");
        adapter = new WorkSheetAdapter(null);
        listView.setAdapter(adapter);
    }

    private void loadData(final Long start)
    {
        // When offline, any running refresh is stopped and the empty page is hidden. The list and
        // rows keep what they already show.
        if (!NetworkUtils.isNetworkAvailable(MyWorkSheetNewActivity.this))
        {
            emptyView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            ToastUtils.showResToast(MyWorkSheetNewActivity.this, R.string.network_unavailable);
            return;
        }
        // Every path below ends in dismissLoadingDialog: onError here, or onDataLoaded on success.
        showLoadingDialog();
        if (dataType == 0)
        {
            // Both endpoints take the offset start and a fixed page size of 10. The 10 must match
            // the full-page check in onDataLoaded.
            BusinessApi.getInstance().getWorkOrderList(start, 10, new ResponseCallback<WorkSheetNewBean>()
            {
                @Override
                public void onSuccess(WorkSheetNewBean response)
                {
                    onDataLoaded(response, start);
                }

                @Override
                public void onError(Request call, ResponseException e)
                {
                    listView.onRefreshComplete();
                    dismissLoadingDialog();
                }
            });
        } else
        {
            BusinessApi.getInstance().getWorkOrderHistory(start, 10, new ResponseCallback<WorkSheetNewBean>()
            {
                @Override
                public void onSuccess(WorkSheetNewBean response)
                {
                    onDataLoaded(response, start);
                }

                @Override
                public void onError(Request call, ResponseException e)
                {
                    listView.onRefreshComplete();
                    dismissLoadingDialog();
                }
            });
        }

    }

    /**
     * Shared success path for both endpoints. It stops the refresh spinner and dialog before
     * anything else, so they also close when the activity is finishing or the response is null.
     */
    private void onDataLoaded(WorkSheetNewBean response, final Long start)
    {
        listView.onRefreshComplete();
        dismissLoadingDialog();
        if (isFinishing() || response == null)
        {
            return;
        }
        // A start of 0 always replaces the list, even if refreshing is false. The old list is
        // cleared first because the adapter still holds it until setItems below.
        if (refreshing || start == 0)
        {
            rows.clear();
            rows = response.getRows() == null ? new ArrayList<WorkSheetNewBean.RowsBean>() : response.getRows();
        } else if (response.getRows() != null)
        {
            rows.addAll(response.getRows());
        }

        // A page with fewer than 10 rows, or no rows, is taken as the last one, and pull-up
        // loading is turned off. For example, 10 rows keep both directions open, while 7 rows
        // leave only pull-down.
        if (response.getRows() == null || response.getRows().size() < 10)
        {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else
        {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // The empty page and the list are shown one at a time. The empty page is clickable and
        // leads to creating a repair order.
        if (rows == null || rows.size() == 0)
        {
            // 显示空白页
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // Hands over the rows reference itself, not a copy, which cancelOrder relies on when it
        // removes a row.
        adapter.setItems(rows);
        // After a fresh first page, the list scrolls back to the top.
        if (start == 0L)
        {
            listView.getRefreshableView().setSelection(0);
        }

    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        Intent intent = getIntent();
        // Read here, before the title is built, because the title text, the right-hand button and
        // the empty text all depend on dataType.
        dataType = intent.getIntExtra("data_type", 0);

        final String title = dataType == 0 ? getString(R.string.my_worksheet) : getString(R.string.worksheet_history);


        mTitleBuilder.setTitleBar(0, null, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        }, title, 0, 0, getString(R.string.worksheet_history), null, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The right-hand button opens a new instance of this screen in history mode
                // (data_type 1) on top of the current one.
                Intent intent = new Intent();
                intent.putExtra("data_type", 1);
                intent.setClass(MyWorkSheetNewActivity.this, MyWorkSheetNewActivity.class);
                startActivity(intent);
            }
        }, null);
        // The history screen hides its own history button, so history screens do not keep opening
        // one another.
        if (dataType == 1)
        {
            View menuItem = mTitleBuilder.getTitleView().findViewById(R.id.title_right1);
            menuItem.setVisibility(View.GONE);
        }
    }

    /**
     * Serves rows with two layouts: the history layout for orders with status 3, and the
     * work-sheet layout for all others. Each layout keeps its own view holder in the row's tag.
     */
    private class WorkSheetAdapter extends BaseAdapter
    {

        public WorkSheetAdapter(List<WorkSheetNewBean.RowsBean> items)
        {
            this.items = items;
        }

        private List<WorkSheetNewBean.RowsBean> items;

        public void setItems(List<WorkSheetNewBean.RowsBean> data)
        {
            items = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the list element for the position as given; the callers that subtract one
            // for the header do so themselves.
            return items == null ? null : items.get(position);
        }


        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            // Must equal the number of values getItemViewType returns (0 and 1), so that recycled
            // views are only reused with the layout of the same type.
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            WorkSheetNewBean.RowsBean bean = items.get(position);
            // A null bean, or any status other than 3, gives type 1. Integer.valueOf(3).equals
            // avoids unboxing a null status.
            return bean == null ? 1 : (Integer.valueOf(3).equals(bean.getOrder_handle_status()) ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SheetViewHolder sheetViewHolder = null;
            HistoryViewHolder historyViewHolder = null;
            final int type = getItemViewType(position);
            final WorkSheetNewBean.RowsBean item = items.get(position);
            if (item == null)
            {
                return null;
            }
            // A new view is inflated only when none is recycled. Otherwise the holder is taken
            // from the tag, and because the view types match it is of the right class.
            if (convertView == null)
            {
                if (type == 0)
                {
                    historyViewHolder = new HistoryViewHolder();
                    convertView = LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.work_sheet_list_history_item, parent,
                                    false);

                    historyViewHolder.evaluateLayout = (RelativeLayout) convertView
                            .findViewById(R.id.list_item_evaluate_layout);
                    historyViewHolder.evaluateTimeText = (TextView) convertView
                            .findViewById(R.id.list_item_show_his_time);
                    historyViewHolder.contentText = (TextView) convertView.findViewById(R.id.list_item_his_content);
                    historyViewHolder.evaluateText = (TextView) convertView.findViewById(R.id.list_item_his_evaluate);
                    historyViewHolder.typeText = (TextView) convertView.findViewById(R.id.list_item_his_type);
                    historyViewHolder.subTimeText = (TextView) convertView.findViewById(R.id.list_item_his_sub_time);
                    historyViewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.list_item_his_star_lev);
                    historyViewHolder.imageView = (CasualRoundCornerImageView) convertView
                            .findViewById(R.id.list_item_his_image);
                    historyViewHolder.statusText = (TextView) convertView.findViewById(R.id.list_item_his_status);
                    historyViewHolder.dividerView = convertView.findViewById(R.id.view_divider);
                    historyViewHolder.containerView = convertView.findViewById(R.id.rl_container);
                    convertView.setTag(historyViewHolder);
                } else if (type == 1)
                {
                    sheetViewHolder = new SheetViewHolder();
                    convertView = LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.work_sheet_list_item, parent,
                                    false);
                    sheetViewHolder.contentText = (TextView) convertView.findViewById(R.id.sheet_tv_content);
                    sheetViewHolder.subTimeText = (TextView) convertView.findViewById(R.id.sheet_sub_time);
                    sheetViewHolder.statusText = (TextView) convertView.findViewById(R.id.sheet_tv_status);
                    sheetViewHolder.typeText = (TextView) convertView.findViewById(R.id.sheet_tv_type);
                    sheetViewHolder.actionText = (TextView) convertView.findViewById(R.id.sheet_right_bottom_tv);
                    sheetViewHolder.imageView = (CasualRoundCornerImageView) convertView.findViewById(R.id.sheet_image);
                    convertView.setTag(sheetViewHolder);
                }
            } else
            {
                if (type == 0)
                {
                    historyViewHolder = (HistoryViewHolder) convertView.getTag();
                } else if (type == 1)
                {
                    sheetViewHolder = (SheetViewHolder) convertView.getTag();
                }
            }

            if (type == 0)
            {
                boolean isPrevDeleted = position > 0 && items.get(position - 1).getOrder_handle_status() == 3;
                // Resets the divider and the background on every bind, because bindHistoryItem
                // changes them only for closed or complained orders. Without the reset, a recycled
                // view would keep the white look of an earlier row.
                historyViewHolder.dividerView.setBackgroundColor(Color.WHITE);
                historyViewHolder.containerView.setBackgroundResource(R.drawable.shape_round_gray_edge_gray_background);
                bindHistoryItem(item, historyViewHolder, isPrevDeleted);
            } else if (type == 1)
            {
                bindSheetItem(item, sheetViewHolder);
            }

            return convertView;
        }
    }

    /**
     * Fills an active-order row. Visibilities are set again on every call because the views are
     * recycled between orders of different status.
     */
    private void bindSheetItem(WorkSheetNewBean.RowsBean item, SheetViewHolder sheetViewHolder)
    {
        sheetViewHolder.imageView.setRectAdius(10);
        ImageLoaderUtils.loadWithPlaceholder(item.getOrder_thumbpic() == null ? "" : item.getOrder_thumbpic(),
                sheetViewHolder.imageView, R.drawable.icon_fuwu_moren);
        sheetViewHolder.contentText.setText(item.getOrder_description() != null ? item
                .getOrder_description() : "");
        sheetViewHolder.subTimeText.setVisibility(View.VISIBLE);
        sheetViewHolder.subTimeText
                .setText(getString(
                        R.string.booked_time,
                        DateUtils2
                                .formatFull((item.getOrder_handle_time() == null ? 0L : item
                                        .getOrder_handle_time()) * 1000)));
        Integer state = item.getOrder_handle_status() == null ? 0 : item.getOrder_handle_status();
        Integer ev_state = item.getOrder_evaluate_status() == null ? 0 : item.getOrder_evaluate_status();
        final Integer serviceType = item.getOrder_service_type() == null ? 0 : item.getOrder_service_type();
        // Service type 0 is free service, 1 is paid service, and any other value gets the third
        // label. Within type 1, category 7 gets its own label, the same category that opens a web
        // page on tap.
        if (serviceType == 0)
        {
            sheetViewHolder.typeText.setText("免费服务");
        } else if (serviceType == 1)
        {
            if (item.getOrder_cate() != 7)
            {
                sheetViewHolder.typeText.setText("收费服务");
            } else
            {
                sheetViewHolder.typeText.setText("葡萄生活");
            }
        } else
        {
            sheetViewHolder.typeText.setText("补优优服务");
        }
        // Shown by default and hidden again only in case 0 below.
        sheetViewHolder.typeText.setVisibility(View.VISIBLE);
        switch (state)
        {
            // Status 0 is a newly submitted request: only the status text is shown, with no booked
            // time, type or action.
            case 0:
                sheetViewHolder.statusText.setText("成功提交需求");
                sheetViewHolder.actionText.setVisibility(View.GONE);
                sheetViewHolder.subTimeText.setVisibility(View.GONE);
                sheetViewHolder.typeText.setVisibility(View.GONE);
                break;
            case 1:
                // Order_receipt_status 0 shows "dispatched"; any other value shows "accepted".
                if (item.getOrder_receipt_status() == 0)
                {
                    sheetViewHolder.statusText.setText("已派单");
                } else
                {
                    sheetViewHolder.statusText.setText("已接单");
                }
                sheetViewHolder.actionText.setVisibility(View.GONE);
                break;
            case 2:
                sheetViewHolder.statusText.setText("服务完成");
                // For a completed paid order (type 1), the red "awaiting payment" action appears
                // until order_ispay is 1, and only then the evaluation prompt. Other types go
                // straight to the evaluation prompt.
                if (serviceType == 1)
                {
                    if (item.getOrder_ispay() == 1)
                    {
                        showEvaluateAction(sheetViewHolder, ev_state);
                    } else
                    {
                        sheetViewHolder.actionText.setVisibility(View.VISIBLE);
                        sheetViewHolder.actionText.setText("待付款");
                        sheetViewHolder.actionText.setTextColor(Color.parseColor("#F6586E"));
                    }
                } else
                {
                    showEvaluateAction(sheetViewHolder, ev_state);
                }
                break;
            // Any status other than 0, 1 or 2 shows a fixed text. Status 3 never reaches this
            // method, because getItemViewType sends it to the history layout.
            default:
                sheetViewHolder.statusText.setText("这是应该跑到历史纪录的");
                sheetViewHolder.actionText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills a history row. A closed order takes precedence over a complained one; both show only a
     * status text, while all other orders show the evaluation block instead.
     */
    private void bindHistoryItem(WorkSheetNewBean.RowsBean item, HistoryViewHolder his, boolean isPrevDeleted)
    {
        his.imageView.setRectAdius(5);
        ImageLoaderUtils.loadWithPlaceholder(item.getOrder_thumbpic() == null ? "" : item.getOrder_thumbpic(),
                his.imageView, R.drawable.icon_fuwu_moren);
        his.contentText.setText(item.getOrder_description() == null ? "" : item.getOrder_description());
        final Integer serviceType = item.getOrder_service_type() == null ? 0 : item.getOrder_service_type();
        // 1代表关闭 ，0代表开启中
        int order_cancel_status = item.getOrder_cancel_status() == null ? 0 : item.getOrder_cancel_status();
        // 1代表有投诉 0代表没有投诉
        int order_is_complain = item.getOrder_is_complain() == null ? 0 : item.getOrder_is_complain();
        if (order_cancel_status == 1)
        {
            his.dividerView.setBackgroundColor(Color.parseColor("#eeeeee"));
            his.containerView.setBackgroundColor(Color.WHITE);
            his.statusText.setVisibility(View.VISIBLE);
            his.evaluateLayout.setVisibility(View.GONE);
            his.statusText.setText("已关闭");
        } else if (order_is_complain == 1)
        {
            his.dividerView.setBackgroundColor(Color.parseColor("#eeeeee"));
            his.containerView.setBackgroundColor(Color.WHITE);
            his.statusText.setVisibility(View.VISIBLE);
            his.evaluateLayout.setVisibility(View.GONE);
            his.statusText.setText("已投诉");
        } else
        {
            his.statusText.setVisibility(View.GONE);
            his.evaluateLayout.setVisibility(View.VISIBLE);
            WorkSheetNewBean.RowsBean.EvaluateBean evaluate = item.getEvaluate();
            // Without an evaluation the fields are cleared rather than skipped, so a recycled view
            // does not keep another order's review.
            if (evaluate != null)
            {
                his.evaluateTimeText.setText(evaluate.getEvaluate_create_time() == null ? "" : evaluate.getEvaluate_create_time());
                his.evaluateText.setText(evaluate.getEvaluate_content() != null ? evaluate.getEvaluate_content() : "");
                float starlev = evaluate.getEvaluate_starlevel() == null ? 0 : evaluate.getEvaluate_starlevel().floatValue();
                // A star level of 3.7, for example, is shown as 3.5 stars.
                his.ratingBar.setRating(roundToHalfStar(starlev));
            } else
            {
                his.evaluateTimeText.setText("");
                his.evaluateText.setText("");
                his.ratingBar.setRating(0);
            }
        }
        // A missing or zero handle time hides both the booked time and the service type label.
        if (item.getOrder_handle_time() == null || item.getOrder_handle_time() == 0L)
        {
            his.subTimeText.setVisibility(View.GONE);
            his.typeText.setVisibility(View.GONE);
        } else
        {
            his.subTimeText.setVisibility(View.VISIBLE);
            his.typeText.setVisibility(View.VISIBLE);
            his.subTimeText.setText(getString(
                    R.string.booked_time,
                    DateUtils2.formatFull(item.getOrder_handle_time() * 1000)));
            if (serviceType == 0)
            {
                his.typeText.setText("免费服务");
            } else if (serviceType == 1)
            {
                if (item.getOrder_cate() != 7)
                {
                    his.typeText.setText("收费服务");
                } else
                {
                    his.typeText.setText("葡萄生活");
                }
            } else
            {
                his.typeText.setText("补优优服务");
            }
        }
    }

    /**
     * 将评论打分取为 .0 或者 .5的类型
     */
    private float roundToHalfStar(float s)
    {
        // The int cast and the division by 10 are both integer, so v is the whole part of s: for
        // 3.7, floor(37) is 37, 37 / 10 is 3, and v is 3.0. Since 3.7 is not below 3.5, 3.5 is
        // returned, while 3.2 returns 3.0 and 4.0 returns 4.0.
        float v = (int) Math.floor(s * 10) / 10;
        return (s < (v + 0.5)) ? v : (float) (v + 0.5);
    }

    private static class HistoryViewHolder
    {
        CasualRoundCornerImageView imageView;
        TextView statusText;
        TextView contentText;
        TextView evaluateText;
        TextView typeText;
        TextView subTimeText;
        TextView evaluateTimeText;
        RatingBar ratingBar;
        RelativeLayout evaluateLayout;
        View containerView;
        View dividerView;
    }

    private static class SheetViewHolder
    {
        CasualRoundCornerImageView imageView;
        TextView statusText;
        TextView contentText;
        TextView typeText;
        TextView subTimeText;
        TextView actionText;
    }

    /**
     * An evaluation status of 1 hides the action. Any other value shows the orange "awaiting
     * evaluation" prompt.
     */
    private void showEvaluateAction(SheetViewHolder sheetViewHolder, int ev_state)
    {
        if (ev_state == 1)
        {
            sheetViewHolder.actionText.setVisibility(View.GONE);
        } else
        {
            sheetViewHolder.actionText.setVisibility(View.VISIBLE);
            sheetViewHolder.actionText.setText("待评价");
            sheetViewHolder.actionText.setTextColor(Color.parseColor("#FFB955"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK triggers a pull-down style refresh, since requestCode
        // is not checked; the detail screen is started with request code 1.
        if (resultCode == Activity.RESULT_OK)
        {
            // 刷新
            listView.setRefreshing();
        }
    }


    /**
     * The listener is attached after show. Choosing the positive button passes the same list
     * position to cancelOrder, and cancelling does nothing.
     */
    private void showCancelConfirm(final Long orderId, String title, String btn, final int position)
    {
        SimpleDialog.Builder builder = SimpleDialog.create(getApplicationContext(), getSupportFragmentManager());
        builder.setTitle(title);
        builder = builder.setCancelableOnTouchOutside(true);
        builder.setPositiveButton(btn);
        builder.setNegativeButtonId(R.string.cancel_no);
        SimpleDialog checkDialog = (SimpleDialog) builder.show();
        checkDialog.setListener(new ISimpleDialogListener()
        {
            @Override
            public void onSelected(int which)
            {
                cancelOrder(orderId, position);
            }

            @Override
            public void onCanceled(int which)
            {

            }
        });
    }

    /**
     * Used for both cancel and delete: on success the row is removed from rows locally with no
     * reload, using the same minus-one offset as the long-press listener. On error, the server's
     * message is shown as a toast.
     */
    public void cancelOrder(final Long orderId, final int position)
    {
        if (!NetworkUtils.isNetworkAvailable(MyWorkSheetNewActivity.this))
        {
            ToastUtils.showResToast(MyWorkSheetNewActivity.this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().deleteWorkOrder(orderId, new ResponseCallback<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                dismissLoadingDialog();
                // The adapter holds this same list, so notifyDataSetChanged is enough to update
                // the screen.
                rows.remove(position - 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request call, ResponseException e)
            {
                dismissLoadingDialog();
                ToastUtils.showTextToast(getApplicationContext(), e.getMessage());
            }
        });

    }

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, so the analytics page is timed only while this
		// screen is in the foreground.
		AnalyticsHelper.onPageEnd(this, "me_function_serviceorder");
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.onPageStart(this, "me_function_serviceorder");
	}
}
