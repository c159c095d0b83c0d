/*
 * Connects CommoditySearchResultActivity's five view fields to the views with matching IDs under
 * the given root, and clears them again on unbind. The constructor throws if any ID is missing or
 * the view has a different type. A second unbind finds target already null and throws
 * IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CommoditySearchResultActivity_ViewBinding<T extends CommoditySearchResultActivity> implements Unbinder {
  protected T target;

  public CommoditySearchResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEditSearch'", EditText.class);
    target.mLlSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_search_container, "field 'mLlSearchContainer'", LinearLayout.class);
    target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'mWebContainer'", FrameLayout.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mEditSearch = null;
    target.mLlSearchContainer = null;
    target.mWebContainer = null;
    target.mIvClear = null;

    // Clearing target is what makes a repeated unbind fail fast instead of silently succeeding.
    this.target = null;
  }
}
