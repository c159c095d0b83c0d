package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the compound views: reads the attributes, inflates getContentResId() as rootView,
 * then lets the subclass find its views and fill its data, in that order, during construction.
 */
public abstract class TDBaseView extends FrameLayout {
    protected View rootView;

    public TDBaseView(Context context) {
        this(context, null);
    }

    public TDBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TDBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        rootView = LayoutInflater.from(context).inflate(getContentResId(), this, false);
        addView(rootView);
        initViews();
        initData();
    }

    protected abstract int getContentResId();

    protected void initAttrs(Context context, AttributeSet attrs) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }
}
