/*
 * Shows flower or knife reward bills as an expandable list, with one header per month and that
 * month's bill rows as children. The isFlower flag given at construction decides the icon, the
 * amount symbol, the title wording and the highlight color for every child. The row type decides
 * which name goes in the title and which detail a tap opens. Each child view caches its widgets
 * and a reusable RewardClickListener in a holder, and bindIcon refills that listener. When tapped,
 * it either loads a dynamic through BusinessApi while the WalletView shows its loading state, or
 * opens a work order directly.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.WalletAllBean;
import com.lorvivia.zjh.bridge.WalletRewardBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * @Description: 钱包-商法邻的二级adapter
 */
public class WalletRewardAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<WalletRewardBean> groups;
    /**
     * Fixed for the adapter's whole life: true shows every row as a flower reward, false shows
     * every row as a knife one.
     */
    private boolean isFlower;
    private WalletView listener;

    public WalletRewardAdapter(Context context, List<WalletRewardBean> groups, boolean isFlower, WalletView listener) {
        this.context = context;
        this.groups = groups;
        this.isFlower = isFlower;
        this.listener = listener;

    }

    // 绑定账单标题
    private void bindTitle(RewardViewHolder holder, WalletRewardBean.RewardBean rowsBean) {
        // Stays the text "null" for types other than 0, 1 and 4, and for type 0 or 4 rows without
        // users, yet the title is still formatted with it.
        String name = "null";
        String title;
        int type = rowsBean.getType();
        List<WalletAllBean.WalletUser> users = rowsBean.getTo();
        String villageName = rowsBean.getVillage_name();
        switch (type) {
            case 0:
                // Two or more users show the first two names joined by "." plus the count, so
                // users A, B and C become "A.B等3人".
                if (users != null && users.size() == 1) {
                    name = users.get(0).getTruename();
                } else if (users != null && users.size() > 1) {
                    StringBuilder builder = new StringBuilder();
                    name = builder.append(users.get(0).getTruename())
                            .append(".")
                            .append(users.get(1).getTruename())
                            .append("等" + users.size() + "人").toString();
                }
                break;
            case 1:
                StringBuilder builder = new StringBuilder();
                // Team rows use the village name followed by "团队"; StringBuilder appends a null
                // village name as the text "null".
                name = builder.append(villageName)
                        .append("团队").toString();
                break;
            case 4:
                if (users != null && users.size() >= 1) {
                    name = users.get(0).getTruename();
                }
                break;
            default:
                break;
        }
        // The title wording and color follow isFlower alone, not the row's own flower or knife
        // counts.
        title = isFlower ? String.format(context.getString(R.string.reward_flower_str), name)
                : String.format(context.getString(R.string.to_hammer_str), name);
        int colorRes = isFlower ? R.color.main_blue : R.color.text_color_orange;
        highlightText(holder.titleView, title, name, colorRes);
    }


    /**
     * Fills the holder's one listener with this row's detail id and the given type, then attaches
     * it to the row view. The type passed in can differ from the row's own type.
     */
    private void bindDetailClick(View contentView, RewardViewHolder holder, WalletRewardBean.RewardBean rowsBean, int type) {
        int detailId = rowsBean.getDetail_id();
        holder.clickListener.setData(String.valueOf(detailId), type, context, listener);
        contentView.setOnClickListener(holder.clickListener);
    }

    // 绑定类型图标和详情点击
    private void bindIcon(View contentView, RewardViewHolder holder, WalletRewardBean.RewardBean rowsBean) {
        int type = rowsBean.getType();
        // A recycled row keeps the last listener; only the rows with a detail get one again below.
        contentView.setOnClickListener(null);
        // Cleared so that types other than 0, 1 and 4 show no icon instead of the recycled row's
        // image.
        holder.typeIcon.setImageDrawable(null);
        switch (type) {
            case 0:
            case 1:
                if (isFlower) {
                    holder.typeIcon.setImageResource(R.drawable.ic_shangfalin_flower_nor);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.ic_shangfalin_hammer_nor);
                }
                // Type 0 rows are bound as type 1 because RewardClickListener does nothing for
                // type 0; this way both types open the dynamic.
                bindDetailClick(contentView, holder, rowsBean, 1);
                break;
            case 4:
                if (isFlower) {
                    holder.typeIcon.setImageResource(R.drawable.ic_gongdan_flower_nor);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.ic_gongdan_hammer_nor);
                }
                bindDetailClick(contentView, holder, rowsBean, 4);
                break;
            default:
                break;
        }

    }

    private void bindTime(RewardViewHolder holder, WalletRewardBean.RewardBean rowsBean) {
        holder.timeView.setText(DateUtils2.formatFull(rowsBean.getCreate_time() * 1000L));
    }

    /**
     * Flower counts are floats formatted by AppUtils, while knife counts are ints shown as they
     * are. Both branches use the "×" prefix, with no plus or minus sign.
     */
    private void bindAmount(RewardViewHolder holder, WalletRewardBean.RewardBean rowsBean) {
        if (isFlower) {
            float flower_num = rowsBean.getFlower_num();
            holder.flowerIcon.setImageResource(R.drawable.ic_small_flower_nor);
            holder.amountView.setText("×" + AppUtils.formatFloat(flower_num));
        } else {
            holder.flowerIcon.setImageResource(R.drawable.ic_small_hammer_nor);
            int knife_num = rowsBean.getKnife_num();
            holder.amountView.setText("×" + knife_num);
        }
    }

    @Override
    public WalletRewardBean.RewardBean getChild(int groupPosition, int childPosition) {
        // Expects both positions to be in range and the group's rows list to be non-null.
        return groups.get(groupPosition).getRows().get(childPosition);
    }

    /**
     * Only a null search string is replaced, with "null" to match bindTitle's default name. The
     * first occurrence in sourceText gets the color; for example, source "abc" with search "b"
     * colors index 1 to 2.
     */
    public void highlightText(TextView targetTextView, String sourceText, String searchText, int colorRes) {
        if (searchText == null) searchText = "null";

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(sourceText);

        int start = sourceText.indexOf(searchText.toString());
        int end = start + searchText.length();

        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        targetTextView.setText(mSpannableStringBuilder);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions and unique only within a group, which matches hasStableIds
        // returning false.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        RewardViewHolder holder;

        WalletRewardBean.RewardBean rowsBean = getChild(groupPosition, childPosition);

        if (convertView == null) {
            holder = new RewardViewHolder();
            convertView = View.inflate(context, R.layout.item_wallet_content, null);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.trade_type_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.trade_title_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.trade_create_time_tv);
            holder.flowerIcon = (ImageView) convertView.findViewById(R.id.trade_flower_num_iv);
            holder.amountView = (TextView) convertView.findViewById(R.id.trade_flower_num_tv);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.item_arrow_iv);
            holder.clickListener = new RewardClickListener();
            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }

        // Every child shows the arrow, including types that get no click.
        holder.arrowIcon.setVisibility(View.VISIBLE);

        bindTime(holder, rowsBean);
        bindAmount(holder, rowsBean);
        bindIcon(convertView, holder, rowsBean);
        bindTitle(holder, rowsBean);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getRows().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as having no groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MonthHeaderHolder holder;
        WalletRewardBean rewardBean = groups.get(groupPosition);
        if (convertView == null) {
            holder = new MonthHeaderHolder();
            // Inflated against the parent without attaching to it, so the header takes its layout
            // params from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_month_head, parent, false);
            holder.monthView = (TextView) convertView.findViewById(R.id.tv_year_and_month);
            convertView.setTag(holder);
        } else {
            holder = (MonthHeaderHolder) convertView.getTag();
        }
        String date = rewardBean.getDate();
        // An empty or null date shows a blank header instead of being passed to formatYearMonth.
        holder.monthView.setText(TextUtils.isEmpty(date) ? "" : DateUtils2.formatYearMonth(date));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable, so taps are handled only by the
        // OnClickListener that bindIcon sets on the row view.
        return false;
    }

    private static class MonthHeaderHolder {
        private TextView monthView;
    }

    private static class RewardViewHolder {
        private ImageView typeIcon;
        private TextView titleView;
        private TextView timeView;
        private ImageView flowerIcon;
        private TextView amountView;
        private ImageView arrowIcon;
        private RewardClickListener clickListener;
    }

    /**
     * One instance per child view. setData overwrites all of its fields on each bind, so it
     * reflects the last row with a detail that was bound to that view.
     */
    private static class RewardClickListener implements View.OnClickListener {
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
            // Only types 1 and 4 do anything, matching the two types that bindIcon passes in; case
            // 0 is an empty branch.
            switch (type) {
                case 0:
                    break;
                case 1:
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
                case 4:
                    //跳转工单详情
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                    intent.putExtra("order_id", Long.valueOf(id));
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
