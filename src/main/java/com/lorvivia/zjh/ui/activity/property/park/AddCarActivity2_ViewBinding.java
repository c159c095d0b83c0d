/*
 * Butter Knife view binding for AddCarActivity2: the constructor finds each bound view in source
 * by ID and assigns it into the activity's package-visible fields, and unbind clears them again.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class AddCarActivity2_ViewBinding<T extends AddCarActivity2> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if an ID is absent from source or the view has the wrong type,
   * and the quoted field name goes into that error message. All thirteen fields are assigned here,
   * before the activity's onCreate uses them.
   */
  public AddCarActivity2_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvVillageName = Utils.findRequiredViewAsType(source, R.id.tv_village_name, "field 'mTvVillageName'", TextView.class);
    target.mIvselectVillage = Utils.findRequiredViewAsType(source, R.id.iv_select_village, "field 'mIvselectVillage'", ImageView.class);
    target.mTvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'mTvProvince'", EditText.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", EditText.class);
    target.mTvNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_number_1, "field 'mTvNumber1'", EditText.class);
    target.mTvNumber2 = Utils.findRequiredViewAsType(source, R.id.tv_number_2, "field 'mTvNumber2'", EditText.class);
    target.mTvNumber3 = Utils.findRequiredViewAsType(source, R.id.tv_number_3, "field 'mTvNumber3'", EditText.class);
    target.mTvNumber4 = Utils.findRequiredViewAsType(source, R.id.tv_number_4, "field 'mTvNumber4'", EditText.class);
    target.mTvNumber5 = Utils.findRequiredViewAsType(source, R.id.tv_number_5, "field 'mTvNumber5'", EditText.class);
    target.mTvNumber6 = Utils.findRequiredViewAsType(source, R.id.tv_number_6, "field 'mTvNumber6'", EditText.class);
    target.mCarIdContainer = Utils.findRequiredViewAsType(source, R.id.car_id_rl_container, "field 'mCarIdContainer'", RelativeLayout.class);
    target.mButAddCar = Utils.findRequiredViewAsType(source, R.id.but_add_car, "field 'mButAddCar'", Button.class);
    target.mButClearCar = Utils.findRequiredViewAsType(source, R.id.but_clear_car, "field 'mButClearCar'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvVillageName = null;
    target.mIvselectVillage = null;
    target.mTvProvince = null;
    target.mTvCity = null;
    target.mTvNumber1 = null;
    target.mTvNumber2 = null;
    target.mTvNumber3 = null;
    target.mTvNumber4 = null;
    target.mTvNumber5 = null;
    target.mTvNumber6 = null;
    target.mCarIdContainer = null;
    target.mButAddCar = null;
    target.mButClearCar = null;

    this.target = null;
  }
}
