/*
 * Finds six views of the add-car screen by resource id, casts each one to its widget type, and
 * stores it in the matching field of the target activity. unbind later sets the same six fields
 * back to null. The constructor has to run before the activity reads any of these fields. unbind
 * may be called only once on each instance.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

/**
 * 描述：添加车辆
 */

public class AddCarActivity_ViewBinding<T extends AddCarActivity> implements Unbinder{
    /**
     * Kept only between construction and unbind; null here means the bindings were already
     * cleared.
     */
    protected T target;

    /**
     * Each lookup throws instead of leaving a field null if the id is missing or the view has
     * another type. The quoted string names the field in that error. mTvProvince and mTvNumber are
     * bound as EditText.
     */
    public AddCarActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvVillageName = Utils.findRequiredViewAsType(source, R.id.tv_village_name, "field 'mTvVillageName'", TextView.class);
        target.mIvselectVillage = Utils.findRequiredViewAsType(source, R.id.iv_select_village, "field 'mIvselectVillage'", ImageView.class);
        target.mTvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'mTvProvince'", EditText.class);
        target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", EditText.class);
        target.mCarIdContainer = Utils.findRequiredViewAsType(source, R.id.car_id_container, "field 'mCarIdContainer'", LinearLayout.class);
        target.mButAddCar = Utils.findRequiredViewAsType(source, R.id.but_add_car, "field 'mButAddCar'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target at its end, so a second call fails here rather than
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTvVillageName = null;
        target.mIvselectVillage = null;
        target.mTvProvince = null;
        target.mTvNumber = null;
        target.mCarIdContainer = null;
        target.mButAddCar = null;

        // Dropping the reference means this binding no longer keeps the activity reachable.
        this.target = null;
    }
}
