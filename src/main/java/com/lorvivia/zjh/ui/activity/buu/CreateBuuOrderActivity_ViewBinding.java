/*
 * Binds the eight view fields of a CreateBuuOrderActivity to views looked up by id in a given root
 * view, and clears them again. The constructor fills every field at once, and each lookup checks
 * that the view exists and has the expected type. unbind nulls the same fields and drops the
 * target, so it can succeed only once for each binding.
 */
package com.lorvivia.zjh.ui.activity.buu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.ui.view.PhotoSelectView;

public class CreateBuuOrderActivity_ViewBinding<T extends CreateBuuOrderActivity> implements Unbinder {
  protected T target;

  public CreateBuuOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ib_back is bound as a TextView, so the view with that id in the layout must be a TextView or
    // a subclass of it.
    target.ib_back = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ib_back'", TextView.class);
    target.mOwnerAddressTv = Utils.findRequiredViewAsType(source, R.id.owner_address_tv, "field 'mOwnerAddressTv'", TextView.class);
    target.mContactInfoTv = Utils.findRequiredViewAsType(source, R.id.contact_info_tv, "field 'mContactInfoTv'", EditText.class);
    target.mQuestionDescEt = Utils.findRequiredViewAsType(source, R.id.question_desc_et, "field 'mQuestionDescEt'", ClearEditText.class);
    target.mPsView = Utils.findRequiredViewAsType(source, R.id.ps_view, "field 'mPsView'", PhotoSelectView.class);
    target.mHomeServiceTimeTv = Utils.findRequiredViewAsType(source, R.id.home_service_time_tv, "field 'mHomeServiceTimeTv'", TextView.class);
    target.mBtnSubmitRepaire = Utils.findRequiredViewAsType(source, R.id.btn_submit_repaire, "field 'mBtnSubmitRepaire'", Button.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it at
    // the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ib_back = null;
    target.mOwnerAddressTv = null;
    target.mContactInfoTv = null;
    target.mQuestionDescEt = null;
    target.mPsView = null;
    target.mHomeServiceTimeTv = null;
    target.mBtnSubmitRepaire = null;
    target.mScrollView = null;

    // Clearing the target last is what lets the check above detect a repeated unbind.
    this.target = null;
  }
}
