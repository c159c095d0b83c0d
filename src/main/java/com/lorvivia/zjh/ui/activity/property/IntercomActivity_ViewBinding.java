/*
 * Assigns `IntercomActivity`'s title container and expandable list from the layout, failing with
 * the quoted field name if either id is missing or of the wrong type. `unbind` nulls both fields
 * and then the target, so a second `unbind` throws `IllegalStateException`.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class IntercomActivity_ViewBinding<T extends IntercomActivity> implements Unbinder {
  protected T target;

  public IntercomActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", FrameLayout.class);
    target.mExpandableListView = Utils.findRequiredViewAsType(source, R.id.building_talking_view, "field 'mExpandableListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared by an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mTitleContainer = null;
    target.mExpandableListView = null;

    this.target = null;
  }
}
