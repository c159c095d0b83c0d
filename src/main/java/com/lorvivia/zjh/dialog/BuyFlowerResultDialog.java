/*
 * Shows a centred result dialog with a title, an optional icon above the title, and confirm and
 * cancel texts, and reports the user's choice to a ResultListener. The texts and the icon are
 * stored in the fragment arguments and read back in onCreateView, so setIconRes has to run before
 * the view is created. Either button notifies the listener, if one is set, and then dismisses the
 * dialog. onStart sizes the window to three quarters of the screen width.
 */
package com.lorvivia.zjh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.utils.DensityUtils;

/**
 * 描述:购买鲜花成功/失败的提示
 */
@SuppressLint("ValidFragment")
public class BuyFlowerResultDialog extends DialogFragment {

    /**
     * Held only in memory, not in the arguments, so a recreated dialog has no listener and its
     * buttons only dismiss.
     */
    private ResultListener listener;

    public BuyFlowerResultDialog() {
    }

    /**
     * The texts go to the fragment arguments, so a recreated dialog shows them again.
     */
    public BuyFlowerResultDialog(String title, String confirmText, String cancelText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("confirm_text", confirmText);
        args.putString("cancel_text", cancelText);
        setArguments(args);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the icon to the Bundle made by the three-text constructor; if it is never set,
     * onCreateView reads the key as 0.
     */
    public void setIconRes(int iconRes) {
        getArguments().putInt("icon_res", iconRes);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.book_calendar_dialog_style);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_buy_flower_result, container, false);
        TextView tvTitle = inflate.findViewById(R.id.tv_buy_flower_title);
        tvTitle.setText(getArguments().getString("title"));

        // A missing key reads as 0, and the positive check treats that as no icon.
        int iconRes = getArguments().getInt("icon_res");
        if (iconRes > 0) {
            Drawable drawable = getActivity().getResources().getDrawable(iconRes);
            if (drawable != null) {
                int version = Build.VERSION.SDK_INT;
                // Relative compound drawables, which follow layout direction, exist from API 17
                // on; older versions fall back to setCompoundDrawables.
                if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                } else {
                    tvTitle.setCompoundDrawables(null, drawable, null, null);
                }
            }
        }

        TextView tvConfirm = inflate.findViewById(R.id.tv_dialog_confirm);
        tvConfirm.setText(getArguments().getString("confirm_text"));

        TextView tvCancel = inflate.findViewById(R.id.tv_dialog_cancel);
        tvCancel.setText(getArguments().getString("cancel_text"));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        // Runs in onStart, once the dialog window exists. For example, a screen 1080 pixels wide
        // gives an 810-pixel window, and the height follows the content.
        getDialog().getWindow().setLayout(screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface ResultListener {
        void onConfirm();

        void onCancel();
    }
}
