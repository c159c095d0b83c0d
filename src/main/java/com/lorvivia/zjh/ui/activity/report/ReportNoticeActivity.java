/*
 * Only sets the title text and supplies the layout resource; BaseActivity inflates it and shows it
 * with no other behaviour.
 */
package com.lorvivia.zjh.ui.activity.report;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

/**
 * 举报事项界面
 */
public class ReportNoticeActivity extends BaseActivity {

    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.setTitleText("举报须知");
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_report_notice;
    }
}
