/*
 * Lists phone contacts passed in through the arguments. Tapping one places a call to its number
 * and closes the dialog, and the cancel button only closes it. Touching outside does not close it.
 * It has no callback to the hosting activity.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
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
import com.lorvivia.zjh.bridge.CarKeeperMobileBean;
import com.lorvivia.zjh.ui.activity.carhousekeeper.adapters.CarKeeperMobileAdapter;

import java.util.ArrayList;

public class CarKeeperMobileDialog extends DialogFragment {

    private ListView keeperListView;
    private TextView cancelButton;
    private CarKeeperMobileAdapter adapter;

    private ArrayList<CarKeeperMobileBean> getCarMobileList() {
        return getArguments().getParcelableArrayList("car_mobile_list");
    }

    private void setupListeners() {
        keeperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // Reads the argument list again on each tap. Position i indexes the same list the
                // adapter was built from, so the number matches the tapped row.
                intent.setData(Uri.parse("tel:" + getCarMobileList().get(i).getMobile()));
                // ACTION_CALL places the call directly; on Android it needs the CALL_PHONE
                // permission, and without it startActivity throws SecurityException.
                startActivity(intent);
                getDialog().dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }

    public static CarKeeperMobileDialog newInstance(ArrayList<CarKeeperMobileBean> beens) {
        CarKeeperMobileDialog fragment = new CarKeeperMobileDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("car_mobile_list", beens);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mobile_layout);
        // The dialog can only be closed by the cancel button or by tapping a contact.
        dialog.setCanceledOnTouchOutside(false);
        keeperListView = (ListView) dialog.findViewById(R.id.car_keeper_lv);
        cancelButton = (TextView) dialog.findViewById(R.id.car_mobile_cancel_btn);
        adapter = new CarKeeperMobileAdapter(getActivity(), getCarMobileList());
        keeperListView.setAdapter(adapter);
        setupListeners();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Width is 70% of the screen width, truncated to int.
        lp.width = (int) (displayMetrics.widthPixels * 0.7);
        window.setAttributes(lp);
        return dialog;
    }
}
