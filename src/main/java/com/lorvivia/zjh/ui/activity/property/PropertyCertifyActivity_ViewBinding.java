/*
 * Fills PropertyCertifyActivity's RecyclerView and LoadingLayout fields from the given root view,
 * requiring each id to exist with the expected type. unbind sets both fields back to null.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

public class PropertyCertifyActivity_ViewBinding<T extends PropertyCertifyActivity> implements Unbinder {
    protected T target;

    public PropertyCertifyActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", CommonRecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind can succeed only once; after it, target is null and another call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.loadingLayout = null;

        this.target = null;
    }
}
