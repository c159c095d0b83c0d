/*
 * Supplies five order-list pages to a view pager. Each page is a MyOrderFragment created with a
 * status code one higher than its tab position, and each tab is titled from a fixed array.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

public class MyOrderPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"全部","待付款","待发货","待收货","已完成"};
    public MyOrderPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives code 1, and position 4 gives code 5.
        return MyOrderFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // Equals the length of titles, so getPageTitle stays within the array.
        return 5;
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE，数据刷新时页面会重新加载
        return PagerAdapter.POSITION_NONE;
    }
}
