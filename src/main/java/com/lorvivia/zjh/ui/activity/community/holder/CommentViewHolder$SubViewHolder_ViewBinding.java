/*
 * Connects a CommentViewHolder.SubViewHolder to the views of its inflated sub-comment row and
 * releases them again. ButterKnife.bind(this, view) in the SubViewHolder constructor finds this
 * class by the target's class name and runs its constructor. The constructor looks up each id in
 * source and stores the typed view in the matching target field. unbind nulls the same fields and
 * drops the target, so a second unbind throws.
 */
package com.lorvivia.zjh.ui.activity.community.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.RoundImageView;

public class CommentViewHolder$SubViewHolder_ViewBinding<T extends CommentViewHolder.SubViewHolder> implements Unbinder {
    protected T target;

    public CommentViewHolder$SubViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name if the id is missing or the
        // view has another type, so item_sub_comment must hold all eight views.
        target.mIvSubProtrait = Utils.findRequiredViewAsType(source, R.id.iv_sub_comment_protrait, "field 'mIvSubProtrait'", RoundImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvReplyToName = Utils.findRequiredViewAsType(source, R.id.tv_reply_to_name, "field 'mTvReplyToName'", TextView.class);
        target.mViewBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'mViewBottomLine'");
        target.mIvVip1 = Utils.findRequiredViewAsType(source, R.id.iv_vip1, "field 'mIvVip1'", ImageView.class);
        target.mIvVip2 = Utils.findRequiredViewAsType(source, R.id.iv_vip2, "field 'mIvVip2'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target field is the only record of whether unbinding already happened.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvSubProtrait = null;
        target.mTvUserName = null;
        target.mTvContent = null;
        target.mTvTime = null;
        target.mTvReplyToName = null;
        target.mViewBottomLine = null;
        target.mIvVip1 = null;
        target.mIvVip2 = null;

        this.target = null;
    }
}
