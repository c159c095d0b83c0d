/*
 * Assigns `HouseKeeperActivity`'s annotated view fields from the inflated layout and clears them
 * on unbind. The constructor resolves each id with `Utils.findRequiredViewAsType`, which fails
 * with the quoted field name if a view is missing or of the wrong type. `unbind` nulls the same
 * fields and then its own target, so calling it twice throws.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.HorizontalListView;

public class HouseKeeperActivity_ViewBinding<T extends HouseKeeperActivity> implements Unbinder {
  protected T target;

  /**
   * `source` is the view tree to search, and `target` receives the found views; all nine lookups
   * must succeed, or construction fails.
   */
  public HouseKeeperActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHzlProblemTitle = Utils.findRequiredViewAsType(source, R.id.hzl_problem_title, "field 'mHzlProblemTitle'", HorizontalListView.class);
    target.mListviewHouseKeeper = Utils.findRequiredViewAsType(source, R.id.listview_house_keeper, "field 'mListviewHouseKeeper'", RecyclerView.class);
    target.mIvGotoHouseKeeper = Utils.findRequiredViewAsType(source, R.id.iv_goto_house_keeper, "field 'mIvGotoHouseKeeper'", ImageView.class);
    target.mRlGuanjia = Utils.findRequiredViewAsType(source, R.id.rl_guanjia, "field 'mRlGuanjia'", RelativeLayout.class);
    target.mRlFix = Utils.findRequiredViewAsType(source, R.id.rl_fix, "field 'mRlFix'", RelativeLayout.class);
    target.mRlQa = Utils.findRequiredViewAsType(source, R.id.rl_qa, "field 'mRlQa'", RelativeLayout.class);
    target.mRlSug = Utils.findRequiredViewAsType(source, R.id.rl_sug, "field 'mRlSug'", RelativeLayout.class);
    target.mTitleRight1 = Utils.findRequiredViewAsType(source, R.id.title_right1, "field 'mTitleRight1'", TextView.class);
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.title_left, "field 'mTitleLeft'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means `unbind` already ran; the second call is rejected rather than
    // silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mHzlProblemTitle = null;
    target.mListviewHouseKeeper = null;
    target.mIvGotoHouseKeeper = null;
    target.mRlGuanjia = null;
    target.mRlFix = null;
    target.mRlQa = null;
    target.mRlSug = null;
    target.mTitleRight1 = null;
    target.mTitleLeft = null;

    // Dropping the target last makes this binder unusable for any further `unbind`.
    this.target = null;
  }
}
