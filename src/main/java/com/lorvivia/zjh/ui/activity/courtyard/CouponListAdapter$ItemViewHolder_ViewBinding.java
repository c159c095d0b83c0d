/*
 * Binds the coupon row's views into a CouponListAdapter.ItemViewHolder. The constructor looks up
 * each view in the inflated row and stores it in the holder's fields. unbind later clears those
 * fields. ItemViewHolder creates an instance through ButterKnife.bind, so the holder's fields are
 * set before any onBindItem call reads them.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;

public class CouponListAdapter$ItemViewHolder_ViewBinding<T extends CouponListAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public CouponListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a row layout that lacks one of these ids, or holds a view of
    // another class under it, makes the constructor throw instead of leaving a null field.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", RoundImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.exchangeExplain = Utils.findRequiredViewAsType(source, R.id.exchange_explain, "field 'exchangeExplain'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.coupon_unuser_img, "field 'imageView'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", SmoothCheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the "still bound" flag, so a second unbind call fails here rather than
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.price = null;
    target.name = null;
    target.type = null;
    target.exchangeExplain = null;
    target.time = null;
    target.imageView = null;
    target.checkBox = null;

    // Dropping target last means any later unbind call hits the check above.
    this.target = null;
  }
}
