/*
 * Binds the two action texts of the success screen into the activity fields by id and type, and
 * nulls them on unbind. A second unbind throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

/**
 * 描述：交发票成功
 */

public class ApplyInvoiceSuccessActivity_ViewBinding<T extends ApplyInvoiceSuccessActivity> implements Unbinder{
    protected T target;

    public ApplyInvoiceSuccessActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if either id is missing or is not a TextView.
        target.mTvGoBackWuye = Utils.findRequiredViewAsType(source, R.id.tv_go_back_wuye, "field 'mTvGoBackWuye'", TextView.class);
        target.mTvCheckInvoice = Utils.findRequiredViewAsType(source, R.id.tv_check_invoice, "field 'mTvCheckInvoice'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTvGoBackWuye = null;
        target.mTvCheckInvoice = null;

        this.target = null;
    }
}
