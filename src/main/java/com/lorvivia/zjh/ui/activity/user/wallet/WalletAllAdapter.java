/*
 * Renders each bill row of the wallet's "all" list and, for rows that have a detail, opens that
 * detail on tap. getView first stores the row's flower and knife counts in the hasFlower and
 * hasKnife fields, and bindIcon and bindTitle then read those fields, so they must run after that
 * step for the same row. The row type picks the icon, the title text, the amount sign and whether
 * a click is bound. TradeClickListener lives in each view holder and is refilled on every bind.
 * When tapped, it either opens a work order directly or loads a dynamic or an order through
 * BusinessApi, and the WalletView shows a loading state while that request runs.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.bridge.WalletAllBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.courtyard.OrderDetailActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * @Description: "全部"模块的账单adapter
 */
public class WalletAllAdapter extends BaseAdapter {
    private Context context;
    private List<WalletAllBean.RowsBean> rows;
    /**
     * Per-row state, set in getView for the row being bound and read by bindIcon and bindTitle, so
     * its value only holds during the current getView call.
     */
    private boolean hasFlower;
    private boolean hasKnife;
    /**
     * Receives the show and hide loading calls while a tapped row fetches its detail data.
     */
    private WalletView listener;

    public WalletAllAdapter(Context context, List<WalletAllBean.RowsBean> rows, WalletView listener) {
        this.context = context;
        this.rows = rows;
        this.listener = listener;
    }

    /**
     * Prefixes the formatted amount according to type: types 0, 1 and 4 get "×", 6 and 7 get "-",
     * and 2, 3, 5 and any unknown type get "+". For example, type 6 with amount 3 yields "-"
     * followed by AppUtils.formatFloat(3).
     */
    private String formatAmount(int type, float amount) {
        String number = AppUtils.formatFloat(amount);
        switch (type) {
            case 0:
            case 1:
            case 4:
                number = "×" + number;
                break;
            case 2:
            case 3:
            case 5:
            default:
                number = "+" + number;
                break;
            case 6:
            case 7:
                number = "-" + number;
                break;
        }
        return number;
    }

    // 绑定账单标题
    private void bindTitle(int type, List<WalletAllBean.WalletUser> users, String villageName, TextView titleView) {
        // name starts as the text "null" and changes only when the type supplies users or a
        // village name, so a type 0 or 4 row with no users still puts "null" into its title.
        String name = "null";
        String title = "";
        int colorRes = R.color.main_blue;
        // Cleared first because types 3 and unknown types set no text, and highlightText may
        // return early, so a recycled view would otherwise keep the previous row's title.
        titleView.setText("");
        switch (type) {
            case 0:
                // One user shows that user's name. Two or more users show the first two names
                // joined by "." plus a count, so users A, B and C give "A.B等3人".
                if (users != null && users.size() == 1) {
                    name = users.get(0).getTruename();
                } else if ((users != null) && (users.size() > 1)) {
                    StringBuilder builder = new StringBuilder();
                    name = builder.append(users.get(0).getTruename())
                            .append(".")
                            .append(users.get(1).getTruename())
                            .append("等" + users.size() + "人").toString();
                }

                // Flower wins over knife when a row has both, because hasFlower is tested first.
                // With neither, title stays empty and highlightText leaves the cleared view as it
                // is.
                if (hasFlower) {
                    title = String.format(context.getString(R.string.reward_flower_str), name);
                } else if (hasKnife) {
                    colorRes = R.color.text_color_orange;
                    title = String.format(context.getString(R.string.to_hammer_str), name);
                }
                // Colors only the name inside the formatted title: blue for flowers and orange for
                // knives.
                highlightText(titleView, title, name, colorRes);
                break;
            case 1:
                // Team rows use the village name followed by "团队"; StringBuilder appends a null
                // village name as the text "null".
                StringBuilder builder = new StringBuilder();
                name = builder.append(villageName)
                        .append("团队").toString();

                if (hasFlower) {
                    title = String.format(context.getString(R.string.reward_flower_str), name);
                } else if (hasKnife) {
                    colorRes = R.color.text_color_orange;
                    title = String.format(context.getString(R.string.to_hammer_str), name);
                }
                highlightText(titleView, title, name, colorRes);
                break;
            case 2://开门
                // Here the whole open-door title string is the source text, and the open-door
                // description is the part that gets highlighted.
                highlightText(titleView, context.getString(R.string.trade_open_door_title),
                        context.getString(R.string.open_door_des), R.color.main_blue);
                break;
            case 3:
                break;
            case 4://提交工单
                // Work-order rows use only the first user's name, even when several users are
                // listed.
                if (users != null && users.size() >= 1) {
                    name = users.get(0).getTruename();
                }
                if (hasFlower) {
                    title = String.format(context.getString(R.string.reward_flower_str), name);
                } else if (hasKnife) {
                    title = String.format(context.getString(R.string.to_hammer_str), name);
                    colorRes = R.color.text_color_orange;
                }
                highlightText(titleView, title, name, colorRes);
                break;
            case 5:
                titleView.setText(context.getString(R.string.trade_buy_flower_title));

                break;
            case 6:
                titleView.setText(context.getString(R.string.trade_consumer_flower_title));
                break;
            case 7:
                titleView.setText(context.getString(R.string.buy_order_record));
                break;
            default:
                break;
        }
    }


