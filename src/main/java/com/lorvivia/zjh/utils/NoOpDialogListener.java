package com.lorvivia.zjh.utils;

import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;

/**
 * A dialog listener that does nothing on either button.
 */
class NoOpDialogListener implements ISimpleDialogListener {
    @Override
    public void onSelected(int requestCode) {
    }

    @Override
    public void onCanceled(int requestCode) {
    }
}
