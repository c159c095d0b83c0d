/*
 * Connects the collection and buy-now views of the commodity detail screen to the activity's
 * single onClick handler, and disconnects them again. The constructor finds both views in the
 * given root, keeps them in fields and sets debouncing click listeners on them. unbind clears the
 * listeners and references, and it can run only once per binding.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CommodityDetailWebActivity_ViewBinding<T extends CommodityDetailWebActivity>
    implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener after construction.
   */
  private View viewCollectionLayout;

  private View viewBuyImmediatelyLayout;

  public CommodityDetailWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the quoted text names the binding
    // in that error.
    view = Utils.findRequiredView(source, R.id.collection_layout, "method 'onClick'");
    viewCollectionLayout = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so onClick is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_immediately_layout, "method 'onClick'");
    viewBuyImmediatelyLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call throws instead of touching cleared
    // fields.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    viewCollectionLayout.setOnClickListener(null);
    viewCollectionLayout = null;
    viewBuyImmediatelyLayout.setOnClickListener(null);
    viewBuyImmediatelyLayout = null;

    this.target = null;
  }
}
