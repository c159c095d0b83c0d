package com.lorvivia.zjh.ui.view.dialog;

public interface OnPositionSelectedListener {

    /**
     * Gets the dialog's request code when a back press or an outside touch cancels it.
     */
    void onPositionSelected(int requestCode);
}
