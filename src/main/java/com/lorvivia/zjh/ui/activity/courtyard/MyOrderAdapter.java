/*
 * Binds the user's orders to a RecyclerView and turns each row's order status code into a status
 * label, a text color and up to two action buttons. Tapping a row opens the payment page for
 * status 0 or an order detail screen for several other codes. Actions that change an order go
 * through BusinessApi and then call refresh() on the owning MyOrderListActivity. The delete and
 * reorder actions for status 7 live in DeleteClickListener and ReorderClickListener, which reach
 * back into this adapter's activity, openGoodsDetail and holder fields.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.view.click.DebouncedClickListener;

import okhttp3.Request;

public class MyOrderAdapter extends AbstractRecyclerViewAdapter<MyOrderListBean.RowsBean> {
    private LayoutInflater inflater;
    /**
     * Set from the constructor's context, which must be a MyOrderListActivity or the cast throws
     * ClassCastException. Package-private so DeleteRefreshTask and ReorderClickListener can reach
     * it.
     */
    MyOrderListActivity activity;

    public MyOrderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        activity = (MyOrderListActivity) context;
    }

    /**
     * Opens the goods web page for the order's goods id in CommodityDetailWebActivity, started for
     * a result with request code 45. Package-private because ReorderCallback calls it after a
     * successful delete.
     */
    final void openGoodsDetail(MyOrderListBean.RowsBean bean) {
        Intent intent = new Intent(activity, CommodityDetailWebActivity.class);
        String url = "https://webapp.shop.example/wuye/store/storeInfo/" + bean.getGoods_id();
        intent.putExtra("extra_url", url);
        activity.startActivityForResult(intent, 45);
    }

    /**
     * Opens OrderPayWebActivity on the payment URL built from this order id, using the same
     * request code 45 as openGoodsDetail.
     */
    private void openPayPage(long orderId) {
        String url = "https://webapp.shop.example/shopping/order/getpayorderinfos/" + orderId + "/0";
        activity.startActivityForResult(new Intent(activity, OrderPayWebActivity.class)
                .putExtra("extra_url", url), 45);
    }


    /**
     * Every bind resets listeners, texts and button visibility from the item, because holders are
     * reused across rows; a branch that left a button untouched would show the previous order's
     * action.
     */
    @Override
    public void onBindItem(final SimpleViewHolder holder, int position, final MyOrderListBean.RowsBean item) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Final so the anonymous listeners below can read it when the row is tapped later.
        final int orderStatus = Integer.valueOf(item.getOrder_status());
        // Row tap dispatch: status 0 goes to the payment page; 1 to 5, 9 and 10 open
        // OrderDetailActivity; any other code, such as 7, does nothing.
        itemViewHolder.comodityLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                //禁止快速点击
                if (AppUtils.isFastClick()) {
                    // Besides DebouncedClickListener, AppUtils.isFastClick can reject the tap,
                    // which then only shows a toast.
                    ToastUtils.showTextToast(activity, "点击太快");
                    return;
                }
                switch (orderStatus) {
                    case 0:
                        openPayPage(item.getOrder_id());
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                    case 10:
                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                        // Passes the whole row object as the extra, so RowsBean has to be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("order_detail", item);
                        activity.startActivity(intent);
                        break;
                }
            }
        });

        ImageLoaderUtils.loadPlain(item.getGoods_image(), itemViewHolder.commodityImg);
        itemViewHolder.tvName.setText(item.getGoods_name());
        itemViewHolder.tvStandard.setText(item.getGoods_specification());
        // Quantity here and the total price below are formatted through string resources that take
        // them as arguments.
        itemViewHolder.countTv.setText(activity.getString(R.string.amount, item.getGoods_quantity()));
        // The label is the entry at index orderStatus in R.array.order_status; a code past the
        // array's end, say 12 when it has 11 entries, gets the fixed unknown-status text instead.
        String[] orderStatusArr = activity.getResources().getStringArray(R.array.order_status);
        if (orderStatus < orderStatusArr.length) {
            itemViewHolder.payStatusTv.setText(orderStatusArr[orderStatus]);
        } else {
            itemViewHolder.payStatusTv.setText("未知状态");
        }
        // For 0 and 7 the color that sticks is #F55252, because it is set last; every other code
        // uses R.color.blue.
        if (orderStatus == 0 || orderStatus == 7) {
            itemViewHolder.payStatusTv.setTextColor(activity.getResources().getColor(R.color.blue));
            itemViewHolder.payStatusTv.setTextColor(Color.parseColor("#F55252"));
        } else {
            itemViewHolder.payStatusTv.setTextColor(activity.getResources().getColor(R.color.blue));
        }
        itemViewHolder.tvPrice.setText(activity.getString(R.string.order_total_price, item.getOrder_total_price()));
        // Action buttons per status: 0 opens the payment page, 3 confirms receipt and may show
        // logistics, 4 and 5 open the goods page, 7 offers reorder and delete, 9 confirms a
        // refund; any other code hides both buttons.
        switch (orderStatus) {
            case 0:
                itemViewHolder.rightBtn.setText("去支付");
                itemViewHolder.rightBtn.setVisibility(View.VISIBLE);
                itemViewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        openPayPage(item.getOrder_id());
                    }
                });
                // The left button is hidden here; statuses 3 and 7 are the only ones that can show
                // it.
                itemViewHolder.leftBtn.setVisibility(View.GONE);
                break;
            // Status 3 confirms receipt after a dialog. The list refreshes once the status update
            // succeeds, whether or not the detail fetch succeeds.
            case 3:
                itemViewHolder.rightBtn.setText("确认收货");
                itemViewHolder.rightBtn.setVisibility(View.VISIBLE);
                itemViewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        //禁止快速点击
                        if (AppUtils.isFastClick()) {
                            ToastUtils.showTextToast(activity, "点击太快");
                            return;
                        }
                        // Opens a confirmation dialog; the status update request is sent only from
                        // its onSelected callback.
                        activity.showConfirmDialog(activity.getString(R.string.caution),
                                "您正在确认收货操作", true,
                                R.string.confirm_receive,
                                R.string.wrong_click, new ISimpleDialogListener() {
                                    @Override
                                    public void onSelected(int which) {
                                        // The which argument is ignored, so any selection reported
                                        // here starts the update for this order id.
                                        BusinessApi.getInstance().updateOrderStatus(item.getOrder_id(), 2, "", item.getOrder_express_company_code(), "", new ResponseCallback<String>() {
                                            @Override
                                            public void onSuccess(String data) {
                                                // The fetched detail is not used. Either outcome
                                                // triggers activity.refresh().
                                                BusinessApi.getInstance().getOrderDatail(item.getOrder_id(), new ResponseCallback<MyOrderListBean.RowsBean>() {
                                                    @Override
                                                    public void onSuccess(MyOrderListBean.RowsBean data) {
                                                        activity.refresh();
                                                    }

                                                    @Override
                                                    public void onError(Request call, ResponseException responseException) {
                                                        activity.refresh();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(Request call, ResponseException responseException) {
                                                // On failure only a toast appears and the list is
                                                // not refreshed.
                                                ToastUtils.showTextToast(activity, "确认收货失败");
                                            }
                                        });

                                    }

                                    // A cancel sends no request and leaves the row as it is.
                                    @Override
                                    public void onCanceled(int which) {

                                    }
                                });

                    }
                });
                itemViewHolder.leftBtn.setText("查看物流");
                // The logistics button shows only when the order has a non-empty express number;
                // TextUtils.isEmpty treats null as empty.
                itemViewHolder.leftBtn.setVisibility((TextUtils.isEmpty(item.getOrder_express_no()) ? View.GONE : View.VISIBLE));
                // Background is set on each bind because case 7 gives the same reused button a
                // gray style.
                itemViewHolder.leftBtn.setBackgroundResource(R.drawable.shape_round_rect_orange);
                itemViewHolder.leftBtn.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        //禁止快速点击
                        if (AppUtils.isFastClick()) {
                            ToastUtils.showTextToast(activity, "点击太快");
                            return;
                        }
                        Intent intent = new Intent(activity, LogisticsDetailsActivity.class);
                        // LogisticsDetailsActivity receives the express company code, express
                        // number and company name under these three keys.
                        intent.putExtra("shipper_code", item.getOrder_express_company_code());
                        intent.putExtra("logistic_code", item.getOrder_express_no());
                        intent.putExtra("logistic_company_name", item.getOrder_express_company());
                        activity.startActivity(intent);
                    }
                });
                break;
            // For 4 and 5 the right button opens the goods page directly, without deleting the
            // order as the status-7 reorder does.
            case 4:
            case 5:
                itemViewHolder.rightBtn.setText("再次购买");
                itemViewHolder.rightBtn.setVisibility(View.VISIBLE);
                itemViewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        openGoodsDetail(item);
                    }
                });
                itemViewHolder.leftBtn.setVisibility(View.GONE);
                break;
            case 7:
                itemViewHolder.rightBtn.setText("重新下单");
                itemViewHolder.rightBtn.setVisibility(View.VISIBLE);
                // Both listeners capture position at bind time; their callbacks remove the item at
                // that index once the delete request succeeds.
                itemViewHolder.rightBtn.setOnClickListener(new ReorderClickListener(this, item, position, itemViewHolder));
                itemViewHolder.leftBtn.setText("删除");
                itemViewHolder.leftBtn.setVisibility(View.VISIBLE);
                // The gray style replaces the orange one that case 3 may have left on this reused
                // button.
                itemViewHolder.leftBtn.setBackgroundResource(R.drawable.shape_round_rect_gray_corner_4dp);
                itemViewHolder.leftBtn.setOnClickListener(new DeleteClickListener(this, item, position, itemViewHolder));
                break;
            case 9:
                itemViewHolder.rightBtn.setText("收到退款");
                itemViewHolder.rightBtn.setVisibility(View.VISIBLE);
                itemViewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        //禁止快速点击
                        if (AppUtils.isFastClick()) {
                            ToastUtils.showTextToast(activity, "点击太快");
                            return;
                        }
                        activity.showConfirmDialog(activity.getString(R.string.caution),
                                "您确认您是否已经收到退款", true,
                                R.string.receive_refund,
                                R.string.no, new ISimpleDialogListener() {
                                    @Override
                                    public void onSelected(int which) {
                                        // Same flow as confirm receipt: the order id is sent as a
                                        // string, and on success a detail fetch follows whose
                                        // result is unused, with refresh() on both of its
                                        // outcomes.
                                        BusinessApi.getInstance().confirmRefund(String.valueOf(item.getOrder_id()), new ResponseCallback<String>() {
                                            @Override
                                            public void onSuccess(String data) {
                                                BusinessApi.getInstance().getOrderDatail(item.getOrder_id(), new ResponseCallback<MyOrderListBean.RowsBean>() {
                                                    @Override
                                                    public void onSuccess(MyOrderListBean.RowsBean data) {
                                                        activity.refresh();
                                                    }

                                                    @Override
                                                    public void onError(Request call, ResponseException responseException) {
                                                        activity.refresh();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(Request call, ResponseException responseException) {
                                                // Failure shows a toast only; no refresh.
                                                ToastUtils.showTextToast(activity, "确认收到退款失败");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCanceled(int which) {

                                    }
                                });

                    }
                });
                itemViewHolder.leftBtn.setVisibility(View.GONE);
                break;
            // Codes with no action, such as 1, 2, 6, 8 or 10, hide both buttons.
            default:
                itemViewHolder.rightBtn.setVisibility(View.GONE);
                itemViewHolder.leftBtn.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: parent only supplies layout params, and the RecyclerView attaches
        // the row itself.
        View itemView = inflater.inflate(R.layout.listitem_my_order, parent, false);
        return new ItemViewHolder(itemView);
    }


    /**
     * Fields are package-private so the generated MyOrderAdapter$ItemViewHolder_ViewBinding can
     * assign them and DeleteCallback and ReorderCallback can post on leftBtn.
     */
    static class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.commodity_summary_layout)
        RelativeLayout comodityLayout;

        @BindView(R.id.commodity_img)
        ImageView commodityImg;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_standard)
        TextView tvStandard;

        @BindView(R.id.count_tv)
        TextView countTv;

        @BindView(R.id.pay_status_tv)
        TextView payStatusTv;

        @BindView(R.id.tv_price)
        TextView tvPrice;

        @BindView(R.id.right_btn)
        Button rightBtn;

        @BindView(R.id.left_btn)
        Button leftBtn;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through MyOrderAdapter$ItemViewHolder_ViewBinding; every
            // id must exist in listitem_my_order or this throws.
            ButterKnife.bind(this, itemView);
        }
    }

}
