/*
 * Fills the nine view fields of a MyOrderAdapter.ItemViewHolder from an order row view and clears
 * them on unbind; ButterKnife.bind in the holder's constructor creates it. The field
 * comodityLayout is bound to the view id commodity_summary_layout, and leftBtn and rightBtn are
 * the two action buttons the adapter reconfigures for each order status.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class MyOrderAdapter$ItemViewHolder_ViewBinding<T extends MyOrderAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public MyOrderAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is by id under source with a cast; a missing view or one of the wrong type
    // throws, and the quoted text names the field in that message.
    target.comodityLayout = Utils.findRequiredViewAsType(source, R.id.commodity_summary_layout, "field 'comodityLayout'", RelativeLayout.class);
    target.commodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'commodityImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStandard = Utils.findRequiredViewAsType(source, R.id.tv_standard, "field 'tvStandard'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
    target.payStatusTv = Utils.findRequiredViewAsType(source, R.id.pay_status_tv, "field 'payStatusTv'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, since the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.comodityLayout = null;
    target.commodityImg = null;
    target.tvName = null;
    target.tvStandard = null;
    target.countTv = null;
    target.payStatusTv = null;
    target.tvPrice = null;
    target.rightBtn = null;
    target.leftBtn = null;

    this.target = null;
  }
}
