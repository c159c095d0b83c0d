/*
 * Connects a CommunityDynamicFragment to its inflated views. The constructor finds each view by
 * id, assigns it to the fragment's fields and hooks the right title text to clickTitleRight.
 * unbind reverses this by nulling the fields and the click listener, and it may run once per
 * binding.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.google.android.material.tabs.TabLayout;

public class CommunityDynamicFragment_ViewBinding<T extends CommunityDynamicFragment> implements Unbinder {
  protected T target;

  private View viewTitleRight;

  @UiThread
  public CommunityDynamicFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source; the quoted text names the field in that
    // error.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBarLayout'", RelativeLayout.class);
    // The view is found once and then reused for both the field cast and the click listener, since
    // this id serves a field and a method.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'mTitleRight' and method 'clickTitleRight'");
    target.mTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'mTitleRight'", TextView.class);
    // Kept so that unbind can detach the listener later.
    viewTitleRight = view;
    // DebouncingOnClickListener drops clicks that arrive right after one was handled, so a quick
    // double tap calls clickTitleRight once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitleRight();
      }
    });
    target.mCommunityMainTable = Utils.findRequiredViewAsType(source, R.id.tab_community_main_table, "field 'mCommunityMainTable'", TabLayout.class);
    target.mCommunityMainPager = Utils.findRequiredViewAsType(source, R.id.vp_community_main_pager, "field 'mCommunityMainPager'", ViewPager.class);
    target.mEmptyProperty = Utils.findRequiredViewAsType(source, R.id.vs_empty_property, "field 'mEmptyProperty'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBarLayout = null;
    target.mTitleRight = null;
    target.mCommunityMainTable = null;
    target.mCommunityMainPager = null;
    target.mEmptyProperty = null;

    // Removing the listener stops the title view from holding a reference to the fragment.
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;

    this.target = null;
  }
}
