/*
 * Binds ShoppingMallActivity's view fields by id, routes clicks on the collection and order
 * layouts to its onClick, and releases all of this in unbind. The constructor looks up each
 * required view and casts it to the field's type. The two clickable layouts are also kept here so
 * unbind can detach their listeners. unbind nulls every bound field and then the target, so a
 * second call throws.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

public class ShoppingMallActivity_ViewBinding<T extends ShoppingMallActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared only at the end of unbind; a null value is how unbind
     * detects a repeated call.
     */
    protected T target;

    /**
     * Kept only so unbind can clear the click listener set on this view.
     */
    private View myCollectionLayoutView;
    private View myOrderLayoutView;

    public ShoppingMallActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup is required: a missing id or a view of another type makes Utils throw with
        // the quoted field description.
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", RelativeLayout.class);
        target.mRbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'mRbAll'", RadioButton.class);
        target.rbType1 = Utils.findRequiredViewAsType(source, R.id.rb_type1, "field 'rbType1'", RadioButton.class);
        target.rbType2 = Utils.findRequiredViewAsType(source, R.id.rb_type2, "field 'rbType2'", RadioButton.class);
        target.rbType3 = Utils.findRequiredViewAsType(source, R.id.rb_type3, "field 'rbType3'", RadioButton.class);
        target.rbType4 = Utils.findRequiredViewAsType(source, R.id.rb_type4, "field 'rbType4'", RadioButton.class);
        target.rbType5 = Utils.findRequiredViewAsType(source, R.id.rb_type5, "field 'rbType5'", RadioButton.class);
        target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'mRgTab'", RadioGroup.class);
        target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
        target.mMyCollectionTv = Utils.findRequiredViewAsType(source, R.id.my_collection_tv, "field 'mMyCollectionTv'", TextView.class);
        // Looked up as a plain View first, so the same reference can get the click listener, be
        // saved for unbind and be cast into the field.
        view = Utils.findRequiredView(source, R.id.my_collection_layout, "field 'mMyCollectionLayout' and method 'onClick'");
        target.mMyCollectionLayout = Utils.castView(view, R.id.my_collection_layout, "field 'mMyCollectionLayout'", LinearLayout.class);
        myCollectionLayoutView = view;
        // The debounced listener ignores a repeat click that arrives before it re-enables itself,
        // then forwards to target.onClick, which makes its own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_order_layout, "field 'mMyOrderLayout' and method 'onClick'");
        target.mMyOrderLayout = Utils.castView(view, R.id.my_order_layout, "field 'mMyOrderLayout'", LinearLayout.class);
        myOrderLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the null check and all the clearing below use one reference.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.titleContainer = null;
        target.mRbAll = null;
        target.rbType1 = null;
        target.rbType2 = null;
        target.rbType3 = null;
        target.rbType4 = null;
        target.rbType5 = null;
        target.mRgTab = null;
        target.horizontalScrollView = null;
        target.mMyCollectionTv = null;
        target.mMyCollectionLayout = null;
        target.mMyOrderLayout = null;
        target.bottomBarLayout = null;
        target.mRecyclerView = null;
        target.mLoadingLayout = null;
        target.mSwipeRefreshLayout = null;

        // The listeners are removed before the saved views are released, so the layouts stop
        // calling back into the activity.
        myCollectionLayoutView.setOnClickListener(null);
        myCollectionLayoutView = null;
        myOrderLayoutView.setOnClickListener(null);
        myOrderLayoutView = null;

        // Cleared last; this is what makes a second unbind throw.
        this.target = null;
    }
}
