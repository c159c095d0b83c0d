package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

/**
 * 我的订单: five tabs of orders (all, to pay, to send, to receive, done), one MyOrderFragment
 * each. The rows' actions come back with request code 45, and refresh() loads the lists again.
 */
public class MyOrderListActivity extends BaseActivity {
    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.my_order_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The pager answers POSITION_NONE for every page, so each tab builds its view and loads its
     * list again.
     */
    public void refresh() {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 45) {
            refresh();
        }
    }
}
