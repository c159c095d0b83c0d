/*
 * Binds the logistics details screen by looking up four required views in the source view and
 * storing them in the activity's fields. Construction does all the lookups, and unbind clears the
 * same fields.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

public class LogisticsDetailsActivity_ViewBinding<T extends LogisticsDetailsActivity> implements Unbinder {
    protected T target;

    public LogisticsDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup takes a resource id, a description used in the failure message and the
        // expected view class, so a missing or mistyped view fails here rather than later.
        target.mCompanyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'mCompanyTv'", TextView.class);
        target.mOrderNumberTv = Utils.findRequiredViewAsType(source, R.id.order_number_tv, "field 'mOrderNumberTv'", TextView.class);
        target.mRecyclerViewlist = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerViewlist'", CommonRecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target reference is nulled at the end, so a second unbind call throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCompanyTv = null;
        target.mOrderNumberTv = null;
        target.mRecyclerViewlist = null;
        target.loadingLayout = null;

        this.target = null;
    }
}
