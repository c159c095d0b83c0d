/*
 * Declares a community screen with a title bar, a tab strip, a view pager and an empty-state stub,
 * bound by ButterKnife from the layout that getContentResource returns. Taps on the right-hand
 * title text reach clickTitleRight through the matching binding class. The other hooks override
 * LazyLoadFragment.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.LazyLoadFragment;
import com.google.android.material.tabs.TabLayout;

public class CommunityDynamicFragment extends LazyLoadFragment {
    /**
     * These fields are not private because the binding class in the same package assigns them
     * directly.
     */
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBarLayout;
    @BindView(R.id.tv_title_right)
    TextView mTitleRight;
    @BindView(R.id.tab_community_main_table)
    TabLayout mCommunityMainTable;
    @BindView(R.id.vp_community_main_pager)
    ViewPager mCommunityMainPager;
    @BindView(R.id.vs_empty_property)
    ViewStub mEmptyProperty;

    @Override
    protected int getContentResource() {
        return R.layout.layout_fragment_community_dynamic;
    }

    @Override
    protected void initView(View rootView) {
    }

    @OnClick(R.id.tv_title_right)
    public void clickTitleRight() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void lazyLoadData() {
    }
}
