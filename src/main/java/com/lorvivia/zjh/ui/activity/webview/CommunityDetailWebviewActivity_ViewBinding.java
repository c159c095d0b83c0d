/*
 * Binds the views of a community detail web page layout to fields of the target activity, and
 * releases them again. The constructor looks up each required view by id in the given root view
 * and stores it in the matching field of the target. unbind() nulls those same fields and then
 * drops the target reference. The two calls must run in that order, and unbind() may run only once
 * per binding.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.easemob.chatui.widget.PasteEditText;

/**
 * The type parameter lets this binding serve the activity class or any subclass of it, since every
 * field written here is reached through T.
 */
public class CommunityDetailWebviewActivity_ViewBinding<T extends CommunityDetailWebviewActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(); a null value means the bindings were already
     * released.
     */
    protected T target;

    /**
     * Each lookup searches the source view tree for the id and casts the result to the given
     * class. ButterKnife's required lookups throw if the id is absent, so a layout without one of
     * these views fails here, not later at first use.
     */
    public CommunityDetailWebviewActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.community_web_container, "field 'mWebContainer'", FrameLayout.class);
        target.mMegEditText = Utils.findRequiredViewAsType(source, R.id.et_dynamic_send_message, "field 'mMegEditText'", PasteEditText.class);
        target.mEmoticonsNormal = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'mEmoticonsNormal'", ImageView.class);
        target.mEdittextLayout = Utils.findRequiredViewAsType(source, R.id.edittext_layout, "field 'mEdittextLayout'", LinearLayout.class);
        target.mSendButton = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSendButton'", Button.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mPager'", ViewPager.class);
        target.mBottomInputBar = Utils.findRequiredViewAsType(source, R.id.community_detail_input_view, "field 'mBottomInputBar'", LinearLayout.class);
        target.mIvGeBack = Utils.findRequiredViewAsType(source, R.id.iv_geBack, "field 'mIvGeBack'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
        target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
        // my_view and title_view are typed as plain View, so they are found without any cast
        // check.
        target.my_view = Utils.findRequiredView(source, R.id.my_view, "field 'my_view'");
        target.title_view = Utils.findRequiredView(source, R.id.title_view, "field 'title_view'");
    }

    @Override
    public void unbind() {
        // The target is read into a local before the check so that every field below is cleared
        // through one reference.
        T target = this.target;
        // A second unbind() finds target already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebContainer = null;
        target.mMegEditText = null;
        target.mEmoticonsNormal = null;
        target.mEdittextLayout = null;
        target.mSendButton = null;
        target.mPager = null;
        target.mBottomInputBar = null;
        target.mIvGeBack = null;
        target.mTvTitle = null;
        target.mIvShare = null;
        target.mLlTitle = null;
        target.my_view = null;
        target.title_view = null;

        // Clearing the reference last makes the null check above reject any later unbind() call.
        this.target = null;
    }
}
