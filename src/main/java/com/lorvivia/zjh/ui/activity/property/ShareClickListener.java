/*
 * Handles a row's share button and holds the activity and that row's record. A click opens a list
 * dialog of activity.shareOptions, and the choice goes to a ShareChoiceListener that reads both
 * fields back.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;

import com.lorvivia.zjh.bridge.LianDongPasswordRecord;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;

class ShareClickListener implements View.OnClickListener {

    final CreatePasswordRecordsActivivy activity;
    final LianDongPasswordRecord record;

    ShareClickListener(CreatePasswordRecordsActivivy activity, LianDongPasswordRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View view) {

        ListDialogFragment.show(activity, "请选择分享方式", activity.shareOptions, new ShareChoiceListener(this));
    }
}
