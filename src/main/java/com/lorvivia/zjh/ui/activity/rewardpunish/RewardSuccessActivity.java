/*
 * Confirmation screen shown after a reward succeeds. It offers two buttons that both return to
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and the second also passes a page index extra.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Intent;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;

public class RewardSuccessActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_reward_success;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.praise_ok);
    }

    /**
     * Takes a View so it can serve as a click handler. If MainActivity is already in the task,
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it.
     */
    public void clickGoBack(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clickRewardAgain(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        // Same as clickGoBack, but it adds the show_page_index extra to the intent.
        intent.putExtra("show_page_index", 136);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
