/*
 * Finds the views of a code-entry login screen inside a root view, casts each one to its declared
 * widget type and stores it in the target activity's fields. The constructor fills all thirteen
 * fields at once, so the activity can use them as soon as binding returns. unbind() sets the same
 * fields back to null and then drops its own reference to the target. Binding and unbinding are
 * therefore a strict pair: a second unbind() throws instead of silently doing nothing.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.ItemPasswordLayout;

/**
 * The generic bound lets a subclass of the activity reuse this binder, because the fields are
 * reached through T.
 */
public class VerificationCodeLoginActivity_ViewBinding<T extends VerificationCodeLoginActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: if an id is missing from the layout, or its view is of another
     * type, the call throws and names the field in its message. This means a layout change
     * surfaces here and not later as a null field.
     */
    public VerificationCodeLoginActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
        target.mTvMail = Utils.findRequiredViewAsType(source, R.id.tv_mail, "field 'mTvMail'", TextView.class);
        target.mTvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'mTvPhone1'", TextView.class);
        target.mTvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'mTvPhone2'", TextView.class);
        target.mTvPhone3 = Utils.findRequiredViewAsType(source, R.id.tv_phone3, "field 'mTvPhone3'", TextView.class);
        target.mTvLeaveTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_time, "field 'mTvLeaveTime'", TextView.class);
        target.mTvReacquire = Utils.findRequiredViewAsType(source, R.id.tv_reacquire, "field 'mTvReacquire'", TextView.class);
        target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", ItemPasswordLayout.class);
        target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        target.mTvServiceProtocol = Utils.findRequiredViewAsType(source, R.id.tv_service_protocol, "field 'mTvServiceProtocol'", TextView.class);
        target.mLlServiceProtocol = Utils.findRequiredViewAsType(source, R.id.ll_service_protocol, "field 'mLlServiceProtocol'", LinearLayout.class);
        target.mTvVerificationDes = Utils.findRequiredViewAsType(source, R.id.tv_verification_des, "field 'mTvVerificationDes'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The local copy is checked first, so calling unbind() twice fails fast with this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleContainer = null;
        target.mTvMail = null;
        target.mTvPhone1 = null;
        target.mTvPhone2 = null;
        target.mTvPhone3 = null;
        target.mTvLeaveTime = null;
        target.mTvReacquire = null;
        target.verification = null;
        target.mBtnLogin = null;
        target.mTvServiceProtocol = null;
        target.mLlServiceProtocol = null;
        target.mTvVerificationDes = null;
        target.mScrollView = null;

        // Clearing the target last is what arms the guard above for any later call.
        this.target = null;
    }
}
