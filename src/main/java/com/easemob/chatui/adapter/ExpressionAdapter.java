/*
 * Renders each name in the adapter's list as a square-fitted image cell for a grid. A view handed
 * back by the grid is reused; otherwise a new one is built. The drawable is looked up by name in
 * the app's own package each time a cell is bound.
 */
package com.easemob.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One page of the emoji panel: each item is a drawable name ("ee_1" ... or "delete_expression")
 * shown as its image.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the grid only hands back views this adapter created, which are always
        // ImageViews.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // Row height is 40dp in pixels. For example, density 2.0 gives 80 px, and the width
            // fills the column.
            int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // getIdentifier returns 0 when the package has no drawable of that name.
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable",
                getContext().getPackageName());
        imageView.setImageResource(resId);
        return imageView;
    }
}
