/*
 * Supplies the five order-status tabs of a pager, each page an order list fragment; returning
 * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = {"全部", "待付款", "待发货", "待收货", "已完成"};

    public OrderPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The status number is one above the tab index, e.g. tab 0 gets 1 and tab 4 gets 5.
        return MyOrderFragment.newInstance(position+1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
