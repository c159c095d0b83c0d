/*
 * Connects a CommentViewHolder to the views of its row and releases them again.
 * ButterKnife.bind(this, itemView) in the CommentViewHolder constructor finds this class by the
 * target's class name and runs its constructor. The constructor looks up each id in source and
 * stores the typed view in the matching @BindView field, so every field is set before the holder
 * hides its optional parts. unbind clears those fields and drops the target. The target field is
 * the only record that unbinding happened, so a second call throws.
 */
package com.lorvivia.zjh.ui.activity.community.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.RoundImageView;

public class CommentViewHolder_ViewBinding<T extends CommentViewHolder> implements Unbinder {
    protected T target;

    public CommentViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name when the id is missing or the
        // view has another type, so the row layout must hold all thirteen views with these types.
        target.mIvProtrait = Utils.findRequiredViewAsType(source, R.id.iv_protrait, "field 'mIvProtrait'", RoundImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        target.mTvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'mTvPublishTime'", TextView.class);
        target.mIvFlagRecommend = Utils.findRequiredViewAsType(source, R.id.iv_flag_recommend, "field 'mIvFlagRecommend'", ImageView.class);
        target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.comment_container, "field 'mCommentContainer'", RelativeLayout.class);
        target.mPictureContainer = Utils.findRequiredViewAsType(source, R.id.ll_container_picture, "field 'mPictureContainer'", LinearLayout.class);
        target.mTvNumberReplies = Utils.findRequiredViewAsType(source, R.id.tv_number_replies, "field 'mTvNumberReplies'", TextView.class);
        target.mTvNumberEndorse = Utils.findRequiredViewAsType(source, R.id.tv_number_endorse, "field 'mTvNumberEndorse'", TextView.class);
        target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container_sub_comment_layout, "field 'mLlContainer'", LinearLayout.class);
        target.mLlContainerSubComment = Utils.findRequiredViewAsType(source, R.id.ll_container_sub_comment, "field 'mLlContainerSubComment'", LinearLayout.class);
        target.mTvMoreReply = Utils.findRequiredViewAsType(source, R.id.tv_more_reply, "field 'mTvMoreReply'", TextView.class);
        target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
        target.mTvCommunity = Utils.findRequiredViewAsType(source, R.id.tv_community, "field 'mTvCommunity'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice is treated as an error rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvProtrait = null;
        target.mTvUserName = null;
        target.mTvPublishTime = null;
        target.mIvFlagRecommend = null;
        target.mCommentContainer = null;
        target.mPictureContainer = null;
        target.mTvNumberReplies = null;
        target.mTvNumberEndorse = null;
        target.mLlContainer = null;
        target.mLlContainerSubComment = null;
        target.mTvMoreReply = null;
        target.mIvVip = null;
        target.mTvCommunity = null;

        // After this the binding keeps no reference to the holder; the holder's own fields are
        // already null.
        this.target = null;
    }
}
