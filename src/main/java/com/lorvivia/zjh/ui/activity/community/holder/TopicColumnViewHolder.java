/*
 * Binds one topic entry from a list into a RecyclerView row that works in one of two modes, fixed
 * by showExtras at construction. The constructor looks up the shared views, and the remark icon
 * and person grid only in extras mode. bindData fills the cover, title, description and follow
 * count, and sets a click that opens TopicDetailsActivity and logs an analytics event. It then
 * draws either a colored tag label (plain mode) or a rank badge plus commenter avatars (extras
 * mode). The mode must match the inflated layout.
 */
package com.lorvivia.zjh.ui.activity.community.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.TopicColumnBean;
import com.lorvivia.zjh.ui.activity.community.CommunityPersonGridView;
import com.lorvivia.zjh.ui.activity.community.TopicDetailsActivity;
import com.lorvivia.zjh.ui.view.CasualRoundCornerImageView;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.WindowUtils;

import java.util.List;
import java.util.Properties;

public class TopicColumnViewHolder extends RecyclerView.ViewHolder {
    private View rootView;

    private CasualRoundCornerImageView coverImage;
    private TextView nameText;
    private TextView descText;
    private TextView readCountText;
    private TextView remarkText;
    private RelativeLayout container;

    private CommunityPersonGridView personGrid;
    private ImageView remarkIcon;

    private boolean showExtras;

    public TopicColumnViewHolder(View rootView) {
        this(rootView, false);
    }

    public TopicColumnViewHolder(View rootView,boolean showExtras) {
        super(rootView);
        this.rootView = rootView;

        coverImage = (CasualRoundCornerImageView) rootView.findViewById(R.id.iv_topic_picture);
        nameText = (TextView) rootView.findViewById(R.id.tv_topic_name);
        container = (RelativeLayout) rootView.findViewById(R.id.rl_contaniner);
        descText = (TextView) rootView.findViewById(R.id.tv_topic_des);
        readCountText = (TextView) rootView.findViewById(R.id.tv_read_count);
        remarkText = (TextView) rootView.findViewById(R.id.tv_remark);

        this.showExtras = showExtras;

        // The one-argument constructor arrives here with false, so remarkIcon and personGrid stay
        // null, and bindData never reads them in that mode.
        if (!showExtras) return;

        remarkIcon = (ImageView) rootView.findViewById(R.id.iv_remark);
        personGrid = (CommunityPersonGridView) rootView.findViewById(R.id.topic_person_image);
    }


    public void bindData(List<TopicColumnBean> list, final int position, final Activity activity){
        // A null or empty list binds nothing and leaves the row's earlier content and click
        // listener in place. Otherwise position must be a valid index.
        if (list==null||list.size()==0){
            return;
        }
        final TopicColumnBean bean = list.get(position);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoaderUtils.loadCircle(bean.getImg_url(), coverImage, R.drawable.bg_load_failed_1);

        nameText.setText("#" + bean.getTopic_title());

        descText.setText(bean.getTopic_introduction());

        readCountText.setText("关注 " + bean.getRead_nums());

        ViewGroup.LayoutParams pictureParams=null;
        if (showExtras){
            pictureParams = coverImage.getLayoutParams();
            // The cover takes half of the screen width minus 15dp, at a 2:1 ratio. For example, on
            // a 1080px screen where dpToPx(15) returns 45, the width is (1080 - 45) / 2 = 517 and
            // the height is 258.
            pictureParams.width = (DensityUtils.getScreenWidth(activity) -  WindowUtils.dpToPx(activity, 15))/2;
            pictureParams.height = pictureParams.width /2;
            coverImage.setLayoutParams(pictureParams);
        }

        // The listener captures this bean and position, and it is replaced on every bind, so a
        // recycled row opens the topic it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TopicDetailsActivity.class);
                intent.putExtra("topic_id", bean.getTopic_id());
                activity.startActivity(intent);

                Properties properties = new Properties();
                // order is 1-based, so the first row reports 1. The event name depends on the
                // mode.
                properties.put("order",position+1);
                if (showExtras){
                    AnalyticsHelper.fillCommonProperties(activity,"home_huati",properties);

                }else {
                    AnalyticsHelper.fillCommonProperties(activity,"onepoint_conversation",properties);
                }
            }
        });

        if (!showExtras){
            // The label needs all three strings, and it is hidden if any is empty. Both colors go
            // through Color.parseColor, which throws on text it cannot parse, such as a value that
            // is not in #RRGGBB form.
            if (TextUtils.isEmpty(bean.getBackground_color()) || TextUtils.isEmpty(bean.getTags()) || TextUtils.isEmpty(bean.getColor())) {
                remarkText.setVisibility(View.GONE);
            } else {
                remarkText.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(5f);
                gradientDrawable.setColor(Color.parseColor(bean.getBackground_color()));
                remarkText.setText(bean.getTags());
                remarkText.setTextColor(Color.parseColor(bean.getColor()));
                remarkText.setBackgroundDrawable(gradientDrawable);
            }
        }else {
            // Only the first two positions get a badge. Other rows hide the icon explicitly, so a
            // recycled holder does not keep an earlier badge.
            if (position == 0) {
                remarkIcon.setVisibility(View.VISIBLE);
                remarkIcon.setImageResource(R.drawable.icon_topic_remark1);
            }else if (position == 1){
                remarkIcon.setVisibility(View.VISIBLE);
                remarkIcon.setImageResource(R.drawable.icon_topic_remark2);
            }else {
                remarkIcon.setVisibility(View.GONE);
            }
            // Avatars appear only with at least three commenter images. A null or shorter list
            // hides the grid.
            if (list.get(position).getComment_imgs() != null && list.get(position).getComment_imgs().size() >= 3){
                personGrid.setVisibility(View.VISIBLE);
                personGrid.setPersonData(list.get(position).getComment_imgs());
            }else {
                personGrid.setVisibility(View.GONE);
            }
        }
    }
}
