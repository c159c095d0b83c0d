/*
 * Binds CouponGoodsDetailWebActivity's bottom bar field and routes clicks on the buy bar view to
 * the activity's onClick. The click listener is debounced, so a burst of taps reaches onClick once
 * until the listener re-enables itself. Unbind removes the listener and clears both references;
 * calling it twice throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CouponGoodsDetailWebActivity_ViewBinding<T extends CouponGoodsDetailWebActivity> implements Unbinder {
  protected T target;

  private View buyImmediatelyView;

  public CouponGoodsDetailWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);

      buyImmediatelyView = Utils.findRequiredView(source, R.id.buy_immediately_layout, "method 'onClick'");
      buyImmediatelyView.setOnClickListener(new DebouncingOnClickListener() {
           @Override
           public void doClick(View view) {
             target.onClick(view);
           }
      });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomBarLayout = null;

    // Removing the listener also drops its reference to the activity.
    buyImmediatelyView.setOnClickListener(null);
    buyImmediatelyView = null;

    this.target = null;
  }
}
