/*
 * Generated ButterKnife binding that finds the activity's two chart views and its pull-to-refresh
 * scroll view in the given root and assigns them to the activity's fields; unbind clears them
 * again.
 */
package com.lorvivia.zjh.ui.activity.datacommunity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.chart.linear.ManyLinearChartView;
import com.lorvivia.zjh.ui.view.chart.linear.SingleLinearChartView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class DegreeOfSatisfactionActivity_ViewBinding<T extends DegreeOfSatisfactionActivity> implements Unbinder {
  protected T target;

  public DegreeOfSatisfactionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has another type.
    target.mSingleLinearChartView = Utils.findRequiredViewAsType(source, R.id.line_chart_user_overview_1, "field 'mSingleLinearChartView'", SingleLinearChartView.class);
    target.mManyLinearChartView = Utils.findRequiredViewAsType(source, R.id.line_chart_user_overview_2, "field 'mManyLinearChartView'", ManyLinearChartView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", PullToRefreshScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, after target has been cleared, throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSingleLinearChartView = null;
    target.mManyLinearChartView = null;
    target.mScrollView = null;

    this.target = null;
  }
}
