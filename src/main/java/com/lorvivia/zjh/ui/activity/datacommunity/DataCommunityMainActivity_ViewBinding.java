/*
 * Binds the activity's annotated view fields from a root view and clears them again. The
 * constructor looks up each id in source and casts the view to the field's type;
 * findRequiredViewAsType fails if a view is missing or of another type, naming the field in the
 * message. unbind nulls those fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.datacommunity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.ColorfulRingProgressView;
import com.lorvivia.zjh.ui.view.chart.engineering.EngineeringChartLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class DataCommunityMainActivity_ViewBinding<T extends DataCommunityMainActivity> implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * After it returns, all eleven bound fields of the activity are non-null.
     */
    public DataCommunityMainActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mLlContainerManager = Utils.findRequiredViewAsType(source, R.id.ll_container_manager, "field 'mLlContainerManager'", LinearLayout.class);
        target.mProgressOperate = Utils.findRequiredViewAsType(source, R.id.progress_operate, "field 'mProgressOperate'", ColorfulRingProgressView.class);
        target.mTvProgressValue = Utils.findRequiredViewAsType(source, R.id.tv_progress_value, "field 'mTvProgressValue'", TextView.class);
        target.mRlDegreeSatisfaction = Utils.findRequiredViewAsType(source, R.id.rl_degree_satisfaction, "field 'mRlDegreeSatisfaction'", RelativeLayout.class);
        target.mLlDepartmentContainer = Utils.findRequiredViewAsType(source, R.id.ll_department_container, "field 'mLlDepartmentContainer'", LinearLayout.class);
        target.mEngineeringChartLayout = Utils.findRequiredViewAsType(source, R.id.engineering_chart_layout, "field 'mEngineeringChartLayout'", EngineeringChartLayout.class);
        target.ll__bottom_container = Utils.findRequiredViewAsType(source, R.id.ll__bottom_container, "field 'll__bottom_container'", LinearLayout.class);
        target.ll_container_fault = Utils.findRequiredViewAsType(source, R.id.ll_container_fault, "field 'll_container_fault'", LinearLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_scroll_view, "field 'mScrollView'", PullToRefreshScrollView.class);
        target.tv_update_time1 = Utils.findRequiredViewAsType(source, R.id.tv_update_time1, "field 'tv_update_time1'", TextView.class);
        target.tv_update_time2 = Utils.findRequiredViewAsType(source, R.id.tv_update_time2, "field 'tv_update_time2'", TextView.class);
    }

    /**
     * Drops the activity's references to its views so they can be collected once the screen goes
     * away.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLlContainerManager = null;
        target.mProgressOperate = null;
        target.mTvProgressValue = null;
        target.mRlDegreeSatisfaction = null;
        target.mLlDepartmentContainer = null;
        target.mEngineeringChartLayout = null;
        target.ll__bottom_container = null;
        target.ll_container_fault = null;
        target.mScrollView = null;
        target.tv_update_time1 = null;
        target.tv_update_time2 = null;

        this.target = null;
    }
}
