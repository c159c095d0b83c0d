/*
 * Ties one activity to the loading dialog obtained from LoadingDialogHelper.getInstance(). The
 * activity gives the text lookup and the dialog's host, and this object keeps only the cancelable
 * flag. It hands that flag to the helper on every show, while isShowing and dismiss go straight to
 * the helper.
 */
package com.lorvivia.zjh.ui.view;

import android.app.Activity;

import com.lorvivia.zjh.utils.LoadingDialogHelper;

/**
 * A screen's "please wait" dialog, shown through LoadingDialogHelper; by default back does not
 * close it.
 */
public class LoadingDialogUtils {
    private final Activity activity;
    private boolean cancelable = false;

    public LoadingDialogUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The flag is only stored here and reaches a dialog at the next showWithText, not one already
     * showing.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showWithText(String text) {
        LoadingDialogHelper.getInstance().show(activity, text);
        LoadingDialogHelper.getInstance().setCancelable(cancelable);
    }

    public void showWithTextRes(int textRes) {
        showWithText(activity.getString(textRes));
    }

    public boolean isShowing() {
        return LoadingDialogHelper.getInstance().isShowing();
    }

    public void dismiss() {
        LoadingDialogHelper.getInstance().dismiss();
    }
}
