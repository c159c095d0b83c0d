/*
 * Gives an adapter one holder per row view: get either inflates a new row or recovers the holder
 * from a recycled row's tag, and findView looks up each child once and then serves it from the
 * SparseArray.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for ListView/GridView adapters: inflates the row once, keeps itself as the row's tag
 * and caches the row's child views by id.
 */
public class AdapterViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private AdapterViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new AdapterViewHolder(context, parent, layoutId);
        }
        // Only rows created by this class carry a holder as their tag, so any other recycled view
        // would fail this cast.
        return (AdapterViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public AdapterViewHolder setText(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public View getConvertView() {
        return convertView;
    }
}
