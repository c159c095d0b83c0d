/*
 * Binds PhoneLoginActivity's view fields: the constructor looks up each view by id in the source
 * view and assigns it to the matching package-visible field of the target, and unbind clears those
 * fields again. Utils.findRequiredViewAsType throws, naming the field, when a view is missing or
 * has the wrong type, so the layout must contain every id listed here. The target reference is
 * kept only so that unbind can reach the activity, and it also marks whether the bindings are
 * still in place.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class PhoneLoginActivity_ViewBinding<T extends PhoneLoginActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value means the bindings have already been
     * cleared.
     */
    protected T target;

    public PhoneLoginActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
        target.mEtPhoneInput = Utils.findRequiredViewAsType(source, R.id.et_phone_input, "field 'mEtPhoneInput'", EditText.class);
        target.mIvDeleteNum = Utils.findRequiredViewAsType(source, R.id.iv_delete_num, "field 'mIvDeleteNum'", ImageView.class);
        target.mBtnNextStep = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'mBtnNextStep'", Button.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'mTvLoginTitle'", TextView.class);
        target.mTvPrefix = Utils.findRequiredViewAsType(source, R.id.tv_prefix, "field 'mTvPrefix'", TextView.class);
        target.mTvLoginDes = Utils.findRequiredViewAsType(source, R.id.tv_login_des, "field 'mTvLoginDes'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleContainer = null;
        target.mEtPhoneInput = null;
        target.mIvDeleteNum = null;
        target.mBtnNextStep = null;
        target.mProgressBar = null;
        target.mTvLoginTitle = null;
        target.mTvPrefix = null;
        target.mTvLoginDes = null;
        target.mScrollView = null;

        // Clearing the target last makes any later unbind call fail the check above.
        this.target = null;
    }
}
