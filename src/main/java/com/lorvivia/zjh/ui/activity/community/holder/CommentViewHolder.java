/*
 * Shows one community post (a PointDetailsBean) in a RecyclerView row: avatar, name, village,
 * relative time, collapsible text, a picture grid, reply and like counts, and optionally a list of
 * sub-comment rows. ButterKnife fills the @BindView fields in the constructor. bindData stores the
 * post in currentPoint, which every click handler reads later, and then calls setPictures,
 * setReplyCount, updateEndorseCount and, when asked, setSubComments. Clicks go to an ItemListener
 * set by the owner, after a property-binding check through DeepLinkRouter when no village id is
 * known. Tapping the row or the more-replies link opens CommentDetailsActivity.
 */
package com.lorvivia.zjh.ui.activity.community.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PointDetailsBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.community.CommentDetailsActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerActivity;
import com.lorvivia.zjh.ui.view.CollapsibleTextView;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.chatui.utils.SmileUtils;

import java.util.List;

/**
 * Acts as its own click listener for the reply count, the like count and the content text; onClick
 * routes each of them.
 */
public class CommentViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    @BindView(R.id.iv_protrait)
    RoundImageView mIvProtrait;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_publish_time)
    TextView mTvPublishTime;
    @BindView(R.id.iv_flag_recommend)
    ImageView mIvFlagRecommend;
    @BindView(R.id.comment_container)
    RelativeLayout mCommentContainer;
    @BindView(R.id.ll_container_picture)
    LinearLayout mPictureContainer;
    @BindView(R.id.tv_number_replies)
    TextView mTvNumberReplies;
    @BindView(R.id.tv_number_endorse)
    TextView mTvNumberEndorse;
    @BindView(R.id.ll_container_sub_comment_layout)
    LinearLayout mLlContainer;
    @BindView(R.id.ll_container_sub_comment)
    LinearLayout mLlContainerSubComment;
    @BindView(R.id.tv_more_reply)
    TextView mTvMoreReply;
    @BindView(R.id.iv_vip)
    ImageView mIvVip;
    @BindView(R.id.tv_community)
    TextView mTvCommunity;

    /**
     * Hides ViewHolder's public itemView; both refer to the same row view.
     */
    private View itemView;
    /**
     * The row's context cast to BaseActivity. Resources, inflation and startActivityForResult all
     * go through it, so the holder needs a view whose context is a BaseActivity.
     */
    private BaseActivity activity;
    private ItemListener listener;
    /**
     * The post from the last bindData. Listeners read it at click time, so they act on the post
     * the holder shows now.
     */
    private PointDetailsBean currentPoint;

    /**
     * Cached login result, written only in the constructor, so once true it stays true for this
     * holder.
     */
    private boolean loggedIn;

    public CommentViewHolder(View itemView) {
        super(itemView);
        loggedIn = false;
        this.itemView = itemView;
        this.activity = (BaseActivity) itemView.getContext();
        ButterKnife.bind(this, this.itemView);
        // Optional parts start hidden; bindData, setPictures and setSubComments turn them on as
        // needed.
        mIvFlagRecommend.setVisibility(View.GONE);
        mPictureContainer.setVisibility(View.GONE);
        mLlContainer.setVisibility(View.GONE);

        mTvMoreReply.setVisibility(View.GONE);
        mIvVip.setVisibility(View.GONE);

        mTvNumberReplies.setOnClickListener(this);
        mTvNumberEndorse.setOnClickListener(this);

        loggedIn = isLoggedIn();
    }

    /**
     * Returns true from the cache when it is set. Otherwise it asks the application for the
     * current village id and treats any id above 0 as logged in, so a false result is checked
     * again on every call.
     */
    private boolean isLoggedIn() {
        if (loggedIn) {
            return true;
        }
        long villageId = ZJHApplication.getInstance()
                .getVillageId();
        return villageId > 0;
    }

    public View getReplyCountView() {
        return mTvNumberReplies;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The new sub-row inflates its own view from the given activity but shares this holder's
     * listener and currentPoint.
     */
    public SubViewHolder createSubViewHolder(Activity activity) {
        return new SubViewHolder(activity, this);
    }

    public void setRecommendVisible(boolean visible) {
        mIvFlagRecommend.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 绑定数据
     *
     * @param bean         数据
     * @param showComments 是否显示评论回复内容
     */
    public void bindData(PointDetailsBean bean, boolean showComments, boolean showThumbs) {
        if (bean == null) {
            return;
        }
        // The VIP badge and the name color both follow is_auth, and only the value 1 counts as
        // verified.
        mIvVip.setVisibility(bean.getIs_auth()==1?View.VISIBLE:View.GONE);

        currentPoint = bean;
        PointDetailsBean.SenderBean senderBean = bean.getSender();
        // getSender is used without a null check, so each bean must carry a sender.
        ImageLoaderUtils.loadCircle(senderBean.getUserPhoto(), mIvProtrait, R.drawable.icon_morentouxiang_40pt);
        mTvUserName.setText(senderBean.getNickname());
        if (bean.getIs_auth() == 1) {
            mTvUserName.setTextColor(activity.getResources().getColor(R.color.color_3BD7D7));
        } else {
            mTvUserName.setTextColor(activity.getResources().getColor(R.color.text_second));
        }

        mTvCommunity.setText(currentPoint.getVillage_name() == null ? "" : currentPoint.getVillage_name());

        mTvPublishTime.setText(DateUtils2.formatRelative(currentPoint.getCreate_time() * 1000L));

        // The old text view is removed before a new CollapsibleTextView is added, so a recycled
        // holder never stacks two bodies. Taps on the new view reach onClick's default branch.
        mCommentContainer.removeAllViews();
        CollapsibleTextView collapsibleTextView = new CollapsibleTextView(activity);
        collapsibleTextView.setOnClickListener(this);
        collapsibleTextView.setDesc(currentPoint.getContent(), TextView.BufferType.NORMAL);
        mCommentContainer.addView(collapsibleTextView);


        // Starts as an empty array, so a null picture list becomes zero pictures and setPictures
        // only hides the grid.
        String[] picArrs = new String[0];
        List<PointDetailsBean.PicturesBean> pictureUrls = currentPoint.getPictures();
        if (pictureUrls != null) {
            picArrs = new String[pictureUrls.size()];
            for (int i = 0; i < pictureUrls.size(); i++) {
                String url = pictureUrls.get(i).getUrl();
                picArrs[i] = url;
            }
        }
        setPictures(picArrs);

        setReplyCount(bean.getComment_num());

        updateEndorseCount(currentPoint, false);

        // Does nothing when the row is already inside CommentDetailsActivity. Otherwise it opens
        // that activity with the post id, and the result returns to this activity with request
        // code 22.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPoint == null) {
                    return;
                }
                if (activity instanceof CommentDetailsActivity) {
                    return;
                }
                int pointId = currentPoint.getPoint_id();
                Intent intent = new Intent(activity, CommentDetailsActivity.class);
                intent.putExtra("point_id", pointId);
                activity.startActivityForResult(intent, 22);
            }
        });

        // Without showComments, replyCount and the sub-comment block keep their earlier state.
        if (!showComments) {
            return;
        }

        // replyCount must be set before setSubComments, which reads it to decide the more-replies
        // link and the last divider.
        replyCount = bean.getComment_num();
        setSubComments(bean.getComments());
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * 根据点赞状态更新点赞数和图标
     *
     * @param bean    数据
     */
    public void updateEndorseCount(PointDetailsBean bean, boolean animate) {
        int is_like = bean.getIs_like();
        mTvNumberEndorse.setText(bean.getLike_num() + "");
        Drawable drawable;
        // A value of 0 shows the outline icon; any other value shows the selected icon.
        if (is_like == 0) {
            drawable = activity.getResources().getDrawable(R.drawable.icon_like_nor);
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.icon_like_sel);
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's bounds
        // as they are, so they must be set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        mTvNumberEndorse.setCompoundDrawables(drawable, null, null, null);//画在左边
    }

    /**
     * 设置图片列表
     *
     * @param strings 图片列表
     */
    public void setPictures(final String[] strings) {
        // The grid is hidden and emptied first, so a post without pictures keeps no images from an
        // earlier bind.
        mPictureContainer.setVisibility(View.GONE);
        mPictureContainer.removeAllViews();
        if (strings.length == 0) {
            return;
        }
        // The layout is chosen by name from the count. For example, 3 pictures inflate
        // view_image3, whose views are looked up as image0, image1 and image2. strings must not be
        // null.
        int layoutId = activity.getResources().getIdentifier("view_image" + strings.length, "layout",
                activity.getPackageName());
        View view = activity.getLayoutInflater().inflate(layoutId, null);

        // Usable width is the screen width minus 80dp. With a 1080px screen and 3px per dp that is
        // 1080 - 240 = 840px, the figure used below.
        int fullWidth = DensityUtils.getScreenWidth(activity);
        fullWidth = fullWidth - AppUtils.dpToPx(activity, 80f);

        for (int i = 0; i < strings.length; i++) {
            ImageView ivReal = (ImageView) view.findViewById(activity.getResources().getIdentifier("image" + i,
                    "id",
                    activity.getPackageName()));
            final int index = i;
            // Each image opens ImagePagerActivity at its own index, with the full URL array.
            ivReal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ImagePagerActivity.class);
                    intent.putExtra("image_index", index);
                    intent.putExtra("image_urls", strings);
                    activity.startActivity(intent);
                }
            });

            ViewGroup.LayoutParams imgParams = ivReal.getLayoutParams();
            // A single picture keeps its layout size and is loaded fitted to the full usable
            // width. Two or more get square cells.
            if (strings.length == 1) {
                ImageLoaderUtils.loadFitWidth(activity, strings[i], ivReal, R.drawable.bg_load_failed_1, fullWidth);
            } else {
                // Two or four pictures sit two per row with a 5dp gap: (840 - 15) / 2 = 412px
                // each.
                if (strings.length == 2 || strings.length == 4 ) {
                    imgParams.width = (fullWidth - AppUtils.dpToPx(activity, 5f)) / 2;
                    imgParams.height = imgParams.width;
                } else if (strings.length == 3) {
                    // Three pictures: the first cell is about two thirds wide, (9 + 840) / 3 * 2 =
                    // 566px, and the other two are (840 - 15) / 3 = 275px.
                    if (i == 0) {
                        imgParams.width = (AppUtils.dpToPx(activity, 3f) + fullWidth)/3*2;
                        imgParams.height = imgParams.width;
                    } else {
                        imgParams.width = (fullWidth - AppUtils.dpToPx(activity, 5f)) / 3;
                        imgParams.height = imgParams.width;
                    }
                } else if ( strings.length == 5) {
                    // Five pictures: the first two take the half-width size and the rest a third
                    // of the width less 10dp, (840 - 30) / 3 = 270px.
                    if (i==0 || i==1 ){
                        imgParams.width = (fullWidth - AppUtils.dpToPx(activity, 5f)) / 2;
                        imgParams.height = imgParams.width;
                    }else {
                        imgParams.width = (fullWidth - AppUtils.dpToPx(activity, 10f)) / 3;
                        imgParams.height = imgParams.width;
                    }

                } else {
                    // Six or more pictures all use the 270px third-width cell.
                    imgParams.width = (fullWidth - AppUtils.dpToPx(activity, 10f)) / 3;
                    imgParams.height = imgParams.width;
                }

                ivReal.setLayoutParams(imgParams);
                ivReal.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtils.loadWithPlaceholder(strings[i], ivReal, R.drawable.bg_load_failed_1);
            }
        }


        mPictureContainer.addView(view);
        mPictureContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 设置评论数量
     *
     * @param comments 评论数量
     */
    public void setReplyCount(int comments) {
        mTvNumberReplies.setText(comments + "");
    }

    /**
     * Total reply count from the last bindData call with showComments set; setSubComments compares
     * it with 3.
     */
    private int replyCount;

    /**
     * 设置子评论内容
     *
     * @param subComments 子评论内容
     */
    public void setSubComments(List<PointDetailsBean.CommentsBean> subComments) {
        // The block and the more-replies link are reset first, so an empty or null list leaves
        // nothing from a recycled bind.
        mLlContainer.setVisibility(View.GONE);
        mTvMoreReply.setVisibility(View.GONE);
        mLlContainerSubComment.removeAllViews();
        mTvMoreReply.setOnClickListener(null);
        if (subComments == null || subComments.size() == 0) {
            return;
        }

        mLlContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < subComments.size(); i++) {
            PointDetailsBean.CommentsBean comment = subComments.get(i);

            SubViewHolder subViewHolder = createSubViewHolder(activity);

            subViewHolder.bind(comment);
            // The last sub-row hides its divider only when no more-replies link follows, that is
            // when replyCount is 3 or less.
            if (i == subComments.size() - 1 && replyCount <= 3) {
                subViewHolder.setBottomLineVisible(false);
            }

            mLlContainerSubComment.addView(subViewHolder.getItemView());
        }

        // Example: replyCount 5 with three sub-rows keeps every divider and shows the link with
        // the total 5. replyCount 2 hides the link and the last divider.
        if (replyCount <= 3) {
            mTvMoreReply.setVisibility(View.GONE);
            mTvMoreReply.setOnClickListener(null);
        } else {
            mTvMoreReply.setText("共" + replyCount + "条回复");
            mTvMoreReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentPoint == null) {
                        return;
                    }

                    int pointId = currentPoint.getPoint_id();
                    Intent intent = new Intent(activity, CommentDetailsActivity.class);
                    intent.putExtra("point_id", pointId);
                    activity.startActivityForResult(intent, 22);
                }
            });
            mTvMoreReply.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the like count go straight to onEndorseClick with no login check. Taps on the
        // reply count or the content text fall to default: when isLoggedIn is false, onItemClick
        // runs only after checkPropertyBind reports success.
        switch (view.getId()) {
            case R.id.iv_topic_zan:
            case R.id.tv_number_endorse:
                if (listener != null) {
                    listener.onEndorseClick(CommentViewHolder.this, currentPoint);
                }
                break;
            default:
                if (!isLoggedIn()) {
                    DeepLinkRouter.getInstance()
                            .checkPropertyBind(activity, new DeepLinkRouter.SuccessCallback() {
                                @Override
                                public void success() {
                                    if (listener != null) {
                                        listener.onItemClick(CommentViewHolder.this, currentPoint);
                                    }
                                }
                            });
                } else {
                    if (listener != null) {
                        listener.onItemClick(CommentViewHolder.this, currentPoint);
                    }
                }
                break;
        }
    }

    /**
     * Owner callbacks; the holder only passes itself and the affected bean and does no like or
     * reply work itself.
     */
    public interface ItemListener {
        void onItemClick(CommentViewHolder holder, PointDetailsBean message);

        void onSubCommentClick(SubViewHolder holder, PointDetailsBean parent, PointDetailsBean.CommentsBean
                commentsBean);

        void onEndorseClick(CommentViewHolder holder, PointDetailsBean message);
    }

    /**
     * A non-static inner class that uses the outer holder's activity, listener, currentPoint and
     * isLoggedIn, so a sub-row acts for the post its outer holder currently shows.
     */
    public class SubViewHolder {
        @BindView(R.id.iv_sub_comment_protrait)
        RoundImageView mIvSubProtrait;
        @BindView(R.id.tv_user_name)
        TextView mTvUserName;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_reply_to_name)
        TextView mTvReplyToName;
        @BindView(R.id.view_bottom_line)
        View mViewBottomLine;
        @BindView(R.id.iv_vip1)
        ImageView mIvVip1;
        @BindView(R.id.iv_vip2)
        ImageView mIvVip2;

        private View itemView;
        private CommentViewHolder parentHolder;

        public CommentViewHolder getParentHolder() {
            return parentHolder;
        }

        public View getItemView() {
            return itemView;
        }

        public void bind(final PointDetailsBean.CommentsBean comment) {
            PointDetailsBean.SenderBean sender = comment.getSender();
            // The first VIP badge follows the sender's is_auth == 1.
            mIvVip1.setVisibility(sender.getIs_auth() == 1 ? View.VISIBLE : View.GONE);

            ImageLoaderUtils.loadCircle(sender.getUserPhoto(), mIvSubProtrait, R.drawable.icon_morentouxiang_40pt);
            mTvUserName.setText(sender.getNickname());

            Spannable span = SmileUtils.buildSmiledText(activity, comment.getContent());
            mTvContent.setText(span);
            mTvTime.setText(DateUtils2.formatRelative(comment.getCreate_time() * 1000L));
            mTvReplyToName.setText("回复 " + comment.getReplier_name());

            // Like the outer row, a sub-row tap checks login first. It then reports the comment
            // with the outer holder's current post as parent.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLoggedIn()) {
                        DeepLinkRouter.getInstance()
                                .checkPropertyBind(activity, new DeepLinkRouter.SuccessCallback() {
                                    @Override
                                    public void success() {
                                        if (listener != null) {
                                            listener.onSubCommentClick(SubViewHolder.this, getOuter().currentPoint,
                                                    comment);
                                        }
                                    }
                                });
                    } else {
                        if (listener != null) {
                            listener.onSubCommentClick(SubViewHolder.this, getOuter().currentPoint, comment);
                        }
                    }
                }
            });
        }

        public void setBottomLineVisible(boolean visible) {
            // 0 is fully transparent, so a hidden divider keeps its space but draws nothing.
            int color = 0;
            if (visible) {
                color = Color.parseColor("#eeeeee");
            }
            mViewBottomLine.setBackgroundColor(color);
        }

        private SubViewHolder(Activity activity, CommentViewHolder parentHolder) {
            // Inflated with no parent, so the root layout_ attributes of item_sub_comment are not
            // applied until setSubComments adds the view to its container.
            this.itemView = View.inflate(activity, R.layout.item_sub_comment, null);
            ButterKnife.bind(this, this.itemView);
            this.parentHolder = parentHolder;
        }

        /**
         * When created through createSubViewHolder, this is the same holder as parentHolder.
         */
        final CommentViewHolder getOuter() {
            return CommentViewHolder.this;
        }
    }
}
