/*
 * Connects a CommonDialog to its layout views. The constructor finds each required view in source,
 * stores it in the dialog's fields and routes both button clicks to the dialog's onClick. unbind
 * clears those fields and listeners and can run only once per instance.
 */
package com.lorvivia.zjh.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CommonDialog_ViewBinding<T extends CommonDialog> implements Unbinder {
    protected T target;

    private View cancelView;

    private View confirmView;

    public CommonDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing or wrongly typed view throws here, with the quoted field name in the message.
        target.mIvTopTitle = Utils.findRequiredViewAsType(source, R.id.iv_top_title, "field 'mIvTopTitle'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTvTips'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
        target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        cancelView = view;
        // DebouncingOnClickListener filters rapid repeat taps before onClick runs, and the
        // dialog's own 500 ms check applies on top of that.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
        target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mSpace = Utils.findRequiredView(source, R.id.space, "field 'mSpace'");
    }

    @Override
    public void unbind() {
        // target is nulled at the end, so a second unbind throws IllegalStateException.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvTopTitle = null;
        target.mTvTitle = null;
        target.mTvTips = null;
        target.mTvCancel = null;
        target.mTvConfirm = null;
        target.mSpace = null;

        // Removing the listeners stops the button views from keeping a reference to the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
