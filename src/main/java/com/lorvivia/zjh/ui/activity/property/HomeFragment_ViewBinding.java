/*
 * Butter Knife binding for HomeFragment. The constructor looks up each required view by id in the
 * inflated layout, casts it to the field's type, and attaches debounced click listeners that send
 * both header views to the fragment's single onClick. unbind clears every field and listener; a
 * second call throws because target is already null.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.marquee.MarqueeView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View viewVillageName;

  private View viewRightImg;

  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.first_fragment_ScrollView, "field 'mScrollView'", PullToRefreshScrollView.class);
    // Looked up once and used both as the field and as the click source. The message names both
    // uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.first_fragment_top_textView, "field 'mVillageName' and method 'onClick'");
    target.mVillageName = Utils.castView(view, R.id.first_fragment_top_textView, "field 'mVillageName'", TextView.class);
    viewVillageName = view;
    // The debouncing listener drops clicks that arrive before the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_fragment_top_right_img, "field 'mRightImg' and method 'onClick'");
    target.mRightImg = Utils.castView(view, R.id.first_fragment_top_right_img, "field 'mRightImg'", ImageView.class);
    viewRightImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRcvMainService = Utils.findRequiredViewAsType(source, R.id.rcv_main_service, "field 'mRcvMainService'", RecyclerView.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marqueeView, "field 'marqueeView'", MarqueeView.class);
    target.mTvIsUnread = Utils.findRequiredViewAsType(source, R.id.tv_is_unread, "field 'mTvIsUnread'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScrollView = null;
    target.mVillageName = null;
    target.mRightImg = null;
    target.mRcvMainService = null;
    target.marqueeView = null;
    target.mTvIsUnread = null;

    // Listeners are removed so the views no longer hold a reference back to the fragment.
    viewVillageName.setOnClickListener(null);
    viewVillageName = null;
    viewRightImg.setOnClickListener(null);
    viewRightImg = null;

    this.target = null;
  }
}
