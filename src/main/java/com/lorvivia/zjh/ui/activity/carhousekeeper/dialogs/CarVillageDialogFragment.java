/*
 * Lists the CarKeeperVillageBean entries passed in through the arguments. Tapping one hands it to
 * the host's CarKeeperView.showVillage and closes the dialog. newInstance stores the list under
 * "car_village_list", and onCreateDialog builds the adapter from it and attaches the item
 * listener. Each fragment has its own argument Bundle, so sharing the key string with
 * CallCarInfoDialog causes no clash.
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

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarKeeperVillageBean;
import com.lorvivia.zjh.ui.activity.carhousekeeper.adapters.CarKeeperVillageAdapter;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.CarKeeperView;

import java.util.ArrayList;

/**
 * 车管家小区dialog
 */
public class CarVillageDialogFragment extends DialogFragment {

    private ListView villageListView;
    private CarKeeperVillageAdapter adapter;
    private CarKeeperView callback;

    private ArrayList<CarKeeperVillageBean> getCarVillageList() {
        return getArguments().getParcelableArrayList("car_village_list");
    }

    private void setupItemClickListener() {
        villageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the item from the adapter at the tapped position, so it is the same bean
                // that row displays.
                CarKeeperVillageBean villageBean = (CarKeeperVillageBean) adapter.getItem(i);
                callback.showVillage(villageBean);
                getDialog().dismiss();
            }
        });
    }

    public static CarVillageDialogFragment newInstance(ArrayList<CarKeeperVillageBean> villageBeen) {
        CarVillageDialogFragment fragment = new CarVillageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("car_village_list", villageBeen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity does not implement CarKeeperView.
        callback = (CarKeeperView) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.car_village_dialig_layout);
        dialog.setCanceledOnTouchOutside(true);
        villageListView = (ListView) dialog.findViewById(R.id.car_village_dialog_lv);
        adapter = new CarKeeperVillageAdapter(getActivity(), getCarVillageList());
        villageListView.setAdapter(adapter);
        // Called after setAdapter, and the listener reads the adapter field when a row is tapped.
        setupItemClickListener();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Makes the dialog as wide as the screen in pixels, centred.
        lp.width = displayMetrics.widthPixels;
        window.setAttributes(lp);

        return dialog;
    }
}
