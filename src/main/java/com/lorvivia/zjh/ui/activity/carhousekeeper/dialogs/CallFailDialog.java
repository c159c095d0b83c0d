/*
 * Shows a dialog with two buttons, close and order. The car and owner details are passed in
 * through the arguments, and the order button hands them back to the hosting activity. newInstance
 * copies four map entries into the arguments. onClick rebuilds an equal map from those arguments
 * and passes it to CarKeeperView.onCarFormFilled. Both buttons close the dialog.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.CarKeeperView;

import java.util.HashMap;
import java.util.Map;

public class CallFailDialog extends DialogFragment implements View.OnClickListener {

    private TextView closeTextView;
    private TextView orderTextView;
    private CarKeeperView callback;

    public static CallFailDialog newInstance(Map<String, Object> carInfo) {
        CallFailDialog fragment = new CallFailDialog();
        Bundle bundle = new Bundle();
        // Unboxes the value into putInt, so a missing "user_car_id" entry throws
        // NullPointerException and a value that is not an Integer throws ClassCastException.
        bundle.putInt("user_car_id", (Integer) carInfo.get("user_car_id"));
        bundle.putString("truename", (String) carInfo.get("truename"));
        bundle.putString("mobile", (String) carInfo.get("mobile"));
        bundle.putString("address", (String) carInfo.get("address"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        callback = (CarKeeperView) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_car_order_tv:
                Map<String, Object> carInfo = new HashMap<>();
                // Bundle.get returns the value boxed, so the map receives an Integer and the same
                // String values that newInstance stored.
                carInfo.put("user_car_id", getArguments().get("user_car_id"));
                carInfo.put("truename", getArguments().get("truename"));
                carInfo.put("mobile", getArguments().get("mobile"));
                carInfo.put("address", getArguments().get("address"));
                callback.onCarFormFilled(carInfo);
                break;
        }
        // Runs after the switch for any click, so the close button, which has no case of its own,
        // also closes the dialog.
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_fail_layout);

        closeTextView = (TextView) dialog.findViewById(R.id.call_car_close_tv);
        orderTextView = (TextView) dialog.findViewById(R.id.call_car_order_tv);
        closeTextView.setOnClickListener(this);
        orderTextView.setOnClickListener(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        lp.gravity = Gravity.CENTER;
        // Width is 90% of the screen, truncated by the int cast; for example, a 1080 px screen
        // gives 972 px.
        lp.width = (int) (displayMetrics.widthPixels * 0.9);
        window.setAttributes(lp);

        return dialog;
    }
}
