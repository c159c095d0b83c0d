/*
 * Binds SettingPwdActivity's view fields: the constructor finds each view by id in the source view
 * and stores it in the target's matching package-visible field, and unbind sets all of those
 * fields back to null. Utils.findRequiredViewAsType throws an error naming the field if an id is
 * missing from the layout or the view has an unexpected type, so every id listed here must exist.
 * This includes the three phone text views, the mail view, the password field and its eye icon.
 * The stored target is the only record that the bindings are still live.
 */
package com.lorvivia.zjh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class SettingPwdActivity_ViewBinding<T extends SettingPwdActivity> implements Unbinder {
    /**
     * Holds the activity until unbind runs; null afterwards.
     */
    protected T target;

    public SettingPwdActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
        target.mTvMail = Utils.findRequiredViewAsType(source, R.id.tv_mail, "field 'mTvMail'", TextView.class);
        target.mTvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'mTvPhone1'", TextView.class);
        target.mTvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'mTvPhone2'", TextView.class);
        target.mTvPhone3 = Utils.findRequiredViewAsType(source, R.id.tv_phone3, "field 'mTvPhone3'", TextView.class);
        target.mEtPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mEtPasswordInput'", EditText.class);
        target.mIvSeePwd = Utils.findRequiredViewAsType(source, R.id.iv_see_pwd, "field 'mIvSeePwd'", ImageView.class);
        target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        target.mTvServiceProtocol = Utils.findRequiredViewAsType(source, R.id.tv_service_protocol, "field 'mTvServiceProtocol'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws rather than nulling the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleContainer = null;
        target.mTvMail = null;
        target.mTvPhone1 = null;
        target.mTvPhone2 = null;
        target.mTvPhone3 = null;
        target.mEtPasswordInput = null;
        target.mIvSeePwd = null;
        target.mBtnLogin = null;
        target.mTvServiceProtocol = null;
        target.mScrollView = null;

        // Dropping the target makes any repeated unbind fail the check above.
        this.target = null;
    }
}
