/*
 * ButterKnife binding for the adapter's FootViewHolder. The constructor finds the progress bar and
 * text view in the item view and stores them in the holder's fields, throwing if either id is
 * missing or has the wrong type. unbind nulls both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.lorvivia.zjh.ui.view.recyclerview;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class AbstractRecyclerViewAdapter$FootViewHolder_ViewBinding<T extends AbstractRecyclerViewAdapter.FootViewHolder> implements Unbinder {
  protected T target;

  public AbstractRecyclerViewAdapter$FootViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mFootViewItemTv = Utils.findRequiredViewAsType(source, R.id.foot_view_item_tv, "field 'mFootViewItemTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mFootViewItemTv = null;

    this.target = null;
  }
}
