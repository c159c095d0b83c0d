/*
 * Assigns CommoditySearchActivity's six view fields from its root view and clears them later. The
 * constructor finds each view by id and casts it to the field's type, failing with the quoted
 * field name if a view is missing or of another type. unbind nulls each field and the stored
 * target, so a second call throws.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.FlowLayout;

public class CommoditySearchActivity_ViewBinding<T extends CommoditySearchActivity>
    implements Unbinder {
  protected T target;

  /**
   * source is the activity's content root; the fields must be set before initView draws the
   * history chips.
   */
  public CommoditySearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEditSearch'", EditText.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    target.mRcvHistory = Utils.findRequiredViewAsType(source, R.id.rcv_history, "field 'mRcvHistory'", FlowLayout.class);
    target.mLlSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_search_container, "field 'mLlSearchContainer'", LinearLayout.class);
    target.mRlKong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'mRlKong'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditSearch = null;
    target.mTvCancel = null;
    target.mIvDelete = null;
    target.mRcvHistory = null;
    target.mLlSearchContainer = null;
    target.mRlKong = null;

    // Releasing the activity reference marks this binding as spent.
    this.target = null;
  }
}
