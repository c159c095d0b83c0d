/*
 * Fills the seven view fields of one logistics timeline row holder from its inflated item view,
 * and clears them all on unbind. ButterKnife.bind in the holder's constructor creates this
 * binding, so the fields are set before the adapter's onBindItem reads them.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class LogisticsDetailsAdapter$ItemViewHolder_ViewBinding<T extends LogisticsDetailsAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public LogisticsDetailsAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The top and bottom connectors are fields typed as plain View, so they are found without a
    // class cast; the other fields are cast to their declared widget types.
    target.mViewTop = Utils.findRequiredView(source, R.id.view_top, "field 'mViewTop'");
    target.mImgItemNowCircle = Utils.findRequiredViewAsType(source, R.id.img_item_now_circle, "field 'mImgItemNowCircle'", ImageView.class);
    target.mLayoutView = Utils.findRequiredViewAsType(source, R.id.layout_view, "field 'mLayoutView'", LinearLayout.class);
    target.mViewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'mViewBottom'");
    target.mTvItemProgress = Utils.findRequiredViewAsType(source, R.id.tv_item_progress, "field 'mTvItemProgress'", TextView.class);
    target.mTvItemTime = Utils.findRequiredViewAsType(source, R.id.tv_item_time, "field 'mTvItemTime'", TextView.class);
    target.mRelative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'mRelative'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The same holder can only be unbound once: after the first call target is null and any later
    // call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewTop = null;
    target.mImgItemNowCircle = null;
    target.mLayoutView = null;
    target.mViewBottom = null;
    target.mTvItemProgress = null;
    target.mTvItemTime = null;
    target.mRelative = null;

    this.target = null;
  }
}
