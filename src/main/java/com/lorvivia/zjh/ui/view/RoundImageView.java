package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Avatar image with rounded corners: the name under which layouts use RoundCornerImageView.
 */
public class RoundImageView extends RoundCornerImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
