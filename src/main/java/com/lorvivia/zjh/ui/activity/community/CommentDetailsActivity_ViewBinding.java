/*
 * Connects CommentDetailsActivity's annotated view fields to views found by id under a source
 * view, and clears them again. The constructor looks up each id with Utils.findRequiredView or
 * findRequiredViewAsType; the latter casts to the field's type. Both use the quoted field name in
 * the error raised when a view is missing or has the wrong type. unbind nulls every field and then
 * the stored target.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.easemob.chatui.widget.PasteEditText;

public class CommentDetailsActivity_ViewBinding<T extends CommentDetailsActivity> implements Unbinder {
    protected T target;

    /**
     * target is kept so that unbind can clear the same activity later.
     */
    public CommentDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        target.mLlContainerTop = Utils.findRequiredViewAsType(source, R.id.ll_container_top, "field 'mLlContainerTop'", LinearLayout.class);
        target.mLlContainerBottom = Utils.findRequiredViewAsType(source, R.id.ll_container_bottom, "field 'mLlContainerBottom'", LinearLayout.class);
        target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
        // mInputBar is declared as a plain View, so this lookup does no cast.
        target.mInputBar = Utils.findRequiredView(source, R.id.layout_dynamic_comment_input_bar, "field 'mInputBar'");
        target.mInputText = Utils.findRequiredViewAsType(source, R.id.et_dynamic_send_message, "field 'mInputText'", PasteEditText.class);
        target.mEmotionIcon = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'mEmotionIcon'", ImageView.class);
        target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSendBtn'", Button.class);
        target.mEmotionPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mEmotionPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mScrollView = null;
        target.mLlContainerTop = null;
        target.mLlContainerBottom = null;
        target.mTvCommentCount = null;
        target.mInputBar = null;
        target.mInputText = null;
        target.mEmotionIcon = null;
        target.mSendBtn = null;
        target.mEmotionPager = null;

        this.target = null;
    }
}
