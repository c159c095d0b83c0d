/*
 * Shows a dialog with a message and two text buttons whose strings are passed at construction. The
 * strings are applied only when onCreate runs setContentView, findViews and bindData in that
 * order. Clicks on either button come to this class and go on to the one registered
 * DialogClickListener, which must tell the buttons apart by the view it receives.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;

public class WorkOrderDialog extends Dialog implements View.OnClickListener {

    private TextView contentView;
    private TextView sureButton;
    private TextView cancelButton;
    private String message;
    private String sureLabel;
    private String cancelLabel;
    private DialogClickListener clickListener;

    public WorkOrderDialog(Context context, String message, String sureLabel, String cancelLabel) {
        super(context);
        this.message = message;
        this.sureLabel = sureLabel;
        this.cancelLabel = cancelLabel;
    }

    /**
     * Needs findViews to have run first, since it writes into the views found there.
     */
    private void bindData() {
        contentView.setText(message);
        sureButton.setText(sureLabel);
        cancelButton.setText(cancelLabel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void findViews() {
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        sureButton = (TextView) findViewById(R.id.tv_dialog_sure);
        cancelButton = (TextView) findViewById(R.id.tv_dialog_cancel);
    }

    public void setClickListener(DialogClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // setClickListener must be called before a button is tapped; the same listener receives
        // both buttons.
        clickListener.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_order_dialog);
        findViews();
        bindData();
    }

    public interface DialogClickListener {
        void onClick(View v);
    }
}