    /**
     * Stores the row's detail id as decimal text, together with the type, in the holder's single
     * reusable listener, then attaches that listener to the whole row view. Because the listener
     * belongs to the view rather than the row, it must be refilled on every bind.
     */
    private void bindDetailClick(View contentView, TradeViewHolder holder, WalletAllBean.RowsBean rowsBean, int type) {
        int detailId = rowsBean.getDetail_id();
        holder.clickListener.setData(String.valueOf(detailId), type, context, listener);
        contentView.setOnClickListener(holder.clickListener);
    }

    // 绑定类型图标, 可跳转的条目绑定详情点击
    private void bindIcon(View contentView, TradeViewHolder holder, WalletAllBean.RowsBean rowsBean) {
        int type = rowsBean.getType();
        // A recycled row keeps the last listener; only the rows with a detail get one again below.
        contentView.setOnClickListener(null);
        // Stays 0 for type 3 and unknown types, so the setImageResource(0) call at the end leaves
        // the icon empty instead of showing the recycled row's image.
        int iconId = 0;
        switch (type) {
            case 0:
                // Types 0 and 1 pick their icon from the same hasFlower and hasKnife fields as the
                // title, so the flower icon wins when both counts are positive.
                iconId = hasFlower ? R.drawable.ic_shangfalin_flower_nor :
                        hasKnife ? R.drawable.ic_shangfalin_hammer_nor : 0;
                bindDetailClick(contentView, holder, rowsBean, type);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                iconId = hasFlower ? R.drawable.ic_shangfalin_flower_nor :
                        hasKnife ? R.drawable.ic_shangfalin_hammer_nor : 0;
                bindDetailClick(contentView, holder, rowsBean, type);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                iconId = R.drawable.ic_kaimen_flower_nor;
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            case 3:
                break;
            case 4:
                // Type 4 reads the counts directly from the row rather than from the fields, but
                // keeps the same flower-first order.
                iconId = rowsBean.getFlower_num() > 0 ? R.drawable.ic_gongdan_flower_nor :
                        rowsBean.getKnife_num() > 0 ? R.drawable.ic_gongdan_hammer_nor : 0;
                holder.arrowIcon.setVisibility(View.VISIBLE);
                bindDetailClick(contentView, holder, rowsBean, type);
                break;
            case 5:
                iconId = R.drawable.ic_buy_flower_nor;
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            case 6:
                iconId = R.drawable.ic_xiaofei_flower_nor;
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            case 7:
                iconId = R.drawable.ic_xiaofei_flower_nor;
                // Type 7 rows get a click that loads the order, even though their arrow is hidden.
                bindDetailClick(contentView, holder, rowsBean, type);
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        holder.typeIcon.setImageResource(iconId);
    }

    @Override
    public WalletAllBean.RowsBean getItem(int position) {
        return rows.get(position);
    }

    /**
     * Returns without touching the view when either string is empty, so the view keeps what was
     * set before. Otherwise it colors the first occurrence of searchText; for example, source
     * "abc" with search "b" gives start 1 and end 2.
     */
    public void highlightText(TextView targetTextView, String sourceText, String searchText, int colorRes) {

        if (TextUtils.isEmpty(sourceText)) return;
        if (TextUtils.isEmpty(searchText)) return;

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(sourceText);

        int start = sourceText.indexOf(searchText.toString());
        int end = start + searchText.length();

        // SPAN_EXCLUSIVE_INCLUSIVE also colors any text inserted right at the span's end.
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        targetTextView.setText(mSpannableStringBuilder);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TradeViewHolder holder;

        // Inflates the layout and caches the child views only for a new row view. A recycled view
        // brings its holder, including its click listener, back through the tag.
        if (convertView == null) {
            holder = new TradeViewHolder();
            convertView = View.inflate(context, R.layout.item_wallet_content, null);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.trade_type_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.trade_title_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.trade_create_time_tv);
            holder.flowerIcon = (ImageView) convertView.findViewById(R.id.trade_flower_num_iv);
            holder.amountView = (TextView) convertView.findViewById(R.id.trade_flower_num_tv);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.item_arrow_iv);
            holder.clickListener = new TradeClickListener();
            convertView.setTag(holder);
        } else {
            holder = (TradeViewHolder) convertView.getTag();
        }
        WalletAllBean.RowsBean currentItem = rows.get(position);
        int type = currentItem.getType();
        float flowerNum = currentItem.getFlower_num();
        int knifeNum = currentItem.getKnife_num();
        List<WalletAllBean.WalletUser> users = currentItem.getTo();
        String villageName = currentItem.getVillage_name();
        // Reset before the checks below so that a row with neither flowers nor knives shows no
        // icon or amount left over from a recycled view.
        holder.flowerIcon.setImageResource(0);
        holder.amountView.setText("");
        if (flowerNum > 0) {
            hasFlower = true;
            holder.flowerIcon.setImageResource(R.drawable.ic_small_flower_nor);
            holder.amountView.setText(formatAmount(type, flowerNum));
        } else {
            hasFlower = false;
        }

