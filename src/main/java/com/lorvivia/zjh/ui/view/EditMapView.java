/*
 * A horizontal key/value row made of an inflated layout with a label and an EditText, added as
 * this layout's only child. The XML attributes keyWidth, hint, key and value are applied once at
 * construction. getValue returns the edited text trimmed.
 */
package com.lorvivia.zjh.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;

/**
 * 内容编辑键值对
 */
public class EditMapView extends LinearLayout {

    private TextView keyView;
    private EditText valueView;

    public EditMapView(Context context) {
        super(context);
        initView(context, null);
    }

    public EditMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EditMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout is inflated without a parent, so its root's own layout params are dropped. It
        // is added below with match-parent size and centred vertically.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_map_view, null);
        keyView = (TextView) root.findViewById(R.id.tv_key);
        valueView = (EditText) root.findViewById(R.id.et_value);
        if (attrs != null) {
            // getDimension converts dp or sp values from XML into pixels, and the TypedArray is
            // recycled once all four attributes are read.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditMapView);
            // Key width defaults to 100 px.
            float keyWidth = array.getDimension(R.styleable.EditMapView_keyWidth, 100);
            ViewGroup.LayoutParams layoutParams = keyView.getLayoutParams();
            layoutParams.width = (int) keyWidth;
            keyView.setLayoutParams(layoutParams);

            // Attributes that are not set come back null, which leaves the hint, key or value
            // empty.
            String hint = array.getString(R.styleable.EditMapView_hint);
            valueView.setHint(hint);
            String key = array.getString(R.styleable.EditMapView_key);
            setKey(key);
            String value = array.getString(R.styleable.EditMapView_value);
            setValue(value);
            array.recycle();
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(root, params);
    }

    /**
     * The value is trimmed, so "  abc " returns "abc" and blank input returns "".
     */
    public String getValue() {
        return valueView.getText().toString().trim();
    }

    public void setKey(String key) {
        keyView.setText(key);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
