/*
 * Web browser whose status bar and title bar colour depend on the boolean "title_color" intent
 * extra. Both are red when it is true and sky blue when it is missing or false.
 */
package com.lorvivia.zjh.ui.activity.webview;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.utils.StatusBarUtils;

/**
 * 悬赏区webview
 */
public class RewardWebBrowserActivity extends WebBrowserActivity  {

    @Override
    protected void initSystemBarTintManager() {
        // The status bar is first set to red; the branch below then sets the final colour.
        StatusBarUtils.setStatusBarColor(this, R.color.red_reward_bg);
        // A missing extra counts as false, giving the blue colour.
        boolean is_reward_web = getIntent().getBooleanExtra("title_color", false);

        //悬赏易公示页面
        if(is_reward_web) {
            StatusBarUtils.setStatusBarColor(this, R.color.red_reward_bg);
        } else {
            StatusBarUtils.setStatusBarColor(this, R.color.main_page_title_blue_sky);
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Read again here with the same default, so title bar and status bar always match.
        boolean is_reward_web = getIntent().getBooleanExtra("title_color", false);
        if(is_reward_web) {
            mTitleBuilder.getTitleView().setBackgroundColor(getResources().getColor(R.color.red_reward_bg));
        } else {
            mTitleBuilder.getTitleView().setBackgroundColor(getResources().getColor(R.color.main_page_title_blue_sky));
        }
    }

}
