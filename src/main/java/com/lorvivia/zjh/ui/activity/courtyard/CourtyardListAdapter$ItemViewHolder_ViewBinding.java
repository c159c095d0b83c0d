/*
 * Binds the commodity row's image, summary and two price views into a
 * CourtyardListAdapter.ItemViewHolder, and clears them again in unbind.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CourtyardListAdapter$ItemViewHolder_ViewBinding<T extends CourtyardListAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public CourtyardListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is required. A layout without one of these ids makes the holder constructor throw.
    target.mCommodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'mCommodityImg'", ImageView.class);
    target.mSummary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'mSummary'", TextView.class);
    target.mCurrentPrice = Utils.findRequiredViewAsType(source, R.id.current_price, "field 'mCurrentPrice'", TextView.class);
    target.mMarketPrice = Utils.findRequiredViewAsType(source, R.id.market_price, "field 'mMarketPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means this binding was already undone, so the call fails instead of
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommodityImg = null;
    target.mSummary = null;
    target.mCurrentPrice = null;
    target.mMarketPrice = null;

    this.target = null;
  }
}
