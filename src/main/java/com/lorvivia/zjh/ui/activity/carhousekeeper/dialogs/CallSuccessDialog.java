/*
 * Shows a confirmation dialog whose single button, car_know_tv, closes it. It takes no arguments
 * and reports nothing to the hosting activity. It is centred and sized to a fraction of the screen
 * width.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvivia.zjh.R;

public class CallSuccessDialog extends DialogFragment implements View.OnClickListener {

    private TextView knowTextView;

    public static CallSuccessDialog newInstance() {
        return new CallSuccessDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only view given this listener, so the switch has just one case to match.
            case R.id.car_know_tv:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_success_layout);

        knowTextView = (TextView) dialog.findViewById(R.id.car_know_tv);
        knowTextView.setOnClickListener(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is 70% of the screen width, truncated to int; for example, a 1000 px screen gives
        // 700 px.
        lp.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.7);
        window.setAttributes(lp);

        return dialog;
    }
}
