/*
 * Renders a vertical list of comment rows for one feed item. It shows up to a limit of entries
 * with divider lines between them, plus a "more" link to the detail activity when the item has
 * more comments than the limit. setComments clears and rebuilds the view, storing the comment
 * list, fragment manager and limit in fields that createCommentView and the click handlers read
 * later. Each row shows an avatar, the sender name with a flower or hammer action and its
 * recipients, an optional reply prefix, emoji-rendered text and a relative time. Row taps go to
 * CommentContentClickListener; taps on a targeted action line open a RewardPunishDetailFragment.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommentBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.StringUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DensityUtil;

import java.util.List;

public class CommentListView extends LinearLayout {

    /**
     * Defaults to 5, is overwritten by every setComments call, and is read by both addCommentViews
     * and addMoreCommentsButton.
     */
    private int maxVisibleComments = 5;

    private Context context;

    /**
     * One params object shared by all dividers: full width, 0.5 dp tall and indented 15 dp from
     * the left, with both sizes converted to pixels by DensityUtil.
     */
    private LinearLayout.LayoutParams dividerParams;

    private List<CommentBean> comments;

    /**
     * Read by bindReceiverClick's handler at tap time, so it uses the manager from the latest
     * setComments call.
     */
    private FragmentManager fragmentManager;

    private LayoutInflater inflater;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so init runs once however the view is created.
     */
    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        inflater = LayoutInflater.from(this.context);

        dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this.context, 0.5f));
        dividerParams.leftMargin = DensityUtil.dip2px(this.context, 15f);
    }

    public void setCommentContentClickListener(CommentContentClickListener contentListener) {
        this.contentClickListener = contentListener;
    }

    /**
     * Shows the comments of the given item, at most 5 of them.
     */
    public void setComments(DynamicItemBean dynamicItemBean, FragmentManager fragmentManager) {
        setComments(dynamicItemBean, fragmentManager, 5);
    }

    /**
     * A null item returns early, leaving the current views and fields untouched.
     */
    public void setComments(final DynamicItemBean dynamicItemBean, FragmentManager fragmentManager, int maxVisibleComments) {
        if (dynamicItemBean == null) {
            return;
        }
        List<CommentBean> comments = dynamicItemBean.comments;

        this.comments = comments;
        this.fragmentManager = fragmentManager;
        this.maxVisibleComments = maxVisibleComments;

        // Clearing first means calling again for another item replaces the earlier rows instead of
        // appending to them.
        removeAllViews();
        if (comments != null && comments.size() > 0) {
            setVisibility(VISIBLE);

            // The container is added before the more link, which goes directly on this view, so
            // the link always sits below every row.
            LinearLayout containerLayout = createCommentContainer();
            addCommentViews(comments, containerLayout);
            addMoreCommentsButton(comments, dynamicItemBean);
        } else {
            setVisibility(GONE);
        }
    }

    private LinearLayout createCommentContainer() {
        LinearLayout containerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        addView(containerLayout, layoutParams);
        return containerLayout;
    }

    /**
     * Example: 7 comments with a limit of 5 gives rows 0–4 and 4 dividers, with none after the
     * last row.
     */
    private void addCommentViews(List<CommentBean> comments, LinearLayout containerView) {

        int commentCount = comments.size();
        // With a limit of 0 or less, no rows are built, but addMoreCommentsButton still shows the
        // link whenever any comments exist.
        if (commentCount > maxVisibleComments) {
            commentCount = maxVisibleComments;
        }

        for (int i = 0; i < commentCount; i++) {
            View commentView = createCommentView(i);
            containerView.addView(commentView);

            if (i != commentCount - 1) {
                View dividerView = createDivider();
                containerView.addView(dividerView);
            }
        }
    }

    private View createDivider() {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor("#eeeeee"));
        dividerView.setLayoutParams(dividerParams);
        return dividerView;
    }

    /**
     * position indexes the comments field, so setComments must have stored the list first.
     */
    private View createCommentView(final int position) {
        final CommentBean comment = comments.get(position);
        final DynamicPersonInfoBean senderInfo = comment.getSender();

        final View containerView = inflater.inflate(R.layout.layout_dynamic_comment_list_item, CommentListView.this, false);

        RoundImageView senderPhotoView = (RoundImageView) containerView.findViewById(R.id.riv_comment_user_photo);
        TextView senderNameOrActionTextView = (TextView) containerView.findViewById(R.id.tv_comment_sender_name_or_action);

        //Flower or Hammer
        TextView flowerOrHammerNumberTextView = (TextView) containerView.findViewById(R.id.tv_comment_flower_or_hammer_number);

        TextView commentContentTextView = (TextView) containerView.findViewById(R.id.tv_comment_content);
        TextView commentAnswerTextView = (TextView) containerView.findViewById(R.id.tv_comment_answer);
        TextView commentTimeTextView = (TextView) containerView.findViewById(R.id.tv_comment_time);

        /*----------------Setup data--------------*/
        StringBuilder sb = new StringBuilder();

        // The masked name is the default. Only non-anonymous comments (anonymous != 1) swap in the
        // full nickname and load the sender's photo; anonymous ones get a fixed avatar.
        String senderName = senderInfo == null ? "" : senderInfo.getNickname();
        senderName = StringUtils.maskName(senderName);
        String fullName = senderInfo == null ? "" : senderInfo.getNickname();
        if (comment.anonymous != 1) {
            // A missing sender passes an empty URL, so only the placeholder image shows.
            ImageLoaderUtils.loadWithPlaceholder(senderInfo != null ? senderInfo.getUserPhoto() : "", senderPhotoView, R.drawable.img_pinglun_default_icon);
            senderName = fullName;
        } else {
            senderPhotoView.setImageResource(R.drawable.img_niming_yuan_nor);
        }

        sb.append(senderName);

        // sfl_ctype 0 marks flowers and 1 marks hammers. Any other value shows just the name and
        // leaves the counter view as inflated.
        switch (comment.sfl_ctype) {
            //送了鲜花
            case 0:
                flowerOrHammerNumberTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower_red, 0, 0, 0);
                // A null count is shown as 0, both in the counter and in the formatted action
                // text.
                flowerOrHammerNumberTextView.setText(String.valueOf(comment.getFlower_num() == null ? 0 : comment.getFlower_num()));
                appendFormatted(sb, getResources().getString(R.string.send_flowers_number), comment.flower_num == null ? 0L : comment.flower_num);
                appendRecipients(comment, sb);
                break;
            //送了锤子
            case 1:
                flowerOrHammerNumberTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi_green, 0, 0, 0);
                flowerOrHammerNumberTextView.setText(String.valueOf(comment.getKnife_num() == null ? 0 : comment.getKnife_num()));
                appendFormatted(sb, getResources().getString(R.string.give_hammer_number), comment.knife_num == null ? 0L : comment.knife_num);
                appendRecipients(comment, sb);
                break;
            default:
                break;
        }

        // Only comments addressed to specific people (to_range 0 with a non-empty to list) get a
        // clickable action line.
        if (comment.getTo_range() == 0) {
            if (comment.getTo() == null || comment.getTo().size() <= 0) {

            } else {
                bindReceiverClick(senderNameOrActionTextView, comment);
            }
        }

        senderNameOrActionTextView.setText(sb.toString());

        // Content containing a colon is split into a reply prefix and a body. For example,
        // "Tom:hi" puts "Tom:" in the answer view and "hi" in the body. Only the text between the
        // first and second colon becomes the body. The -1 limit keeps trailing empty parts, so
        // "Tom:" still has an empty parts[1].
        String answer = comment.getContent();
        if (!TextUtils.isEmpty(answer)) {
            if (answer.contains(":")) {
                final String[] parts = answer.split(":", -1);
                commentAnswerTextView.setText(parts[0] + ":");
                commentAnswerTextView.setVisibility(View.VISIBLE);
                commentContentTextView.setText(SmileUtils.buildSmiledText(context, parts[1]));
            } else {
                commentAnswerTextView.setVisibility(View.GONE);
                commentContentTextView.setText(SmileUtils.buildSmiledText(context, answer));
            }
        } else {
            // Empty content hides the body; the answer view keeps its inflated visibility.
            commentContentTextView.setVisibility(View.GONE);
        }
        if (comment.getCreate_time() != 0) {
            commentTimeTextView.setVisibility(View.VISIBLE);
            // create_time is treated as seconds and scaled to milliseconds before formatting. A
            // value of 0 hides the time view.
            commentTimeTextView.setText(DateUtils2.formatTimeAgo(comment.getCreate_time() * 1000L));
        } else {
            commentTimeTextView.setVisibility(View.GONE);
        }

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onCommentClick(containerView, comment);
                }
            }
        });
        return containerView;
    }

    /**
     * Example: 12 comments with a limit of 5 shows the link with click_for_all_comments formatted
     * with 12, the full count. Tapping it opens DynamicDetailActivity with the item as the
     * "dynamic_bean" extra.
     */
    private void addMoreCommentsButton(List<CommentBean> dataList, final DynamicItemBean dataItem) {
        int commentCount = dataList.size();
        if (commentCount > maxVisibleComments) {
            View moreCommentsView = inflater.inflate(R.layout.layout_dynamic_comment_list_item_more, CommentListView.this, false);
            TextView moreCommentsTextView = (TextView) moreCommentsView.findViewById(R.id.tv_more);
            moreCommentsTextView.setText(String.format(getResources().getString(R.string.click_for_all_comments), commentCount));
            moreCommentsTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, DynamicDetailActivity.class);
                    i.putExtra("dynamic_bean", dataItem);
                    context.startActivity(i);
                }
            });
            addView(moreCommentsView);
        }
    }

    /**
     * For to_range 0, appends "给" and then each recipient's true name followed by a comma, and
     * drops the trailing comma: recipients A and B give "给A,B". A null or empty list appends
     * nothing. Any other to_range appends "给全员" instead.
     */
    private void appendRecipients(CommentBean comment, StringBuilder sb) {
        if (comment.getTo_range() == 0) {
            List<DynamicPersonInfoBean> recipients = comment.getTo();
            if (recipients != null && recipients.size() > 0) {
                sb.append("给");
                for (DynamicPersonInfoBean to : recipients) {
                    sb.append(to.getTruename());
                    sb.append(",");
                }
                int index = sb.lastIndexOf(",");
                sb.deleteCharAt(index);
            }
        } else {
            sb.append("给全员");
        }
    }

    /**
     * The count is passed as a Long, so the resource format string must accept an integer argument
     * such as %d.
     */
    private void appendFormatted(StringBuilder sb, String format, Long num) {
        sb.append(String.format(format, num));
    }

    /**
     * Shows the detail fragment for this comment under the tag "TAG", using the fragmentManager
     * field.
     */
    private void bindReceiverClick(TextView senderNameOrActionTextView, final CommentBean item) {
        senderNameOrActionTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardPunishDetailFragment.newInstance(item).show(fragmentManager, "TAG");
            }
        });
    }

    /**
     * When null, row taps do nothing.
     */
    private CommentContentClickListener contentClickListener;

    public interface CommentContentClickListener {
        void onCommentClick(View v, CommentBean comment);
    }
}