        // When both counts are positive, this block runs second and overwrites the flower icon and
        // amount, while the title still reads as a flower reward.
        if (knifeNum > 0) {
            hasKnife = true;
            holder.flowerIcon.setImageResource(R.drawable.ic_small_hammer_nor);
            holder.amountView.setText(formatAmount(type, knifeNum));
        } else {
            hasKnife = false;
        }

        // Must follow the two count checks above, because bindIcon and bindTitle read hasFlower
        // and hasKnife.
        bindIcon(convertView, holder, currentItem);
        bindTitle(type, users, villageName, holder.titleView);
        // create_time is in seconds. Multiplying by the long 1000L makes the product a long, so
        // 1,700,000,000 seconds becomes 1,700,000,000,000 ms instead of overflowing an int.
        holder.timeView.setText(DateUtils2.formatFull(currentItem.getCreate_time() * 1000L));
        return convertView;
    }

    /**
     * Cached child views of one inflated row, stored as that row view's tag.
     */
    private static class TradeViewHolder {
        ImageView typeIcon;
        TextView titleView;
        TextView timeView;
        ImageView flowerIcon;
        TextView amountView;
        ImageView arrowIcon;
        TradeClickListener clickListener;
    }

    /**
     * One instance per row view, repointed at the current row by setData. id holds the detail id
     * as decimal text.
     */
    private static class TradeClickListener implements View.OnClickListener {
        private String id;
        private int type;
        private Context context;
        private WalletView listener;

        private void setData(String id, int type, Context context, WalletView listener) {
            this.id = id;
            this.type = type;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Types 0 and 1 fetch the dynamic and open its detail screen only when the result is
            // non-null and has an id. Types 2, 3, 5 and 6 do nothing here.
            switch (type) {
                case 0:
                case 1://商法邻赠花
                    //跳转至动态
                    listener.showLoading();
                    long longId = Long.valueOf(id);
                    BusinessApi.getInstance().getMessageDetail(longId, new ResponseCallback<DynamicItemBean>() {
                        @Override
                        public void onSuccess(DynamicItemBean dynamicItemBean) {
                            // Loading is hidden in both the success and error callbacks, so the
                            // dialog closes however the request ends.
                            listener.hideLoading();
                            if (dynamicItemBean == null || dynamicItemBean.getId() == null) return;
                            Intent intent = new Intent(context, DynamicDetailActivity.class);
                            intent.putExtra("dynamic_bean", dynamicItemBean);
                            intent.putExtra("village_id", dynamicItemBean.getVillage_id());
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Request call, ResponseException e) {
                            listener.hideLoading();
                            ToastUtils.showTextToast(context, "网络异常:" + e.getMessage());
                        }
                    });
                    break;
                case 2://开门
                    break;
                case 3:
                    break;
                case 4://提交工单
                    //跳转工单详情
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                    intent.putExtra("order_id", Long.valueOf(id));
                    context.startActivity(intent);
                    break;
                case 5://购买记录
                    break;
                case 6://使用记录
                    break;
                case 7://购买记录
                    listener.showLoading();
                    // Order details are fetched with the id parsed as an int. On error, only the
                    // loading state is hidden and no message is shown.
                    BusinessApi.getInstance().getOrderDatail(Integer.valueOf(id),new ResponseCallback<MyOrderListBean.RowsBean>() {
                        @Override
                        public void onSuccess(MyOrderListBean.RowsBean response) {
                            listener.hideLoading();
                            if(response == null) return;
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("order_detail", response);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Request call, ResponseException e) {
                            listener.hideLoading();

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
