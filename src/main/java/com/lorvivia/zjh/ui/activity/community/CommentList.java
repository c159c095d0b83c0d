/*
 * Renders a topic's comments as a vertical list inside one background container, followed by an
 * optional link that opens the topic. setComments is the entry point. It stores the topic's
 * comment list and the visible limit, clears old children, then builds the container. It fills the
 * container with up to the limit of inflated rows separated by thin dividers. The link is added
 * only when there are more comments than the limit. With no comments the whole view is hidden, and
 * row taps go to a listener set through setCommentContentClickListener.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommentBean;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DensityUtil;

import java.util.List;

public class CommentList extends LinearLayout {

    /**
     * Holds the list last passed to setComments; createCommentItemView reads rows from it by
     * index, so it must be set before any row is built.
     */
    private List<CommentBean> comments;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams dividerParams;
    /**
     * Read when a row is tapped rather than when it is built, so rows built earlier still reach a
     * listener set later; while it is null, taps do nothing.
     */
    private CommentContentClickListener contentClickListener;
    // 最大评论可见数
    private int maxVisibleCount = 5;

    public CommentList(Context context) {
        this(context, null);
    }

    public CommentList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so every instance is vertical and has its inflater and
     * divider size ready before setComments runs.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(this.context);
        dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.context, 0.5f));
    }

    /**
     * The container is attached to this view before it is returned, so it sits above the link that
     * addViewAllCommentsButton adds to this view afterwards.
     */
    private LinearLayout createCommentContainer() {
        LinearLayout commentContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        commentContainer.setOrientation(LinearLayout.VERTICAL);
        commentContainer.setBackgroundResource(R.drawable.bg_reward_dynamic_comment);
        addView(commentContainer, containerParams);
        return commentContainer;
    }

    private View createCommentItemView(final int position) {
        final CommentBean comment = comments.get(position);
        // Passing this as parent with attachToRoot false gives the row layout params from the item
        // layout without attaching it here; the caller adds it to the container instead.
        View commentItemView = inflater.inflate(R.layout.layout_dynamic_comment_list_item, this, false);
        DynamicPersonInfoBean sender = comment.getSender();
        RoundImageView userPhotoView = (RoundImageView) commentItemView.findViewById(R.id.riv_comment_user_photo);
        TextView senderNameView = (TextView) commentItemView.findViewById(R.id.tv_comment_sender_name_or_action);
        TextView contentView = (TextView) commentItemView.findViewById(R.id.tv_comment_content);
        ImageLoaderUtils.loadWithPlaceholder(sender.getUserPhoto(), userPhotoView, R.drawable.img_pinglun_default_icon);
        senderNameView.setText(sender.getNickname());
        contentView.setText(SmileUtils.buildSmiledText(context, comment.getContent()));
        // The listener captures the comment for this position, so it hands over the bean of the
        // tapped row.
        commentItemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onCommentContentClick(v, comment);
                }
            }
        });
        return commentItemView;
    }

    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#dedede"));
        divider.setLayoutParams(dividerParams);
        return divider;
    }

    private void addCommentItems(List<CommentBean> comments, LinearLayout commentContainer) {
        int commentSize = comments.size();
        // Shows min(size, limit) rows: 7 comments with limit 5 give 5 rows, 3 comments give 3
        // rows, and a limit of 0 gives no rows while the link still appears.
        int containerChildCount = (commentSize <= maxVisibleCount) ? comments.size() : maxVisibleCount;
        for (int i = 0; i < containerChildCount; i++) {
            commentContainer.addView(createCommentItemView(i));
            // Dividers go only between rows, never after the last: 3 rows give row, divider, row,
            // divider, row, which is 5 children.
            if (i != containerChildCount - 1) {
                commentContainer.addView(createDivider());
            }
        }
    }

    private void addViewAllCommentsButton(List<CommentBean> comments, final CommunityTopicBean topic) {
        // Uses the same comparison as the row limit, so the link appears exactly when some
        // comments were left out; 7 comments with limit 5 show it with 7 as the format argument.
        if (comments.size() > maxVisibleCount) {
            LinearLayout.LayoutParams tvLparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLparams.gravity = Gravity.CENTER_HORIZONTAL;
            // This margin and the paddings below are raw pixels, unlike the divider height, which
            // is converted from dp.
            tvLparams.topMargin = 12;
            TextView viewAllCommentsView = new TextView(context);
            viewAllCommentsView.setSingleLine();
            viewAllCommentsView.setEllipsize(TextUtils.TruncateAt.END);
            viewAllCommentsView.setText(String.format(getResources().getString(R.string.click_for_all_comments), comments.size()));
            viewAllCommentsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewAllCommentsView.setTextColor(ContextCompat.getColor(context, R.color.dynamic_comment_content_text_color));
            viewAllCommentsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_news_arrow_nor, 0);
            viewAllCommentsView.setCompoundDrawablePadding(12);
            viewAllCommentsView.setPadding(0, 4, 0, 4);
            viewAllCommentsView.setGravity(Gravity.CENTER);

            viewAllCommentsView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent;
                    // A topic with a web URL opens the web detail screen with the URL under
                    // "extra_url"; otherwise the native detail screen opens. Both receive the
                    // topic under "topic_bean".
                    if ((!TextUtils.isEmpty(topic.getWeb_url()))) {
                        intent = new Intent(context, CommunityDetailWebviewActivity.class);
                        intent.putExtra("extra_url", topic.getWeb_url());
                    } else {
                        intent = new Intent(context, CommunityTopicDetailActivity.class);
                    }
                    intent.putExtra("topic_bean", topic);
                    context.startActivity(intent);
                }
            });
            addView(viewAllCommentsView, tvLparams);
        }
    }

    /**
     * Uses a limit of 5, the same as the field's default.
     */
    public void setComments(CommunityTopicBean topic) {
        setComments(topic, 5);
    }

    public void setComments(final CommunityTopicBean topic, int maxVisibleCommentSize) {

        // A null topic leaves the current rows, the visibility and the stored list untouched.
        if (null == topic) {
            return;
        }

        comments = topic.getComments();
        // Stored before the empty check, so the limit changes even when the list turns out empty.
        this.maxVisibleCount = maxVisibleCommentSize;
        // Clearing first keeps repeated calls from stacking old containers and links.
        removeAllViews();
        // A null list and an empty list both set GONE, so the view takes no space in its parent.
        if (comments != null && comments.size() > 0) {
            setVisibility(VISIBLE);
            LinearLayout commentContainer = createCommentContainer();
            addCommentItems(comments, commentContainer);
            addViewAllCommentsButton(comments, topic);
        } else {
            setVisibility(GONE);
        }
    }

    public void setCommentContentClickListener(CommentContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    /**
     * The owner implements this to react to a row tap; view is the tapped row and comment is the
     * bean it shows.
     */
    public interface CommentContentClickListener {
        void onCommentContentClick(View view, CommentBean comment);
    }
}
