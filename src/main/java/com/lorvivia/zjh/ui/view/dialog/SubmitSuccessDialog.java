/*
 * Shows a centred confirmation dialog fragment with a single button; pressing it runs the optional
 * SubmitCallback and then closes the dialog. onCreateDialog supplies the styled Dialog,
 * onCreateView inflates and binds the layout through ButterKnife, and onStart stretches the window
 * to the full screen width. The binding made in createView is released in onDestroyView, so mTvEsc
 * is usable only between those two calls.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvivia.zjh.R;

public class SubmitSuccessDialog extends DialogFragment {
    private View rootView;
    Unbinder unbinder;
    @BindView(R.id.tv_esc)
    TextView mTvEsc;

    /**
     * May stay null, since the click handler checks it, so the dialog can be shown without a
     * callback. It is a plain field and not part of the arguments, so a fragment recreated by the
     * system comes back without it.
     */
    public SubmitCallback listener;

    private View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.dialog_submit_success, container, false);
        // The returned Unbinder is kept so onDestroyView can clear mTvEsc.
        unbinder = ButterKnife.bind(this, rootView);
        mTvEsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // Allowing state loss lets the click close the dialog even after the host has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    public static SubmitSuccessDialog newInstance() {
        SubmitSuccessDialog fragment = new SubmitSuccessDialog();
        Bundle args = new Bundle();
        // The bundle is empty; the fragment takes no parameters.
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(SubmitCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls mTvEsc and throws if it is called a second time.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Done in onStart because the dialog's window exists by then. Width becomes the display
        // width in pixels, e.g. 1080 on a 1080-pixel-wide screen, while the height keeps the
        // window's current layout value.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    public interface SubmitCallback {
        void onConfirm();
    }
}
