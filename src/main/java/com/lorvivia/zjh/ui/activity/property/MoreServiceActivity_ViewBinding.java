/*
 * Assigns MoreServiceActivity's three RecyclerView fields from the given view by resource id and
 * clears them on unbind. The lookups are required, so a missing id throws during construction.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class MoreServiceActivity_ViewBinding<T extends MoreServiceActivity> implements Unbinder {
  protected T target;

  public MoreServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRcvLeastUse = Utils.findRequiredViewAsType(source, R.id.rcv_least_use, "field 'mRcvLeastUse'", RecyclerView.class);
    target.mRcvBaseService = Utils.findRequiredViewAsType(source, R.id.rcv_base_service, "field 'mRcvBaseService'", RecyclerView.class);
    target.mRcvRecommondService = Utils.findRequiredViewAsType(source, R.id.rcv_recomment_service, "field 'mRcvRecommondService'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks an already unbound binding, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRcvLeastUse = null;
    target.mRcvBaseService = null;
    target.mRcvRecommondService = null;

    this.target = null;
  }
}
