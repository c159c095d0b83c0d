/*
 * Shows a numeric code as a row of six boxed digits. The typing actually goes to a transparent
 * EditText stacked over the whole area. On every text change a watcher copies each character into
 * its box, and whenever the text reaches six characters it calls the input-complete listener.
 * Clicking the layout focuses the EditText. clearInput and getStrPassword act on the EditText's
 * text, and the boxes follow through the watcher.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry for a 6-digit code: one box per digit over a hidden EditText. When the sixth digit is
 * typed the input-complete listener is told.
 */
public class ItemPasswordLayout extends FrameLayout {
    /**
     * Sets the number of boxes, the input length cap and the completion length together.
     */
    private static final int LENGTH = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[LENGTH];
    private InputCompleteListener inputCompleteListener;

    public ItemPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.parseColor("#262626"));
            GradientDrawable border = new GradientDrawable();
            // Each box gets a 1dp grey border with 4dp corners.
            border.setStroke((int) density, Color.parseColor("#C1C1C1"));
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Weight 1 with zero width gives six equal boxes, each 44dp tall. The 4dp margin on
            // both sides leaves 8dp between neighbouring boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at six characters, so longer input is cut to six and
        // completion is reached at exactly that length.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        // Transparent text, no cursor and no background leave only the boxes visible beneath.
        editText.setTextColor(Color.TRANSPARENT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites every box on each change, so deleting clears the boxes after the end.
                // For "123", boxes 0 to 2 show 1, 2 and 3, and boxes 3 to 5 are empty.
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires on every change that leaves six characters, not only the first time, and
                // does nothing when no listener is set.
                if (s.length() == LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete();
                }
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added last so it sits on top and covers the whole layout, taking the taps and key input.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focusing the field lets digits typed next go to it.
                editText.requestFocus();
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getStrPassword() {
        return editText.getText().toString();
    }

    public void clearInput() {
        // Setting empty text runs the watcher, which clears all six boxes.
        editText.setText("");
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        void onInputComplete();
    }
}
