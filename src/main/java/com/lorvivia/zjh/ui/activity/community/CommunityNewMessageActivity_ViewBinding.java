/*
 * Binds the two views of CommunityNewMessageActivity's layout to its fields by id and clears them
 * again on unbind. Both lookups are required, so the layout must already be in place when the
 * constructor runs; unbind works once, because it clears the target and a second call throws.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.LoadingLayout;

public class CommunityNewMessageActivity_ViewBinding<T extends CommunityNewMessageActivity> implements Unbinder {
    protected T target;

    public CommunityNewMessageActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type.
        target.mCommunityNewMessageList = Utils.findRequiredViewAsType(source, R.id.rv_community_new_message_list, "field 'mCommunityNewMessageList'", RecyclerView.class);
        target.mCommunityLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_community_loading_layout, "field 'mCommunityLoadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCommunityNewMessageList = null;
        target.mCommunityLoadingLayout = null;

        this.target = null;
    }
}
