/*
 * Fills the seven view fields of a MyCollectionAdapter.ItemViewHolder from a row view and clears
 * them again; ButterKnife.bind in the holder's constructor creates it. Construction sets target
 * first, and unbind uses a null target to detect a second call.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;

public class MyCollectionAdapter$ItemViewHolder_ViewBinding<T extends MyCollectionAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public MyCollectionAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it; a missing view or a view of
    // another type raises an exception whose message names the field given in the quoted text.
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.list_item_layout, "field 'mItemLayout'", RelativeLayout.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", SmoothCheckBox.class);
    target.mCommodityInfoLayout = Utils.findRequiredViewAsType(source, R.id.commodity_info_layout, "field 'mCommodityInfoLayout'", RelativeLayout.class);
    target.mCommodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'mCommodityImg'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mItemLayout = null;
    target.mCheckbox = null;
    target.mCommodityInfoLayout = null;
    target.mCommodityImg = null;
    target.mTvName = null;
    target.mTvPrice = null;
    target.mTvStatus = null;

    this.target = null;
  }
}
