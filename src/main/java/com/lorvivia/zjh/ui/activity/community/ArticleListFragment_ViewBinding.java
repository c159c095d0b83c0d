/*
 * Binds ArticleListFragment's four layout views by id into its fields and clears them again on
 * unbind. Each lookup is required, so a missing or wrongly typed view fails with an exception
 * while binding. The fragment's own code adds its refresh view to the container only after this
 * binding.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class ArticleListFragment_ViewBinding<T extends ArticleListFragment> implements Unbinder {
    protected T mTarget;

    public ArticleListFragment_ViewBinding(T target, View source) {
        this.mTarget = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.rl_article_list_container, "field 'mContainer'", RelativeLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.sv_empty_view, "field 'mEmptyView'", NestedScrollView.class);
        target.mLlEmptyContainer = Utils.findRequiredViewAsType(source, R.id.ll_empty_container, "field 'mLlEmptyContainer'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.mTarget;
        // A second unbind throws, since mTarget is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling these fields lets the fragment's load callbacks detect that its view has been
        // destroyed and skip updating it.
        target.mContainer = null;
        target.mEmptyView = null;
        target.mLlEmptyContainer = null;
        target.mProgressBar = null;

        this.mTarget = null;
    }
}
