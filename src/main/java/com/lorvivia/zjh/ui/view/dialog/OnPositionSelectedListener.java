package com.lorvivia.zjh.ui.view.dialog;

public interface OnPositionSelectedListener {

    /**
     * Reports the chosen position. The caller defines what the index refers to.
     */
    void onPositionSelected(int position);
}
