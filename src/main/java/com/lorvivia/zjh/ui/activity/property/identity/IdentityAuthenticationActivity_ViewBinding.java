/*
 * Looks up the two annotated views of an IdentityAuthenticationActivity inside a source view and
 * assigns them to its fields. unbind() nulls those fields again and can run only once.
 */
package com.lorvivia.zjh.ui.activity.property.identity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class IdentityAuthenticationActivity_ViewBinding<T extends IdentityAuthenticationActivity> implements Unbinder {
    protected T target;

    public IdentityAuthenticationActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup is required, so a missing id or a view of the wrong type fails here, and the
        // quoted field name appears in the error.
        target.mBtnIdentityAuthenty = Utils.findRequiredViewAsType(source, R.id.btn_identity_authenty, "field 'mBtnIdentityAuthenty'", Button.class);
        target.mTvJump = Utils.findRequiredViewAsType(source, R.id.tv_jump, "field 'mTvJump'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBtnIdentityAuthenty = null;
        target.mTvJump = null;

        this.target = null;
    }
}
