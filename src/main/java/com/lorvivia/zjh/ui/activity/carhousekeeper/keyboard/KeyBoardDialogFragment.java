/*
 * Shows a bottom-anchored dialog holding a KeyboardView that switches between a province keyboard
 * and a character keyboard. Each key is reported to the host activity as an input, delete or clear
 * event. newInstance records which keyboard to show first; onCreate reads it, and onCreateDialog
 * builds both keyboards, loads the province names and applies the choice through switchKeyboard.
 * The host captured in onAttach must implement KeyboardInputListener.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvivia.zjh.R;

public class KeyBoardDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView mCancelView;
    private KeyboardView mKeyboardView;
    private KeyboardInputListener mListener;
    private Keyboard mProvinceKeyboard;
    private Keyboard mNumKeyboard;
    private String[] mProvinces;
    /**
     * 1 selects the province keyboard, 2 the character keyboard.
     */
    private int mKeyType;

    private KeyboardView.OnKeyboardActionListener mKeyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        // Delete and cancel keys map to onDelete and onClear. Any other code becomes text
        // according to which keyboard is showing.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE://删除
                    mListener.onDelete();
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    mListener.onClear();
                    break;
                default:
                    String input = null;
                    // On the province keyboard the key code is an index into mProvinces, so code 0
                    // sends the first entry of the license_provinces array.
                    if (mKeyboardView.getKeyboard().equals(mProvinceKeyboard)) {
                        //省份键盘
                        input = mProvinces[primaryCode];
                    } else if (mKeyboardView.getKeyboard().equals(mNumKeyboard)) {
                        // On the character keyboard the code is taken as a character value, so
                        // code 65 sends "A".
                        input = Character.toString((char) primaryCode);
                    }
                    mListener.onInput(input);
                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    public static KeyBoardDialogFragment newInstance(int keyType) {
        KeyBoardDialogFragment fragment = new KeyBoardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("keyType", keyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing before onCreateDialog has created the view. Values other than 1 and 2 leave the
     * current keyboard in place. It can be called while the dialog is open to change keyboards.
     */
    public void switchKeyboard(int keyType) {
        if (mKeyboardView == null) {
            return;
        }

        if (keyType == 1) {
            mKeyboardView.setKeyboard(mProvinceKeyboard);
        } else if (keyType == 2) {
            mKeyboardView.setKeyboard(mNumKeyboard);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast fails at attach time if the host does not implement KeyboardInputListener.
        mListener = (KeyboardInputListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.license_cancel_btn) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so the value is ready when switchKeyboard is first
        // called.
        mKeyType = getArguments().getInt("keyType");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        dialog.setContentView(R.layout.pop_keyboard_layout);
        // Touching outside does not dismiss the keyboard; the cancel button does.
        dialog.setCanceledOnTouchOutside(false);

        mCancelView = (TextView) dialog.findViewById(R.id.license_cancel_btn);
        mCancelView.setOnClickListener(this);
        mKeyboardView = (KeyboardView) dialog.findViewById(R.id.keyboard_view);
        mKeyboardView.setPreviewEnabled(false);
        mProvinceKeyboard = new Keyboard(dialog.getContext(), R.xml.license_province_keyboard);
        mNumKeyboard = new Keyboard(dialog.getContext(), R.xml.license_num_keyboard);

        mProvinces = dialog.getContext().getResources().getStringArray(R.array.license_provinces);

        // Both keyboards and mProvinces are built just above, before this call and before any key
        // can be pressed.
        switchKeyboard(mKeyType);
        mKeyboardView.setOnKeyboardActionListener(mKeyActionListener);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning flags replaces any existing window flags. FLAG_NOT_FOCUSABLE keeps this window
        // from taking key input focus.
        attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(attributes);
        return dialog;
    }
}
