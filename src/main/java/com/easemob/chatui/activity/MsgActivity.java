/*
 * Hosts a two-page message screen, with system messages at page 0 and community messages at page
 * 1. Pages change only through the radio group because swiping is turned off. onCreate binds
 * views, sizes the title bar, builds both fragments and then attaches listeners; the community
 * fragment receives the stored messages for the current user. showRedEircleDot shows or hides the
 * red dot.
 */
package com.easemob.chatui.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.lorvivia.zjh.db.dao.CommunityMessage2Dao;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.CustomViewPager;
import com.lorvivia.zjh.utils.AppUtils;

import java.util.List;

public class MsgActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.title_bar_layout)
    RelativeLayout mTitleBarLayout;
    @BindView(R.id.rbut_system_msg)
    RadioButton mRbutSystemMsg;
    @BindView(R.id.rbut_community_msg)
    RadioButton mRbutCommunityMsg;
    @BindView(R.id.rg_controller)
    RadioGroup mRgController;
    @BindView(R.id.vp_pager)
    CustomViewPager mCustomViewPager;
    @BindView(R.id.red_circle_dot)
    ImageView red_circle_dot;
    /**
     * Maps page index to fragment; the pager adapter reads its size and entries, so it holds
     * exactly indices 0 and 1.
     */
    SparseArray<Fragment> mFragments = new SparseArray<Fragment>(3);

    private void initListener() {
        mRgController.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {

                    case R.id.rbut_system_msg:
                        // Leaving page 1 first calls setCommentMsgOutModed on the community
                        // fragment; the cast relies on index 1 holding that type.
                        if (mCustomViewPager.getCurrentItem() == 1) {
                            ((CommunityMsgFragment) mFragments.get(1)).setCommentMsgOutModed();
                        }

                        mCustomViewPager.setCurrentItem(0);
                        break;

                    // Any other checked id, including the community button, shows page 1.
                    default:
                        mCustomViewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before any annotated field is used below.
        ButterKnife.bind(this);

        // On KitKat and later, the title bar height becomes 50 dp in pixels plus the status bar
        // height. For example, if 50 dp converts to 150 px and the status bar is 72 px, the bar is
        // 222 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = AppUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 50) + statusHeight);
            mTitleBarLayout.setLayoutParams(layoutParams);
        }

        List<CommunityMessageBean2> messagelist = CommunityMessage2Dao.getInstance().queryAllForCurrentUser();
        // The system tab is checked before initListener attaches the listener, so this check does
        // not trigger a page change.
        mRbutSystemMsg.setChecked(true);
        mFragments.append(0, SystemMsgFragment.newInstance());
        mFragments.append(1, CommunityMsgFragment.newInstance(messagelist,MsgActivity.this));
        mCustomViewPager.setPagingEnabled(false);
        mCustomViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int index) {
                return mFragments.get(index);

            }

        });

        initListener();

    }

    /**
     * 显示或隐藏红点
     */
    public void showRedEircleDot(boolean isShow) {

        if (isShow) {
            red_circle_dot.setVisibility(View.VISIBLE);
        } else {
            red_circle_dot.setVisibility(View.GONE);
        }

    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_msg;
    }
}
