/*
 * Supplies a two-page coupon pager. Each page is a CouponListFragment built from its position and
 * the same CouponsListBean, and each tab title appends the size of the matching list from that
 * bean: usable for page 0, unusable for page 1.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvivia.zjh.bridge.CouponsListBean;

import java.util.ArrayList;

public class CouponPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed by page position; getCount fixes the pages at two, so only these two entries are
     * read.
     */
    private String[] titles = {"可用优惠券", "不可用优惠券"};
    private CouponsListBean couponsBean;

    public CouponPagerAdapter(FragmentManager fm, Context context, CouponsListBean couponsBean) {
        super(fm);
        this.couponsBean = couponsBean;
    }

    @Override
    public Fragment getItem(int position) {
        return CouponListFragment.newInstance(position, couponsBean);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // count stays 0 when the list for this position is null, so a missing list shows as (0);
        // with three usable coupons, page 0 reads the first title followed by (3).
        int count = 0;
        if (position == 0) {
            ArrayList<CouponsListBean.AbleUseInfoBean> ableUseInfo = couponsBean.getAbleUseInfo();
            if (ableUseInfo != null) {
                count = ableUseInfo.size();
            }
        } else if (position == 1) {
            ArrayList<CouponsListBean.AbleUseInfoBean> unAbleUseInfo = couponsBean.getUnAbleUseInfo();
            if (unAbleUseInfo != null) {
                count = unAbleUseInfo.size();
            }
        }
        return titles[position] + "(" + count + ")";
    }

    @Override
    public int getCount() {
        return 2;
    }
}
