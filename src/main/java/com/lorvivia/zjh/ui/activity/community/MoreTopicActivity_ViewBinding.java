/*
 * Finds the pull-to-refresh list by id in the given root and stores it in the activity's field,
 * throwing if it is absent or of another type. unbind() nulls that field and detaches the binding,
 * and a second unbind() throws.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

/**
 * 类描述：社区话题列表ViewBinding
 */
public class MoreTopicActivity_ViewBinding<T extends MoreTopicActivity> implements Unbinder {
    protected T target;

    public MoreTopicActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mPullToRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mPullToRefreshRecyclerView'", PullToRefreshRecyclerView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mPullToRefreshRecyclerView = null;
            this.target = null;
        }
    }
}
