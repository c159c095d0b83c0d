/*
 * A DialogFragment that shows a province/city/district wheel picker anchored to the bottom of the
 * screen. onCreateDialog supplies the styled bottom-gravity window, and onCreateView inflates the
 * picker layout and keeps a reference to the picker. The confirm tap reads the picker's current
 * three values, hands them to the listener if one is set, and dismisses.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CityBean;
import com.lorvivia.zjh.bridge.DistrictBean;
import com.lorvivia.zjh.bridge.ProvinceBean;
import com.lorvivia.zjh.module.wheelpicker.widgets.CityPicker;

/**
 * 省市级联选择对话框
 */
public class CityPickerDialog extends DialogFragment implements View.OnClickListener {
    private CityPicker cityPicker;
    private OnCitySelectedListener listener;

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view is registered with this listener, so other ids are ignored.
        if (v.getId() == R.id.tv_dialog_province_city_confirm) {
            ProvinceBean currentProvince = cityPicker.getCurrentProvince();
            CityBean currentCity = cityPicker.getCurrentCity();
            DistrictBean currentDistrict = cityPicker.getCurrentDistrict();
            if (listener != null) {
                // The values are whatever the three wheels show at the moment of the tap.
                listener.onCitySelected(currentProvince, currentCity, currentDistrict);
            }
            this.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The slide animation comes from the theme resource; gravity is set only when the dialog
        // has a window.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        Window window = dialog.getWindow();
        if (window != null)
            window.setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_city_select_wheel, container, false);
        RelativeLayout titleLayout = view.findViewById(R.id.rl_province_city_select_title);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the title bar to the full display width in pixels, read from the activity's
        // default display.
        titleLayout.getLayoutParams().width = dm.widthPixels;
        cityPicker = view.findViewById(R.id.cp_dialog_province_city_picker);
        TextView tv_confirm = view.findViewById(R.id.tv_dialog_province_city_confirm);
        tv_confirm.setOnClickListener(this);
        return view;
    }

    public interface OnCitySelectedListener {
        void onCitySelected(ProvinceBean provinceBean, CityBean cityBean, DistrictBean districtBean);
    }
}
