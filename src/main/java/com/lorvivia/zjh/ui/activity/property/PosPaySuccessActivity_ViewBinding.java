/*
 * Fills PosPaySuccessActivity's two TextView fields from the given root view and clears them again
 * in unbind. findRequiredViewAsType fails if either id is missing or has the wrong view type.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class PosPaySuccessActivity_ViewBinding<T extends PosPaySuccessActivity> implements Unbinder {
    protected T target;

    public PosPaySuccessActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared only once; a second unbind throws because target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvMoney = null;
        target.mTvConfirm = null;

        this.target = null;
    }
}
