/*
 * Shows a mixed history list of community topics and personal dynamics in a RecyclerView through
 * three delegates. A text-only layout is used when img_num is 0 or less. A topic image layout is
 * used when the row is type 1 or has a topic_id. A dynamic image layout is used when the row is
 * type 2 or has an id, and both image layouts need at least one image. Every delegate starts with
 * bindTime for the day-grouped date header, the image delegates then call bindImages, and the
 * dynamic one calls bindActions, which picks a reward, punishment, praise or trample tag and a
 * flower or hammer counter from sfl_type. The layouts use different view ids, so bindTime and
 * bindImages choose an id from the item's type and fall back to the other id when the holder
 * returns null.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CommunityTopicAndDynamicBean;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.bridge.PhotoBean;
import com.lorvivia.zjh.module.recyclerview.chatrow.ItemViewDelegate;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.rewardpunish.PersonLimitGridView;
import com.lorvivia.zjh.ui.view.CombineImageView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicAndDynamicAdapter extends MultiItemTypeAdapter<CommunityTopicAndDynamicBean> {

    public CommunityTopicAndDynamicAdapter(Context context, List<CommunityTopicAndDynamicBean> datas) {
        super(context, datas);
        addItemViewDelegate(new DynamicTextDelegate());
        addItemViewDelegate(new TopicImageDelegate());
        addItemViewDelegate(new DynamicImageDelegate());
    }

    /**
     * 日期大号加粗，时间另起一行
     */
    private void setDateText(TextView tvMessageTime, String dateTime) {
        // A null or empty string returns early and the view keeps its previous text.
        if (TextUtils.isEmpty(dateTime)) {
            return;
        }
        try {
            // Split at spaces into a date part and a time part: "x y" sets "x" at 16dp in bold, a
            // line break, then "y" at 14dp. Any third part is ignored, and input without a space
            // throws at splits[1], which the catch swallows so the view is left unchanged.
            String[] splits = dateTime.split(" ");
            SpannableStringBuilder spannableText = new SpannableStringBuilder();
            String monthDay = splits[0];
            String time = splits[1];

            SpannableString monthDaySpannableString = new SpannableString(monthDay);
            monthDaySpannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, monthDay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            monthDaySpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, monthDay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.append(monthDaySpannableString).append("\n");

            SpannableString timeSpannableString = new SpannableString(time);
            timeSpannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.append(timeSpannableString);

            tvMessageTime.setText(spannableText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DynamicTextDelegate implements ItemViewDelegate<CommunityTopicAndDynamicBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_community_history_image0;
        }

        @Override
        public boolean isForViewType(CommunityTopicAndDynamicBean item, int position) {
            // Any non-positive img_num lands here, so a topic or a dynamic without images both use
            // the text-only layout and bind only time and content.
            return item.getImg_num() <= 0;
        }

        @Override
        public void convert(RecyclerViewHolder holder, List<CommunityTopicAndDynamicBean> data, int position) {
            CommunityTopicAndDynamicBean item = data.get(position);
            if (item == null) {
                return;
            }

            bindTime(holder, data, position, item);

            holder.setText(R.id.tv_community_history_content, item.getContent());

        }
    }

    private class TopicImageDelegate implements ItemViewDelegate<CommunityTopicAndDynamicBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_community_history_image1;
        }

        @Override
        public boolean isForViewType(CommunityTopicAndDynamicBean item, int position) {
            // Either type 1 or a positive topic_id marks the row as a topic.
            return (item.getType() == 1 || item.getTopic_id() > 0) && item.getImg_num() > 0;
        }

        @Override
        public void convert(RecyclerViewHolder holder, List<CommunityTopicAndDynamicBean> data, int position) {
            CommunityTopicAndDynamicBean item = data.get(position);
            if (item == null) {
                return;
            }

            bindTime(holder, data, position, item);

            bindImages(holder, item);

            holder.setText(R.id.tv_community_history_content, item.getContent());
            TextView tvCommunityTopicType = (TextView) holder.getView(R.id.tv_community_history_type);
            // type_id counts from 1: type_id 3 picks index 2 of community_tab_items.
            String topicType = mContext.getResources().getStringArray(R.array.community_tab_items)[item.getType_id() - 1];
            tvCommunityTopicType.setText(topicType);
            // Green unless type_id is 2 (yellow), 3 (pink) or 4 (sky blue).
            int backgroundRes = R.drawable.shape_round_rect_tender_green_corner_3dp;
            int topicTypeId = item.getType_id();
            switch (topicTypeId) {
                case 2:
                    backgroundRes = R.drawable.shape_round_rect_yellow_corner_3dp;
                    break;
                case 3:
                    backgroundRes = R.drawable.shape_round_rect_pink_corner_3dp;
                    break;
                case 4:
                    backgroundRes = R.drawable.shape_round_rect_sky_blue_corner_3dp;
                    break;
            }
            tvCommunityTopicType.setBackgroundResource(backgroundRes);
            holder.setText(R.id.tv_community_history_comment, AppUtils.formatCount(item.getComment_num()));
            holder.setText(R.id.tv_community_history_praise_number, AppUtils.formatCount(item.getLike_num()));
        }
    }

    private class DynamicImageDelegate implements ItemViewDelegate<CommunityTopicAndDynamicBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_person_dynamic_history_image1;
        }

        @Override
        public boolean isForViewType(CommunityTopicAndDynamicBean item, int position) {
            // Either type 2 or a positive id marks the row as a dynamic; its layout uses the
            // person_dynamic_history view ids rather than the topic ones.
            return ((item.getType() == 2 || item.getId() > 0) && item.getImg_num() > 0);
        }

        @Override
        public void convert(RecyclerViewHolder holder, List<CommunityTopicAndDynamicBean> data, int position) {
            CommunityTopicAndDynamicBean item = data.get(position);
            if (item == null) {
                return;
            }

            bindTime(holder, data, position, item);

            bindImages(holder, item);

            holder.setText(R.id.person_dynamic_history_content, item.getContent());

            // Only this delegate calls bindActions; the tag, range and counter views it looks up
            // are bound for no other row kind.
            bindActions(holder, item);
        }
    }

    /**
     * 绑定文字与操作相关控件
     */
    private void bindActions(RecyclerViewHolder holder, CommunityTopicAndDynamicBean item) {
        //处理样式问题(0.奖，1.罚，2.赞，3.踩)
        TextView tvRewardPunish = (TextView) holder.getView(R.id.tv_reward_punish);

        PersonLimitGridView personLimitGridView = (PersonLimitGridView) holder.getView(R.id.person_dynamic_history_praise_persons);
        TextView tvRangeAll = (TextView) holder.getView(R.id.tv_range_all);
        TextView tvLikeNum = (TextView) holder.getView(R.id.person_dynamic_history__praise_number);
        TextView tvFlower = (TextView) holder.getView(R.id.person_dynamic_history_flower);

        // sfl_type 0 and 1 also bind the visibility range and use the 36dp fixed tag. Types 2 and
        // 3 leave the range views as they were last bound and use a wrap-size tag. Any other value
        // changes neither the tag nor the counter icons, though the counts below are still set.
        switch (item.getSfl_type()) {
            case 0: {
                bindRange(item, personLimitGridView, tvRangeAll);
                styleFixedTag(tvRewardPunish, R.drawable.shape_round_pink_bg, R.string.award);
                // Reward and praise pair with the flower counter; punish and trample pair with the
                // hammer counter.
                bindFlower(item, tvLikeNum, tvFlower);
                break;
            }
            case 1: {
                bindRange(item, personLimitGridView, tvRangeAll);
                styleFixedTag(tvRewardPunish, R.drawable.shape_round_yellow_bg, R.string.punish);
                bindKnife(item, tvLikeNum, tvFlower);
                break;
            }
            case 2: {
                styleWrapTag(tvRewardPunish, R.drawable.shape_round_rect_pink_corner_3dp, R.string.perform_praise);
                bindFlower(item, tvLikeNum, tvFlower);
                break;
            }
            case 3: {
                styleWrapTag(tvRewardPunish, R.drawable.shape_round_rect_yellow_corner_3dp, R.string.perform_trample);
                bindKnife(item, tvLikeNum, tvFlower);
                break;
            }
        }


        holder.setText(R.id.person_dynamic_history_comment, AppUtils.formatCount(item.getComment_num()));
        // This sets the praise count text after bindFlower or bindKnife have set only its icon, so
        // that text always comes from like_num.
        holder.setText(R.id.person_dynamic_history__praise_number, AppUtils.formatCount(item.getLike_num()));
    }

    /**
     * 包裹字样：轻柔的圆角
     */
    private void styleWrapTag(TextView tagView, int background, int strResId) {
        // Width and height become wrap content so the tag grows with its text. setPadding takes
        // raw pixels: 12 left and right, 2 top and bottom.
        ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tagView.setLayoutParams(layoutParams);
        tagView.setPadding(12, 2, 12, 2);

        tagView.setBackgroundResource(background);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tagView.setText(strResId);

    }

    /**
     * 固定字样：直径36dp
     */
    private void styleFixedTag(TextView tagView, int background, int strResId) {
        ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
        // 36dp is converted to pixels with the application's density, e.g. about 72 px at density
        // 2.0, and applied to both sides to give a square tag. The padding below is again in raw
        // pixels.
        layoutParams.width = DensityUtils.dpToPx(ZJHApplication.getInstance(), 36);
        layoutParams.height = DensityUtils.dpToPx(ZJHApplication.getInstance(), 36);
        tagView.setLayoutParams(layoutParams);
        tagView.setPadding(12, 2, 12, 2);

        tagView.setBackgroundResource(background);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tagView.setText(strResId);
    }


    /**
     * 绑定锤子
     */
    private void bindKnife(CommunityTopicAndDynamicBean item, TextView tvLikeNum, TextView tvFlower) {
        // The reward counter gets the hammer icon and knife_num. The praise counter gets the tucao
        // icon for either is_like value.
        tvFlower.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi_gray, 0, 0, 0);
        tvFlower.setText(AppUtils.formatRewardCount(item.getKnife_num()));
        if (item.getIs_like() == 1) {//已点赞
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tucao_gray, 0, 0, 0);

        } else {//未点赞
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tucao_gray, 0, 0, 0);
        }
    }

    /**
     * 绑定花
     */
    private void bindFlower(CommunityTopicAndDynamicBean item, TextView tvLikeNum, TextView tvFlower) {
        // The reward counter gets the flower icon and flower_num. The praise counter gets the gray
        // zan icon for either is_like value.
        tvFlower.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower_gray, 0, 0, 0);
        tvFlower.setText(AppUtils.formatRewardCount(item.getFlower_num()));
        if (item.getIs_like() == 1) {//已点赞
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_gray, 0, 0, 0);

        } else {//未点赞
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_gray, 0, 0, 0);
        }
    }

    /**
     * 绑定范围
     */
    private void bindRange(CommunityTopicAndDynamicBean item, PersonLimitGridView personLimitGridView, TextView tvRangeAll) {
        // to_range 0 fills the person grid from getTo() and hides the all label. Any other value
        // hides the grid with INVISIBLE, which keeps its space in the layout, and shows the all
        // label.
        if (item.getTo_range() == 0) {//指定人可见
            personLimitGridView.setVisibility(View.VISIBLE);
            personLimitGridView.setPersonData(item.getTo(), 2, false);
            tvRangeAll.setVisibility(View.GONE);
        } else {//全员可见
            personLimitGridView.setVisibility(View.INVISIBLE);
            tvRangeAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定图片
     */
    private void bindImages(RecyclerViewHolder holder, CommunityTopicAndDynamicBean item) {
        CombineImageView combineImageView;
        long itemId;
        // type 1 binds the topic image view with topic_id; every other type binds the dynamic
        // image view with id. When the row's layout lacks the chosen view, the other one is used.
        if (item.getType() == 1) {
            combineImageView = holder.getView(R.id.tv_community_history_images);
            itemId = item.getTopic_id();
        } else {
            combineImageView = holder.getView(R.id.person_dynamic_history_images);
            itemId = item.getId();
        }
        if (combineImageView == null) {
            combineImageView = holder.getView(item.getType() == 1 ? R.id.person_dynamic_history_images : R.id.tv_community_history_images);
            itemId = item.getType() == 1 ? item.getId() : item.getTopic_id();
        }
        // A null picture list yields an empty URL list, which is still passed to the image view
        // along with the chosen id.
        List<String> imageUrls = new ArrayList<>();
        List<PhotoBean> pictures = item.getPictures();
        if (pictures != null) {
            for (PhotoBean photo : pictures) {
                imageUrls.add(photo.getUrl());
            }
        }
        combineImageView.setImageUrls(itemId, imageUrls);
    }

    /**
     * 绑定时间
     */
    private void bindTime(RecyclerViewHolder holder, List<CommunityTopicAndDynamicBean> data, int position, CommunityTopicAndDynamicBean item) {
        TextView tvTime;
        // Topic rows and rows without images use the topic time view; a non-topic with images
        // uses the dynamic time view. When the row's layout lacks that view, the other one is used.
        if (item.getType() == 1 || (item.getImg_num() == 0)) {
            tvTime = holder.getView(R.id.tv_community_history_time);
        } else {
            tvTime = holder.getView(R.id.person_dynamic_history_time);
        }
        if (tvTime == null) {
            tvTime = holder.getView(item.getType() == 1 || (item.getImg_num() == 0) ? R.id.person_dynamic_history_time : R.id.tv_community_history_time);
        }
        // The first row always shows its date. Later rows show it only when their day differs from
        // the row above; otherwise the text is cleared so a recycled view carries no stale date.
        if (position == 0) {//第1条
            String dateTime = DateUtils2.formatMonthDayTime(item.getCreate_time() * 1000L);
            setDateText(tvTime, dateTime);
        } else {
            // The previous row's time is read the same way; a null previous row counts as 0 ms.
            CommunityTopicBean preItem = data.get(position - 1);
            long preTime = preItem == null ? 0 : preItem.getCreate_time() * 1000L;
            // Seconds become milliseconds: create_time 2 becomes 2000 ms.
            long currentTime = item.getCreate_time() * 1000L;
            if (!DateUtils2.isSameDay(preTime, currentTime)) {
                String dateTime = DateUtils2.formatMonthDayTime(currentTime);
                setDateText(tvTime, dateTime);
            } else {
                tvTime.setText("");
            }
        }
    }
}
