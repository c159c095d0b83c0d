/*
 * Fills one article row of a RecyclerView list from an ArticleListBean.RowsBean and wires its tap.
 * The constructor looks up the child views once. onBindViewHolder, called per position, sets the
 * picture, title, intro, time and counts. It shows a colored tag chip only when the row carries
 * all of its style data, and it pads the first row differently from the rest. A tap opens
 * CommunityDetailWebviewActivity with the article's fields as extras, then fills an analytics
 * event chosen by fromHome and listType.
 */
package com.lorvivia.zjh.ui.activity.community.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ArticleListBean;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.WindowUtils;

import java.util.List;
import java.util.Properties;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    View container;
    ImageView pictureView;
    TextView headlineView;
    TextView descView;
    TextView releaseTimeView;
    TextView agreeCountView;
    TextView readCountView;
    TextView remarkView;
    /**
     * Hides the public itemView inherited from RecyclerView.ViewHolder; the constructor sets both
     * to the same view.
     */
    View itemView;
    Context context;
    /**
     * When true, a tap fills the home_article event and listType is ignored.
     */
    boolean fromHome;
    /**
     * Chooses the event for taps outside home: values 1 to 4 each map to one event name, and any
     * other value fills no event.
     */
    int listType;


    public ArticleViewHolder(View itemView, Context context, boolean fromHome, int listType) {
        super(itemView);
        this.itemView = itemView;
        // Cast to RelativeLayout, so ll_container in the layout must be a RelativeLayout or
        // construction throws ClassCastException.
        this.container = (RelativeLayout) itemView.findViewById(R.id.ll_container);
        this.pictureView = (ImageView) itemView.findViewById(R.id.iv_picture);
        this.headlineView = (TextView) itemView.findViewById(R.id.tv_headline);
        this.descView = (TextView) itemView.findViewById(R.id.tv_desc);
        this.releaseTimeView = (TextView) itemView.findViewById(R.id.tv_release_time);
        this.agreeCountView = (TextView) itemView.findViewById(R.id.tv_agree_count);
        this.readCountView = (TextView) itemView.findViewById(R.id.tv_read_count);
        this.remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
        this.context = context;
        this.fromHome = fromHome;
        this.listType = listType;
    }

    public void onBindViewHolder(final List<ArticleListBean.RowsBean> list, final int position) {
        // A null or empty list returns at once and leaves the row showing whatever it was last
        // bound to.
        if (list == null || list.size() == 0) {
            return;
        }
        final ArticleListBean.RowsBean row = list.get(position);

        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtils.loadCircle(row.getImg_url(), pictureView, R.drawable.bg_load_failed_1);
        headlineView.setText(row.getArticle_title());
        descView.setText(row.getArticle_introduction());
        // create_time is multiplied by 1000, and the long literal keeps the product in long
        // arithmetic so a large value cannot overflow int.
        releaseTimeView.setText(DateUtils2.formatSmart(row.getCreate_time() * 1000L));
        agreeCountView.setText(row.getGoods_nums() +"点赞");
        readCountView.setText(row.getRead_nums() + "阅读");
        // The like count text is filled but its view is hidden, so only the read count is visible.
        agreeCountView.setVisibility(View.GONE);

        // The chip needs background color, tag text and text color together, and any one empty
        // hides it. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (TextUtils.isEmpty(row.getBackgroudcolor())||TextUtils.isEmpty(row.getTags())||TextUtils.isEmpty(row.getColor())) {
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setVisibility(View.VISIBLE);
            // A fresh rounded background is built on each bind, so a recycled chip never keeps
            // another row's color.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(5);
            gd.setColor(Color.parseColor(row.getBackgroudcolor()));
            remarkView.setText(row.getTags());
            remarkView.setTextColor(Color.parseColor(row.getColor()));
            remarkView.setBackgroundDrawable(gd);
        }

        int padding = WindowUtils.dpToPx(context, 15);
        // Only the first row gets top padding. Later rows start flush and are spaced by the bottom
        // padding of the row above. If 1dp is 3px, position 0 gets 45px on all four sides.
        if (position == 0) {
            container.setPadding(padding, padding, padding, padding);
        } else {
            container.setPadding(padding, 0, padding, padding);
        }

        // A new listener is set on every bind and captures this row and position, so a recycled
        // holder opens the article it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommunityDetailWebviewActivity.class);
                intent.putExtra("article_title", row.getArticle_title());
                intent.putExtra("image_url", row.getImg_url());
                intent.putExtra("describe", row.getArticle_introduction());
                // The id is passed as a String rather than in the bean's own type.
                intent.putExtra("article_id", String.valueOf(row.getArticle_id()));
                intent.putExtra("extra_url", row.getWeb_url());
                context.startActivity(intent);

                Properties properties = new Properties();
                // order is the position captured when the row was bound, not the position at tap
                // time.
                properties.put("order", position);
                if (!fromHome) {
                    switch (listType) {
                        case 1:
                            //推荐
                            AnalyticsHelper.fillCommonProperties(context, "onepoint_article_recommendationmap",
                                    properties);
                            break;
                        case 2:
                            //段子手
                            AnalyticsHelper.fillCommonProperties(context, "onepoint_article_duanzimap",
                                    properties);
                            break;
                        case 3:
                            //小妙招
                            AnalyticsHelper.fillCommonProperties(context, "onepoint_article_knackmap",
                                    properties);
                            break;
                        case 4:
                            //健康
                            AnalyticsHelper.fillCommonProperties(context, "onepoint_article_healthymap",
                                    properties);
                            break;

                    }
                } else {
                    AnalyticsHelper.fillCommonProperties(context,
                            "home_article", properties);
                }
            }
        });
    }
}
