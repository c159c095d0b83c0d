/*
 * Asks whether to update the app and, on confirm, starts downloading the package while a progress
 * dialog shows. onCreate wires both buttons and reads the update info from the application, which
 * startUpdate later uses for the download URL and the cancel rule.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.update.download.DownloadTask;
import com.lorvivia.zjh.ui.activity.BaseActivity;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private BaseActivity activity;
    private UpdateJsonBean updateInfo;

    public UpdateDialog(BaseActivity activity) {
        this(activity, R.style.dialog_slide_in_from_bottom_style);
    }

    private UpdateDialog(BaseActivity context, int theme) {
        super(context, theme);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_abnormal_dialog_layout);

        TextView tv_cancel = findViewById(R.id.show_abnormal_dialog_layout_cancel);
        TextView tv_update = findViewById(R.id.show_abnormal_dialog_layout_update);

        tv_cancel.setOnClickListener(this);
        tv_update.setOnClickListener(this);

        // Read once per creation; startUpdate takes url and upgrade from it.
        updateInfo = ZJHApplication.getInstance().getUpdateInfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_abnormal_dialog_layout_cancel:

                this.dismiss();
                break;
            case R.id.show_abnormal_dialog_layout_update:
                // Starts the download first, then closes this prompt.
                startUpdate();
                this.dismiss();
                break;
        }

    }

    private void startUpdate() {
        DownloadProgressDialog.Builder builder =
                new DownloadProgressDialog.Builder(activity, activity.getSupportFragmentManager(), DownloadProgressDialog.class);
        // Back press and outside touch are both disabled for the progress dialog through the
        // builder.
        builder.setCancelable(false);
        builder.setCancelableOnTouchOutside(false);

        DownloadProgressDialog downloadProgressDialog = (DownloadProgressDialog) builder.show();

        DownloadTask task = new DownloadTask(downloadProgressDialog, updateInfo.url);
        // The task is attached before execute(), and an upgrade value of 2 marks the progress
        // dialog as not cancelable.
        downloadProgressDialog.setTask(task);
        downloadProgressDialog.setNotCancelable(updateInfo.upgrade == 2);

        task.execute();

    }
}
