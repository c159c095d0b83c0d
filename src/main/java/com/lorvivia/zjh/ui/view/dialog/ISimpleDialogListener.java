package com.lorvivia.zjh.ui.view.dialog;

/**
 * Both callbacks get an int index, including the cancel path.
 */
public interface ISimpleDialogListener {
    void onSelected(int selectedIndex);

    void onCanceled(int selectedIndex);
}
