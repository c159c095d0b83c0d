/*
 * Shows the user's cars in a list and reports the chosen one to the hosting activity, which is
 * cast to CarKeeperView when attached. newInstance stores the car list in the arguments, and
 * onCreateDialog builds the adapter from that list. Tapping a row records the car and its id and
 * highlights the row. Confirm sends the recorded car to showCar and closes, or shows a toast if no
 * row was tapped. "Add other car" calls onDataReset and closes.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.ui.activity.carhousekeeper.adapters.UserCarListAdapter;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.CarKeeperView;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;

/**
 * [简述]%号车记录选择dialog%
 */
public class CallCarInfoDialog extends DialogFragment {

    /**
     * Set only by a row tap, so it stays null until the user picks a car.
     */
    UserCarBean selectedCar;
    private TextView cancelTextView;
    private TextView confirmTextView;
    private TextView addOtherCarTextView;
    private ListView carListView;
    private UserCarListAdapter carAdapter;
    private CarKeeperView callback;
    /**
     * Holds the int default 0 until a row is tapped; the confirm button checks this value, not
     * selectedCar, to tell whether a choice was made.
     */
    private int selectedCarId;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.call_car_cancle_tv:
                    getDialog().dismiss();
                    break;
                case R.id.call_car_don_tv:
                    // A car whose user_car_id is 0 also counts as "nothing chosen", so the confirm
                    // button only works for cars with a non-zero id.
                    if (selectedCarId == 0) {
                        ToastUtils.showTextToast(getActivity(), getString(R.string.confirm_error_tip_str));
                    } else {
                        callback.showCar(selectedCar);
                        getDialog().dismiss();
                    }
                    break;
                case R.id.add_other_car_tv://添加其他车辆
                    callback.onDataReset();
                    getDialog().dismiss();
                    break;
            }
        }
    };

    private ArrayList<UserCarBean> getCars() {
        // The key must match the one newInstance writes, or this returns null and the adapter is
        // built without data.
        return getArguments().getParcelableArrayList("car_village_list");
    }

    private void setupListeners() {
        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCar = (UserCarBean) carAdapter.getItem(i);
                selectedCarId = selectedCar.getUser_car_id();
                // The adapter only learns the highlighted row here, and notifyDataSetChanged makes
                // the list redraw so the highlight moves to the tapped row.
                carAdapter.setSelectedPosition(i);
                carAdapter.notifyDataSetChanged();
            }
        });
        cancelTextView.setOnClickListener(clickListener);
        confirmTextView.setOnClickListener(clickListener);
        addOtherCarTextView.setOnClickListener(clickListener);
    }

    public static CallCarInfoDialog newInstance(ArrayList<UserCarBean> cars) {
        CallCarInfoDialog fragment = new CallCarInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("car_village_list", cars);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity does not implement CarKeeperView; every
        // button and callback below relies on this field.
        callback = (CarKeeperView) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_car_layout);
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        carListView = (ListView) dialog.findViewById(R.id.call_cars_info_lv);
        cancelTextView = (TextView) dialog.findViewById(R.id.call_car_cancle_tv);
        addOtherCarTextView = (TextView) dialog.findViewById(R.id.add_other_car_tv);
        confirmTextView = (TextView) dialog.findViewById(R.id.call_car_don_tv);
        carAdapter = new UserCarListAdapter(getActivity(), getCars());
        // Must run after the findViewById calls above, because it attaches listeners to those
        // views; carAdapter is already assigned, so row taps can read from it.
        setupListeners();
        carListView.setAdapter(carAdapter);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Makes the dialog as wide as the screen in pixels, centred.
        lp.width = displayMetrics.widthPixels;
        window.setAttributes(lp);

        return dialog;
    }
}
