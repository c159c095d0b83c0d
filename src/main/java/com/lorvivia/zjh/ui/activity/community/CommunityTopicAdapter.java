/*
 * Shows a user's community topic history as a RecyclerView list with two row layouts chosen by
 * img_num. Rows without images use a text-only layout. Rows with images add an image grid, a
 * topic-type tag, and comment and praise counts. Both delegates first call bindTime, which draws a
 * large bold date over a time line only on the first row and on rows whose day differs from the
 * row above, so consecutive same-day rows share one date header. bindImages collects the picture
 * URLs and hands them, with the topic id, to a CombineImageView.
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
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.bridge.PhotoBean;
import com.lorvivia.zjh.module.recyclerview.chatrow.ItemViewDelegate;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.view.CombineImageView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicAdapter extends MultiItemTypeAdapter<CommunityTopicBean> {

    public CommunityTopicAdapter(Context context, List<CommunityTopicBean> datas) {
        super(context, datas);
        addItemViewDelegate(new TopicTextDelegate());
        addItemViewDelegate(new TopicImageDelegate());
    }

    /**
     * 日期大号加粗，时间另起一行
     */
    private void setDateText(TextView tvMessageTime, String dateTime) {
        // A null or empty string returns at once and leaves the view's previous text untouched.
        if (TextUtils.isEmpty(dateTime)) {
            return;
        }
        try {
            // The string is split at spaces: the first part becomes a 16dp bold line and the
            // second a 14dp line below it, e.g. "a b" shows "a" large and bold over "b". Parts
            // after the second are dropped, and a string with no space throws at splits[1], which
            // the catch swallows so the view keeps its old text.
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

    private class TopicTextDelegate implements ItemViewDelegate<CommunityTopicBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_community_history_image0;
        }

        @Override
        public boolean isForViewType(CommunityTopicBean item, int position) {
            return item.getImg_num() == 0;
        }

        @Override
        public void convert(RecyclerViewHolder holder, List<CommunityTopicBean> data, int position) {
            CommunityTopicBean item = data.get(position);
            if (item == null) {
                return;
            }

            bindTime(holder, data, position, item);

            holder.setText(R.id.tv_community_history_content, item.getContent());

        }
    }

    private class TopicImageDelegate implements ItemViewDelegate<CommunityTopicBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_community_history_image1;
        }

        @Override
        public boolean isForViewType(CommunityTopicBean item, int position) {
            return (item.getImg_num() > 0);
        }

        @Override
        public void convert(RecyclerViewHolder holder, List<CommunityTopicBean> data, int position) {
            CommunityTopicBean item = data.get(position);
            if (item == null) {
                return;
            }
            bindTime(holder, data, position, item);

            bindImages(holder, item);

            holder.setText(R.id.tv_community_history_content, item.getContent());
            TextView tvCommunityTopicType = (TextView) holder.getView(R.id.tv_community_history_type);
            // type_id is 1-based here: type_id 1 shows the first entry of community_tab_items.
            String topicType = mContext.getResources().getStringArray(R.array.community_tab_items)[item.getType_id() - 1];
            tvCommunityTopicType.setText(topicType);
            // Green is the default tag background; type_id 2, 3 and 4 replace it with yellow, pink
            // and sky blue.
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

    /**
     * 绑定图片
     */
    private void bindImages(RecyclerViewHolder holder, CommunityTopicBean item) {
        CombineImageView combineImageView;
        combineImageView = holder.getView(R.id.tv_community_history_images);
        // The topic id travels with the URL list to the image view; a null picture list gives an
        // empty URL list.
        long itemId = item.getTopic_id();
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
    private void bindTime(RecyclerViewHolder holder, List<CommunityTopicBean> data, int position, CommunityTopicBean item) {
        TextView tvTime =  holder.getView(R.id.tv_community_history_time);
        // The first row always gets a date header. A later row gets one only when its day differs
        // from the previous row's; otherwise the text is cleared so a recycled view shows no stale
        // date.
        if (position == 0) {//第1条
            String dateTime = DateUtils2.formatMonthDayTime(item.getCreate_time() * 1000L);
            setDateText(tvTime, dateTime);
        } else {
            CommunityTopicBean preItem = data.get(position - 1);
            // A null previous row counts as time 0 and is then compared by DateUtils2.isSameDay
            // like any other time.
            long preTime = preItem == null ? 0 : preItem.getCreate_time() * 1000L;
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
