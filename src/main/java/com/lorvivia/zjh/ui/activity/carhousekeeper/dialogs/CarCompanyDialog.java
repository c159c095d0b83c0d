/*
 * Shows a brand header, with an icon and a name, over an expandable list of companies, each
 * holding car models. All of this comes from the arguments set by newInstance. onCreateDialog
 * builds the adapter, loads the icon, and expands every group so that all models are visible.
 * Tapping a model passes the model name, its company name and the brand to the host's
 * ConfirmInfoCallback.onInfoConfirmed. The dialog does not close itself here. The host activity
 * must implement ConfirmInfoCallback.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarTypeBean;
import com.lorvivia.zjh.ui.activity.carhousekeeper.adapters.CarTypeExpandableAdapter;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class CarCompanyDialog extends DialogFragment {

    /**
     * These three keys are shared between newInstance, which writes the arguments, and the
     * getters, which read them back.
     */
    private static String carTypesKey = "car_types";
    private static String carBrandKey = "car_brand";
    private static String carIconKey = "car_icon";
    private ExpandableListView companyListView;
    private CarTypeExpandableAdapter companyAdapter;
    private ConfirmInfoCallback callback;

    private String getCarBrand() {
        return getArguments().getString(carBrandKey);
    }

    private String getCarIcon() {
        return getArguments().getString(carIconKey);
    }

    private ArrayList<CarTypeBean.CompanyBean> getCarTypes() {
        return getArguments().getParcelableArrayList(carTypesKey);
    }

    private void setupChildClickListener() {
        companyListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The group and child positions come straight from the click, so the model name
                // and the company name refer to the same row pair in the adapter.
                String carType = companyAdapter.getChild(groupPosition, childPosition).getCar_name();
                String companyName = companyAdapter.getGroup(groupPosition).getCompany_name();
                callback.onInfoConfirmed(carType, companyName, getCarBrand());
                // Returning true marks the click as handled; the dialog stays open unless the
                // callback closes it.
                return true;
            }
        });
    }

    public static CarCompanyDialog newInstance(String carBrand, String carIcon, ArrayList<CarTypeBean.CompanyBean> companyList) {
        CarCompanyDialog fragment = new CarCompanyDialog();
        Bundle bundle = new Bundle();
        bundle.putString(carBrandKey, carBrand);
        bundle.putString(carIconKey, carIcon);
        bundle.putParcelableArrayList(carTypesKey, companyList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity does not implement ConfirmInfoCallback.
        callback = (ConfirmInfoCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_car_company_layout);
        dialog.setCanceledOnTouchOutside(true);
        companyListView = (ExpandableListView) dialog.findViewById(R.id.car_company_elv);
        ImageView iconIv = (ImageView) dialog.findViewById(R.id.car_item_company_icon_iv);
        TextView nameTv = (TextView) dialog.findViewById(R.id.car_item_company_name_tv);
        companyAdapter = new CarTypeExpandableAdapter(getActivity(), getCarTypes());
        companyListView.setAdapter(companyAdapter);
        // Removes the default expand/collapse arrow drawn beside each group.
        companyListView.setGroupIndicator(null);
        ImageLoaderUtils.loadPlain(getCarIcon(), iconIv);
        nameTv.setText(getCarBrand());
        // The count is taken while every group is still collapsed, so it equals the number of
        // groups. Taking it once before the loop keeps later expansions, which add child rows to
        // getCount, from changing the loop bound; for example, 3 companies expand groups 0 to 2.
        int count = companyListView.getCount();
        for (int i = 0; i < count; i++) {
            companyListView.expandGroup(i);
        }
        // The listener reads companyAdapter, so it is installed only after the adapter is set.
        setupChildClickListener();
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
