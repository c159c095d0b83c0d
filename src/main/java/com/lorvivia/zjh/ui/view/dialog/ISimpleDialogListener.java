package com.lorvivia.zjh.ui.view.dialog;

/**
 * Both callbacks get the dialog's request code, including the cancel path.
 */
public interface ISimpleDialogListener {
    void onSelected(int requestCode);

    void onCanceled(int requestCode);
}
