/*
 * Collects dialog options through chained setters, then show() creates a SimpleDialogFragment
 * subclass and adds it with a FragmentManager transaction. Subclasses supply self(), so each
 * setter returns the concrete builder type, and createArguments() for their own Bundle entries.
 * show() then adds the cancel-on-touch-outside flag and, when there is no target fragment, the
 * request code.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class DialogBuilder<T extends DialogBuilder<T>> {

    private Fragment targetFragment;
    protected final FragmentManager fragmentManager;
    protected final Context context;
    protected final Class<? extends SimpleDialogFragment> fragmentClass;

    private boolean cancelable = true;
    private boolean cancelableOnTouchOutside = true;

    private String tag = "simple_dialog";
    private int requestCode = -42;

    public DialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends SimpleDialogFragment> fragmentClass) {
        this.fragmentManager = fragmentManager;
        // Keeps the application context, so the builder holds no reference to an activity; it is
        // only used to instantiate the fragment.
        this.context = context.getApplicationContext();
        this.fragmentClass = fragmentClass;
    }

    protected abstract Bundle createArguments();

    protected abstract T self();

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    public T setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        // Turning touch-outside cancel on also forces cancelable to true. Passing false leaves
        // cancelable as it was, so setCancelable(false) followed by this call with false keeps the
        // dialog non-cancelable.
        if (cancelableOnTouchOutside) this.cancelable = cancelableOnTouchOutside;
        return self();
    }

    public DialogFragment show() {
        Bundle args = createArguments();
        if (args == null) {
            args = new Bundle();
        }

        SimpleDialogFragment oFragment = (SimpleDialogFragment) Fragment.instantiate(context, fragmentClass.getName(), args);
        args.putBoolean("cancelable_oto", cancelableOnTouchOutside);

        if (targetFragment != null) {
            oFragment.setTargetFragment(targetFragment, requestCode);
        } else {
            args.putInt("request_code", requestCode);
        }

        oFragment.setCancelable(cancelable);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(oFragment, tag);
        // commitAllowingStateLoss lets show() run after the activity has saved its state instead
        // of throwing. The transaction executes later, so the returned fragment has no view yet.
        ft.commitAllowingStateLoss();

        return oFragment;
    }

}
