/*
 * Adapts a list of month groups of wallet trades to an ExpandableListView. Each WalletTradeBean
 * becomes a header showing its year and month, and each of its rows becomes a child line. A row's
 * trade type picks its icon, its title and the sign of its flower amount, and only type 7 rows get
 * a click handler. Each recycled child view keeps one DetailClickListener in its holder and
 * rebinds it on every bind. A click fetches the order detail while the WalletView shows loading,
 * then opens OrderDetailActivity.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.bridge.WalletTradeBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.courtyard.OrderDetailActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;

import java.util.List;

import okhttp3.Request;

public class TradeAdapter extends BaseExpandableListAdapter {
    /**
     * This is the owning fragment's list itself. The fragment changes it and calls
     * notifyDataSetChanged, and group positions index straight into it.
     */
    private List<WalletTradeBean> trades;
    private Context context;

    /**
     * Handed to every click listener, so the listener can show and hide the host's loading dialog
     * around the order request.
     */
    private WalletView listener;

    public TradeAdapter(Context context, List<WalletTradeBean> trades, WalletView listener) {
        this.context = context;
        this.trades = trades;
        this.listener = listener;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MonthHolder holder;
        // A new header view caches its TextView in its tag, and a recycled one reads it back.
        WalletTradeBean trade = trades.get(groupPosition);
        if (convertView == null) {
            holder = new MonthHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_month_head, parent, false);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_year_and_month);
            convertView.setTag(holder);
        } else {
            holder = (MonthHolder) convertView.getTag();
        }
        String date = trade.getDate();
        // An empty or null date shows a blank header without calling the formatter.
        String content = TextUtils.isEmpty(date) ? "" : DateUtils2.formatYearMonth(date);
        holder.monthText.setText(content);

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return trades == null ? 0 : trades.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return trades.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every group has a non-null rows list. The count is read fresh on each call, so
        // rows added in place appear after notifyDataSetChanged.
        return trades.get(groupPosition).getRows().size();
    }

    @Override
    public WalletTradeBean.RowsBean getChild(int groupPosition, int childPosition) {
        return trades.get(groupPosition).getRows().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, yet order rows still react through the listener set on the
        // whole row view.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TradeHolder holder;
        WalletTradeBean.RowsBean trade = getChild(groupPosition, childPosition);
        if (convertView == null) {
            holder = new TradeHolder();
            convertView = View.inflate(context, R.layout.item_wallet_content, null);
            holder.flowerNumText = (TextView) convertView.findViewById(R.id.trade_flower_num_tv);
            holder.flowerIcon = (ImageView) convertView.findViewById(R.id.trade_flower_num_iv);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.trade_type_iv);
            holder.titleText = (TextView) convertView.findViewById(R.id.trade_title_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.trade_create_time_tv);
            // One listener is made per holder, not per bind, and bind later points it at the row
            // currently shown.
            holder.clickListener = new DetailClickListener();
            convertView.setTag(holder);
        } else {
            holder = (TradeHolder) convertView.getTag();
        }
        holder.flowerIcon.setImageResource(R.drawable.ic_small_flower_nor);
        int type = trade.getType();
        // resolveIcon also clears the row's click listener and, for orders, attaches one, so it
        // must run on every bind of a recycled view.
        int iconRes = resolveIcon(convertView, holder, trade, type);
        holder.typeIcon.setImageResource(iconRes);
        holder.timeText.setText(formatTime(trade.getCreate_time()));
        holder.flowerNumText.setText(formatFlowerNum(trade.getType(), trade.getFlower_num()));
        setTitle(holder.titleText, trade.getType());
        return convertView;
    }

    /**
     * Types 6 and 7 get a minus sign, and every other type gets a plus, including unknown ones.
     * For example, type 6 with 3 flowers gives "-" followed by AppUtils.formatFloat(3).
     */
    private String formatFlowerNum(int type, float flowers) {
        String num = AppUtils.formatFloat(flowers);
        String resultNum;
        switch (type) {
            case 5://#购买鲜花
                resultNum = "+" + num;
                break;
            case 6://#消费
                resultNum = "-" + num;
                break;
            case 2://#开门
                resultNum = "+" + num;
                break;
            case 7://#订单
                resultNum = "-" + num;
                break;
            default:
                resultNum = "+" + num;
                break;
        }
        return resultNum;
    }

    private void bindDetailClick(View convertView, TradeHolder holder, WalletTradeBean.RowsBean trade, int type) {
        holder.clickListener.bind(trade.getDetail_id(), type, context, listener);
        convertView.setOnClickListener(holder.clickListener);
    }

    private String formatTime(String create_time) {
        String dealTime = null;
        // Create times are epoch seconds as digit strings. Anything else returns null, which
        // leaves the TextView empty.
        if (!TextUtils.isEmpty(create_time) && TextUtils.isDigitsOnly(create_time)) {
            long time = Long.valueOf(create_time);
            // time is a long, so scaling to milliseconds cannot overflow.
            dealTime = DateUtils2.formatFull(time * 1000);
        }
        return dealTime;
    }

    /**
     * Unknown types set an empty title, so a recycled row does not keep an earlier one.
     */
    private void setTitle(TextView text, int tyep) {
        switch (tyep) {
            case 5:
                String title = context.getString(R.string.trade_buy_flower_title);
                text.setText(title);
                break;
            case 2:
                String open = context.getString(R.string.trade_open_door_title);
                String content = context.getString(R.string.open_door_des);
                SpannableStringBuilder span = new SpannableStringBuilder(open);
                // The open-door title must contain the open_door_des text. indexOf finds that
                // substring, and the span colors it from index to index plus its length.
                int index = open.indexOf(content);
                int color = context.getResources().getColor(R.color.main_blue);
                int length = content.length() + index;
                // EXCLUSIVE_INCLUSIVE also colors text later inserted at the span's end.
                span.setSpan(new ForegroundColorSpan(color), index, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                text.setText(span);
                break;
            case 6:
                String consume = context.getString(R.string.trade_consumer_flower_title);
                text.setText(consume);
                break;
            case 7:
                String order = context.getString(R.string.buy_order_record);
                text.setText(order);
                break;
            default:
                text.setText("");
                break;
        }
    }

    /**
     * Type 7 shares the consumption icon, and unknown types yield resource 0.
     */
    private int resolveIcon(View convertView, TradeHolder holder, WalletTradeBean.RowsBean trade, int type) {
        int iconRes;
        // A recycled row keeps the last listener; only order rows get one again below.
        convertView.setOnClickListener(null);
        switch (type) {
            case 5:
                //#购买鲜花
                iconRes = R.drawable.ic_buy_flower_nor;
                break;
            case 2:
                //#开门
                iconRes = R.drawable.ic_kaimen_flower_nor;
                break;
            case 6:
                //#消费
                iconRes = R.drawable.ic_xiaofei_flower_nor;
                break;
            case 7:
                //#订单
                iconRes = R.drawable.ic_xiaofei_flower_nor;
                // Only this branch gives a row a click handler, bound to the row's detail id.
                bindDetailClick(convertView, holder, trade, type);
                break;
            default:
                iconRes = 0;
                break;
        }
        return iconRes;
    }

    /**
     * The fields can be changed, so one instance per holder can be pointed at whichever row its
     * view shows.
     */
    private static class DetailClickListener implements View.OnClickListener {
        private Context context;
        private String orderId;
        private int type;
        private WalletView listener;

        private void bind(String orderId, int type, Context context, WalletView listener) {
            this.orderId = orderId;
            this.type = type;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (type != 7) return;

            listener.showLoading();
            // The detail id must be a decimal integer string, or Integer.valueOf throws.
            BusinessApi.getInstance().getOrderDatail(Integer.valueOf(orderId), new ResponseCallback<MyOrderListBean.RowsBean>() {

                @Override
                public void onSuccess(MyOrderListBean.RowsBean result) {
                    // Loading is hidden on both success and error. A null result stops without
                    // opening the detail screen.
                    listener.hideLoading();
                    if (result == null) return;
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // Passing the row as an extra requires MyOrderListBean.RowsBean to be
                    // Serializable or Parcelable.
                    intent.putExtra("order_detail", result);
                    context.startActivity(intent);

                }

                @Override
                public void onError(Request call, ResponseException e) {
                    listener.hideLoading();
                }
            });
        }
    }

    private static class TradeHolder {
        private TextView timeText;
        private TextView flowerNumText;
        private TextView titleText;
        private ImageView typeIcon;
        private ImageView flowerIcon;
        DetailClickListener clickListener;
    }

    private static class MonthHolder {
        private TextView monthText;
    }
}
