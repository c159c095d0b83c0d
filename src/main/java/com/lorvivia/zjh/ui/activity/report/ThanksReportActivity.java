/*
 * Shows the activity_report_thanks layout under a title bar built from the thanks_report and
 * ensure strings.
 */
package com.lorvivia.zjh.ui.activity.report;

import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

public class ThanksReportActivity extends BaseActivity {


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar(0, null, null,
                getString(R.string.thanks_report), 0, 0, getString(R.string.ensure), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this page.
                        finish();
                    }
                }, null);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_report_thanks;
    }
}
