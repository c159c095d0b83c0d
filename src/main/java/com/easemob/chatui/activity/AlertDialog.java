package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

/**
 * A question about a chat row (e.g. whether to send a failed message again): "title" and "msg",
 * OK and, when "cancel" is true, Cancel. OK returns RESULT_OK with the row's "position".
 */
public class AlertDialog extends BaseActivity {

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBuilder.setTitleBarMode(View.GONE);
        setStatusBarBackgroundColor(R.color.transparent);

        position = getIntent().getIntExtra("position", -1);
        String title = getIntent().getStringExtra("title");
        TextView titleView = (TextView) findViewById(R.id.alert_title);
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
        findViewById(R.id.alert_cancel).setVisibility(getIntent().getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_alert_dialog;
    }

    public void ok(View view) {
        setResult(RESULT_OK, new Intent().putExtra("position", position));
        finish();
    }

    public void cancel(View view) {
        finish();
    }
}
