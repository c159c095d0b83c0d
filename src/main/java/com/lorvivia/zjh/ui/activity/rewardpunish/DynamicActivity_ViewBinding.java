/*
 * Connects views in DynamicActivity's layout to its fields and click handlers, and later
 * disconnects them. The constructor looks up four views in the given source and assigns them to
 * the target. It wires two of them to the target's bindProperty and clickFab methods, and keeps
 * those two views so unbind can detach their listeners. unbind may run only once; after it the
 * binding holds no references.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.floatbutton.FloatingActionButton;

public class DynamicActivity_ViewBinding<T extends DynamicActivity> implements Unbinder {
  protected T target;

  private View boundCommunityView;

  private View fabView;

  public DynamicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field and method in its
    // message. A layout without this view therefore fails at bind time instead of leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.dynamic_to_bound_community, "field 'mDynamicToBoundCommunity' and method 'bindProperty'");
    target.mDynamicToBoundCommunity = Utils.castView(view, R.id.dynamic_to_bound_community, "field 'mDynamicToBoundCommunity'", ImageView.class);
    boundCommunityView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap reaches bindProperty once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindProperty();
      }
    });
    target.mDynamicCommunityIsNull = Utils.findRequiredViewAsType(source, R.id.dynamic_community_is_null, "field 'mDynamicCommunityIsNull'", RelativeLayout.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fa1b_main_fragment, "field 'mFab' and method 'clickFab'");
    target.mFab = Utils.castView(view, R.id.fa1b_main_fragment, "field 'mFab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFab();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching the
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDynamicToBoundCommunity = null;
    target.mDynamicCommunityIsNull = null;
    target.mFragmentContainer = null;
    target.mFab = null;

    boundCommunityView.setOnClickListener(null);
    boundCommunityView = null;
    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
