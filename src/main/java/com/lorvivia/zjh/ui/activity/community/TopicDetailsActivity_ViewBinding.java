/*
 * Fills the topic details screen's view fields from the given root view: the header image and
 * texts, the title-bar icons, the reply button, the comment list, the app bar and its container,
 * the comment input bar with its emotion pager, the empty view, the coordinator root and the
 * no-network layout. No listeners are attached, so unbind() only nulls each of these fields and
 * then drops the target. After that, a second call throws.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.easemob.chatui.widget.PasteEditText;
import com.google.android.material.appbar.AppBarLayout;

public class TopicDetailsActivity_ViewBinding<T extends TopicDetailsActivity> implements Unbinder {
    protected T target;

    public TopicDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Lookups run in order, and each throws when its id is missing or the view has another
        // type. A failure therefore leaves the fields before it assigned and the rest unset.
        target.mIvTopicPicture = Utils.findRequiredViewAsType(source, R.id.iv_topic_picture, "field 'mIvTopicPicture'", ImageView.class);
        target.mTvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'mTvTopicName'", TextView.class);
        target.mTvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'mTvReadCount'", TextView.class);
        target.mTvTopicRemark = Utils.findRequiredViewAsType(source, R.id.tv_topic_remark, "field 'mTvTopicRemark'", TextView.class);
        target.mIvGeBack = Utils.findRequiredViewAsType(source, R.id.iv_geBack, "field 'mIvGeBack'", ImageView.class);
        target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mReplyButton = Utils.findRequiredViewAsType(source, R.id.iBut_reply, "field 'mReplyButton'", ImageButton.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_topic, "field 'mRecyclerView'", RecyclerView.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.AppBarContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'AppBarContainer'", RelativeLayout.class);
        // findRequiredView does no type cast, so mInputBar only has to be some View; mLayoutNoNet
        // below is looked up the same way.
        target.mInputBar = Utils.findRequiredView(source, R.id.layout_dynamic_comment_input_bar, "field 'mInputBar'");
        // The input must be the easemob PasteEditText at this id, so a plain EditText in the
        // layout fails the lookup.
        target.mInputText = Utils.findRequiredViewAsType(source, R.id.et_dynamic_send_message, "field 'mInputText'", PasteEditText.class);
        target.mEmotionIcon = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'mEmotionIcon'", ImageView.class);
        target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSendBtn'", Button.class);
        target.mEmotionPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mEmotionPager'", ViewPager.class);
        target.ll_empty_view = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'll_empty_view'", LinearLayout.class);
        target.coordinator_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinator_layout'", CoordinatorLayout.class);
        target.mLayoutNoNet = Utils.findRequiredView(source, R.id.layout_no_net, "field 'mLayoutNoNet'");

    }

    @Override
    public void unbind() {
        T target = this.target;
        // this.target is null only after an earlier unbind() completed, so the check turns a
        // repeat call into an IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mIvTopicPicture = null;
            target.mTvTopicName = null;
            target.mTvReadCount = null;
            target.mTvTopicRemark = null;
            target.mIvGeBack = null;
            target.mIvShare = null;
            target.mTvTitle = null;
            target.mReplyButton = null;
            target.mRecyclerView = null;
            target.mAppBarLayout = null;
            target.AppBarContainer = null;
            target.mInputBar = null;
            target.mInputText = null;
            target.mEmotionIcon = null;
            target.mSendBtn = null;
            target.mEmotionPager = null;
            target.ll_empty_view = null;
            target.coordinator_layout = null;
            target.mLayoutNoNet = null;
            // The target is dropped last, so the activity is no longer reachable through this
            // binding once its views are released.
            this.target = null;
        }
    }
}
