/*
 * Binds the collection screen's five view fields and routes delete-button clicks to the activity's
 * onClick. Unbind nulls the fields, detaches the click listener and drops the target, and a second
 * call throws IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

public class MyCollectionActivity_ViewBinding<T extends MyCollectionActivity> implements Unbinder {
  protected T target;

  private View viewDeleteBtn;

  public MyCollectionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    // The delete button is found once as a plain View. That view is cast for the field, kept for
    // unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn' and method 'onClick'");
    target.mDeleteBtn = Utils.castView(view, R.id.delete_btn, "field 'mDeleteBtn'", Button.class);
    viewDeleteBtn = view;
    // The debouncing listener passes taps through to target.onClick. The activity also runs its
    // own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mDeleteBtn = null;
    target.titleContainer = null;
    target.swipeRefreshLayout = null;

    // The listener holds the activity as its final target, so it is removed here so the button no
    // longer refers to it.
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;

    this.target = null;
  }
}
