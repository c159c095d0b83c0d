/*
 * Handles a tap on a car row's delete control by showing a confirm dialog. The
 * DeleteDialogListener it creates holds this listener, so a confirm can reach the activity and the
 * car stored here.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ParkCarportBean;

class DeleteClickListener implements View.OnClickListener {
    final ParkActivity activity;
    final ParkCarportBean bean;
    DeleteClickListener(ParkActivity activity , ParkCarportBean bean){
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        activity.showConfirmDialog(activity.getResources().getString(R.string.delete_car_infor), null, false, R.string.sure_delete, R.string.wrong_click, new DeleteDialogListener(this));
    }
}
