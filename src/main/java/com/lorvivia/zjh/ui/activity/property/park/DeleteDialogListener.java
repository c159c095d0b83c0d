/*
 * Receives the answer from the delete confirm dialog. Confirming asks the activity held by the
 * click listener to delete that listener's car, and cancelling does nothing.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;

class DeleteDialogListener implements ISimpleDialogListener {
    final DeleteClickListener clickListener;
    DeleteDialogListener(DeleteClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void onSelected(int tag) {
        clickListener.activity.deleteCar(clickListener.bean);
    }

    @Override
    public void onCanceled(int tag) {

    }
}
