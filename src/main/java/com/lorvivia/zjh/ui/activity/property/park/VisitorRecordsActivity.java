/*
 * Shows visitor records on three swipeable pages, each a VisitorRecordFragment built with index 0,
 * 1 or 2, under a radio group of three tabs. onCreate sets up the pager and adapter and checks the
 * first tab. bindListeners then keeps tabs and pages in step both ways: checking a tab moves the
 * pager, and selecting a page checks the matching tab.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.visit.VisitorRecordFragment;

//访客记录
public class VisitorRecordsActivity extends BaseActivity {
    private ViewPager pager;
    private RadioGroup tabGroup;

    /**
     * Creates a new fragment each time a position is requested; currentFragment only holds the one
     * built last. getCount of 3 keeps requested positions to 0, 1 and 2.
     */
    private class VisitorPagerAdapter extends FragmentPagerAdapter {
        private Fragment currentFragment;

        public VisitorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    currentFragment = VisitorRecordFragment.newInstance(0);
                    break;
                case 1:
                    currentFragment = VisitorRecordFragment.newInstance(1);
                    break;
                case 2:
                    currentFragment = VisitorRecordFragment.newInstance(2);
                    break;
            }
            return currentFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Maps the three tab ids to pages 0, 1 and 2 and back again. A checked id or page position not
     * listed is ignored.
     */
    private void bindListeners() {
        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.visitor_record_button1:
                        VisitorRecordsActivity.this.pager.setCurrentItem(0);
                        break;
                    case R.id.visitor_record_button2:
                        VisitorRecordsActivity.this.pager.setCurrentItem(1);
                        break;
                    case R.id.visitor_record_button3:
                        VisitorRecordsActivity.this.pager.setCurrentItem(2);
                        break;
                }
            }
        });
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        VisitorRecordsActivity.this.tabGroup.check(R.id.visitor_record_button1);
                        break;
                    case 1:
                        VisitorRecordsActivity.this.tabGroup.check(R.id.visitor_record_button2);
                        break;
                    case 2:
                        VisitorRecordsActivity.this.tabGroup.check(R.id.visitor_record_button3);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        this.tabGroup = (RadioGroup) this.findViewById(R.id.visitor_record_group);
        this.pager = (ViewPager) this.findViewById(R.id.visitor_record_pager);
        final VisitorPagerAdapter adapter = new VisitorPagerAdapter(getSupportFragmentManager());
        this.pager.setAdapter(adapter);

        // The first tab is checked before bindListeners attaches the tab listener, so this does
        // not call setCurrentItem; the pager already starts at page 0.
        this.tabGroup.check(R.id.visitor_record_button1);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(getString(R.string.visitor_record));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first, because bindListeners uses the tabGroup and pager it sets.
        initView();
        bindListeners();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_visitor_records;
    }
}
