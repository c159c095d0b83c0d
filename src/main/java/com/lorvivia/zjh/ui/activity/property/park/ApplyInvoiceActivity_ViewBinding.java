/*
 * Finds the thirteen views of the invoice form by id and type and stores them in
 * ApplyInvoiceActivity's fields. unbind nulls the same fields. The activity's ButterKnife.bind
 * call fills the fields through this constructor, before initListener attaches listeners to them.
 * Once unbind has run, the instance cannot be used again.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

/**
 * 描述：交发票
 */

public class ApplyInvoiceActivity_ViewBinding<T extends ApplyInvoiceActivity> implements Unbinder{
    /**
     * Non-null from construction until unbind finishes.
     */
    protected T target;

    /**
     * A missing id or a view of the wrong type makes the lookup throw, so the activity never sees
     * a null field here.
     */
    public ApplyInvoiceActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvPersonal = Utils.findRequiredViewAsType(source, R.id.tv_personal, "field 'mTvPersonal'", TextView.class);
        target.mTvEnterprise = Utils.findRequiredViewAsType(source, R.id.tv_enterprise, "field 'mTvEnterprise'", TextView.class);
        // Two title widgets are bound, a fixed text and an editable field, and showInvoiceType
        // shows only one at a time.
        target.mTvInvoiceTop = Utils.findRequiredViewAsType(source, R.id.tv_invoice_top, "field 'mTvInvoiceTop'", TextView.class);
        target.mEtInvoiceTop = Utils.findRequiredViewAsType(source, R.id.et_invoice_top, "field 'mEtInvoiceTop'", EditText.class);
        target.mEtInvoicePhone = Utils.findRequiredViewAsType(source, R.id.et_invoice_phone, "field 'mEtInvoicePhone'", EditText.class);
        target.mEtInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.et_invoice_number, "field 'mEtInvoiceNumber'", EditText.class);
        target.mEtInvoiceBank = Utils.findRequiredViewAsType(source, R.id.et_invoice_bank, "field 'mEtInvoiceBank'", EditText.class);
        target.mEtInvoiceBankNumber = Utils.findRequiredViewAsType(source, R.id.et_invoice_bank_number, "field 'mEtInvoiceBankNumber'", EditText.class);
        target.mEtInvoiceAddress = Utils.findRequiredViewAsType(source, R.id.et_invoice_address, "field 'mEtInvoiceAddress'", EditText.class);
        target.mEtInvoiceCompanyPhone = Utils.findRequiredViewAsType(source, R.id.et_invoice_company_phone, "field 'mEtInvoiceCompanyPhone'", EditText.class);
        // The container that showInvoiceType hides for personal invoices and shows for enterprise
        // ones.
        target.mLlCompanyContanier = Utils.findRequiredViewAsType(source, R.id.ll_company_contanier, "field 'mLlCompanyContanier'", LinearLayout.class);
        target.mEtInvoiceGoodsList = Utils.findRequiredViewAsType(source, R.id.et_invoice_goods_list, "field 'mEtInvoiceGoodsList'", EditText.class);
        target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, because target is nulled only after all fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTvPersonal = null;
        target.mTvEnterprise = null;
        target.mTvInvoiceTop = null;
        target.mEtInvoiceTop = null;
        target.mEtInvoicePhone = null;
        target.mEtInvoiceNumber = null;
        target.mEtInvoiceBank = null;
        target.mEtInvoiceBankNumber = null;
        target.mEtInvoiceAddress = null;
        target.mEtInvoiceCompanyPhone = null;
        target.mLlCompanyContanier = null;
        target.mEtInvoiceGoodsList = null;
        target.mTvCommit = null;

        // Clearing target last keeps the check above valid for any later call.
        this.target = null;
    }
}
