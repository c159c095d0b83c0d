/*
 * Looks up the email field and the commit view in a source view and assigns them to the target
 * activity, failing if either id is missing or has the wrong type; unbind nulls both again.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class SendEmailActivity_ViewBinding<T extends SendEmailActivity> implements Unbinder {
  protected T target;

  public SendEmailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtEmailAddress = Utils.findRequiredViewAsType(source, R.id.et_email_address, "field 'mEtEmailAddress'", EditText.class);
    target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtEmailAddress = null;
    target.mTvCommit = null;

    this.target = null;
  }
}
