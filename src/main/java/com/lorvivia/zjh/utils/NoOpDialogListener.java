package com.lorvivia.zjh.utils;

import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;

/**
 * This compiles only while ISimpleDialogListener declares no abstract methods.
 */
class NoOpDialogListener implements ISimpleDialogListener {
}
