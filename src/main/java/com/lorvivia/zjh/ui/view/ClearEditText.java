/*
 * Puts a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text. It registers itself as its own focus listener and text watcher, and both callbacks call
 * setClearIconVisible. A touch released over the icon's area empties the field. Because a View
 * keeps a single focus listener, setting another one on this field replaces the focus half of the
 * icon logic. setShakeAnimation and isShaking manage a separate sideways shake.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and holds text; tapping
 * the icon empties the field. setShakeAnimation shakes the field to point at a wrong entry.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Whether the field has focus (kept by onFocusChange).
     */
    public boolean focused;
    private Drawable clearDrawable;
    private Animation shakeAnimation;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps any right drawable set in XML as the icon, and falls back to the platform clear
        // icon when there is none.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so a 20dp square is set once
        // here.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        clearDrawable.setBounds(0, 0, size, size);
        // Starts hidden, which also removes the XML right drawable from view until focus and text
        // appear.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the icon is shown, so taps clear the field only
        // when the icon is visible.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon sits between the total right padding, which includes the drawable, and the
            // plain padding. With width 300, total right padding 50 and right padding 10, a tap
            // clears for x between 250 and 290.
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onIcon) {
                setText("");
            }
        }
        // The event is still passed on so normal focus and cursor handling runs, including after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text set while the field is unfocused never shows the icon; focus gain re-checks it.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Shakes the field sideways five times within a second.
     */
    public void setShakeAnimation() {
        // Moves 0 to 10 px along x. CycleInterpolator(5) turns this into five back-and-forth
        // swings within the 1000 ms.
        shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(5));
        shakeAnimation.setDuration(1000);
        startAnimation(shakeAnimation);
    }

    public boolean isShaking() {
        // True only while this shake is the view's current animation and has not finished.
        return shakeAnimation != null && getAnimation() == shakeAnimation && !shakeAnimation.hasEnded();
    }
}
