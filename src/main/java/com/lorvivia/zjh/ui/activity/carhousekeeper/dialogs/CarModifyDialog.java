/*
 * Offers three actions for one car: edit, remove or cancel. newInstance stores the car bean, the
 * village id and the cottage id. Edit forwards those three values to CarDetailActivity, and remove
 * passes the car's user_car_id to the host's CarKeeperView.onCarIdSelected. Every button then
 * closes the dialog. The host activity must implement CarKeeperView.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.ui.activity.carhousekeeper.CarDetailActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.CarKeeperView;

public class CarModifyDialog extends DialogFragment implements View.OnClickListener {

    private TextView modifyTextView;
    private TextView removeTextView;
    private TextView cancelTextView;
    private CarKeeperView callback;

    private int getCottageId() {
        // getInt returns 0 if the key is absent, so a fragment created without newInstance would
        // forward 0 here.
        return getArguments().getInt("cottage_id");
    }

    private UserCarBean getCarBean() {
        return (UserCarBean) getArguments().getParcelable("car_bean");
    }

    private int getVillageId() {
        return getArguments().getInt("village_id");
    }

    public static CarModifyDialog newInstance(int villageId, int cottageId, UserCarBean carBean) {
        CarModifyDialog fragment = new CarModifyDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("car_bean", carBean);
        bundle.putInt("village_id", villageId);
        bundle.putInt("cottage_id", cottageId);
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
            case R.id.car_modify_tv:
                // The extras reuse the same keys as this dialog's arguments, so CarDetailActivity
                // receives the car and both ids under the names newInstance used.
                Intent intent = new Intent(getActivity(), CarDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("car_bean", getCarBean());
                bundle.putInt("village_id", getVillageId());
                bundle.putInt("cottage_id", getCottageId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.car_remove_tv:
                // Only the id is handed over; the host decides what removing the car means.
                callback.onCarIdSelected(getCarBean().getUser_car_id());
                break;
            case R.id.car_modify_cancel_tv:
                getDialog().dismiss();
                break;
        }
        // Runs for every click after the switch, so edit and remove also close the dialog.
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modify_layout);

        modifyTextView = (TextView) dialog.findViewById(R.id.car_modify_tv);
        removeTextView = (TextView) dialog.findViewById(R.id.car_remove_tv);
        cancelTextView = (TextView) dialog.findViewById(R.id.car_modify_cancel_tv);
        modifyTextView.setOnClickListener(this);
        removeTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        lp.gravity = Gravity.CENTER;
        // Width is 70% of the screen width, truncated to int.
        lp.width = (int) (displayMetrics.widthPixels * 0.7);
        window.setAttributes(lp);

        return dialog;
    }
}
