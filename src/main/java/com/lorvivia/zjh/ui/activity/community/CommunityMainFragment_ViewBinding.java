package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.BannerViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRelativeLayout;

public class CommunityMainFragment_ViewBinding<T extends CommunityMainFragment> implements Unbinder {
    protected T target;

    public CommunityMainFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // the layout must contain all of these.
        target.ll_container_topic_title = Utils.findRequiredViewAsType(source, R.id.ll_container_topic_title, "field 'll_container_topic_title'", RelativeLayout.class);
        target.ll_container_article_title = Utils.findRequiredViewAsType(source, R.id.ll_container_article_title, "field 'll_container_article_title'", LinearLayout.class);
        target.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.vp_advertisement_photo, "field 'mBannerViewPager'", BannerViewPager.class);
        target.mLlContainerDot = Utils.findRequiredViewAsType(source, R.id.ll_container_dot, "field 'mLlContainerDot'", LinearLayout.class);
        target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
        target.mCommunityMainTable = Utils.findRequiredViewAsType(source, R.id.tab_community_main_table, "field 'mCommunityMainTable'", TabLayout.class);
        target.mCommunityMainPager = Utils.findRequiredViewAsType(source, R.id.vp_community_main_pager, "field 'mCommunityMainPager'", ViewPager.class);
        target.mLlContainerItemTopic = Utils.findRequiredViewAsType(source, R.id.ll_container_item_topic, "field 'mLlContainerItemTopic'", LinearLayout.class);
        target.mLlNoNet = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'mLlNoNet'", LinearLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_relative_layout, "field 'mRefreshLayout'", PullToRefreshRelativeLayout.class);
        target.view_flag = Utils.findRequiredView(source, R.id.view_flag, "field 'view_flag'");
        target.ll_container_top = Utils.findRequiredViewAsType(source, R.id.ll_container_top, "field 'll_container_top'", LinearLayout.class);
        target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'tabIndicator'", LinearLayout.class);
        target.coordinator_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinator_layout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once. A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the view hierarchy be collected after onDestroyView, while the
        // fragment instance itself lives on.
        target.ll_container_topic_title = null;
        target.ll_container_article_title = null;
        target.mBannerViewPager = null;
        target.mLlContainerDot = null;
        target.mTvMore = null;
        target.mCommunityMainTable = null;
        target.mCommunityMainPager = null;
        target.mLlContainerItemTopic = null;
        target.mLlNoNet = null;
        target.mAppBarLayout = null;
        target.mRefreshLayout = null;
        target.view_flag = null;
        target.ll_container_top = null;
        target.tabIndicator = null;
        target.coordinator_layout = null;

        this.target = null;
    }
}
