/*
 * Shows three pages of visitor records in a swipeable pager that stays in step with a row of three
 * radio buttons. initView creates one VisitorRecordFragment for each visit type 0, 1 and 2 and
 * stores them in a SparseArray, which the adapter reads for the page count and page content; it
 * also checks the first button. initListeners then makes a button check change the page and a page
 * swipe change the checked button. When another screen returns with result code 18 or 19, the
 * pager jumps to the first or third page and each attached page reloads its list.
 */
package com.lorvivia.zjh.ui.activity.property.visit;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

public class MyVisitorActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    /**
     * These three fields point at the fragment instances the pager actually shows. instantiateItem
     * overwrites them, so refresh reaches the live pages rather than only the ones created in
     * initView.
     */
    private VisitorRecordFragment firstPageFragment;
    private VisitorRecordFragment secondPageFragment;
    private VisitorRecordFragment thirdPageFragment;

    /**
     * Keyed by page index 0 to 2; its size is the page count the adapter reports.
     */
    private SparseArray<Fragment> fragments;

    private class VisitorPagerAdapter extends FragmentPagerAdapter {

        public VisitorPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * FragmentPagerAdapter reuses a fragment the FragmentManager already holds when one
         * exists, so the instance returned here can differ from the one getItem supplies.
         * Recording it keeps the three page fields matched to what is on screen. The cast requires
         * every page to be a VisitorRecordFragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VisitorRecordFragment fragment = (VisitorRecordFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    firstPageFragment = fragment;
                    break;
                case 1:
                    secondPageFragment = fragment;
                    break;
                case 2:
                    thirdPageFragment = fragment;
                    break;
            }
            return fragment;
        }

    }

    private void initListeners() {
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup,
                                                 int radioId) {
                        // Button ids map to page indices 0, 1 and 2; any other id leaves the pager
                        // alone.
                        switch (radioId) {
                            case R.id.visitor_record_button1:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.visitor_record_button2:
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.visitor_record_button3:
                                viewPager.setCurrentItem(2);
                                break;
                        }
                    }
                });
        viewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Does the reverse of the button handler, so a swipe to page 2 checks the
                        // third button.
                        switch (position) {
                            case 0:
                                radioGroup.check(R.id.visitor_record_button1);
                                break;
                            case 1:
                                radioGroup.check(R.id.visitor_record_button2);
                                break;
                            case 2:
                                radioGroup.check(R.id.visitor_record_button3);
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.visitor_record_group);
        viewPager = (ViewPager) findViewById(R.id.visitor_record_pager);

        fragments = new SparseArray<>();

        firstPageFragment = VisitorRecordFragment.newInstance(0);
        secondPageFragment = VisitorRecordFragment.newInstance(1);
        thirdPageFragment = VisitorRecordFragment.newInstance(2);

        fragments.put(0, firstPageFragment);
        fragments.put(1, secondPageFragment);
        fragments.put(2, thirdPageFragment);

        VisitorPagerAdapter pagerAdapter = new VisitorPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of two keeps both neighbours of any page alive, so with three pages all
        // fragments stay attached and refresh can reach each one.
        viewPager.setOffscreenPageLimit(2);
        // Runs before initListeners registers the change listener, so this first check does not
        // move the pager.
        radioGroup.check(R.id.visitor_record_button1);
    }

    /**
     * Refreshes only fragments that are currently added; the isAdded checks skip any that are not
     * attached to this activity.
     */
    private void refresh() {
        if (thirdPageFragment != null && thirdPageFragment.isAdded()) {
            thirdPageFragment.refreshData();
        }
        if (secondPageFragment != null && secondPageFragment.isAdded()) {
            secondPageFragment.refreshData();
        }
        if (null != firstPageFragment && firstPageFragment.isAdded()) {
            firstPageFragment.refreshData();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_visitor_records;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.my_apply);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks only at the result code and ignores the request code. Code 18 shows page 0 and
        // code 19 shows page 2 before the refresh; any other code changes nothing.
        switch (resultCode) {
            case 18:
                viewPager.setCurrentItem(0);
                refresh();
                break;
            case 19:
                viewPager.setCurrentItem(2);
                refresh();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListeners uses the fields that initView assigns, so initView must run first.
        initView();
        initListeners();
    }
}
