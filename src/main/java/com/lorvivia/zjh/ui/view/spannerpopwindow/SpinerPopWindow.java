/*
 * Wraps a ListView in a PopupWindow sized to its content. The adapter set here supplies the rows,
 * and this window receives each row click. Being focusable and touchable outside, with a
 * background, lets the back key or a tap outside close it.
 */
package com.lorvivia.zjh.ui.view.spannerpopwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list under a field: a tap on an item tells the listener its position and closes the
 * window.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private final ListView listView;
    private AbstractSpinerAdapter.OnItemSelectListener itemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAdapter(AbstractSpinerAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemSelectListener(AbstractSpinerAdapter.OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window is dismissed before the listener is called, so the listener finds it already
        // closed. The position is the row's position in the list.
        dismiss();
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position);
        }
    }
}
