/*
 * Serves items to a ListView as plain TextViews and marks one position as selected by its colour.
 * refreshData replaces the list and the selected index together and redraws; the list is kept by
 * reference, not copied. The class declares no abstract method but is itself abstract, so it can
 * only be created through a subclass.
 */
package com.lorvivia.zjh.ui.view.spannerpopwindow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivia.zjh.ui.activity.property.SelectCottageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a SpinerPopWindow, each shown by its name (the user's rooms, CottageVo) or else its
 * toString(); the selected one is highlighted.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> items = new ArrayList<>();
    /**
     * This is compared with each position in getView. A value outside the list highlights no row.
     */
    private int selectedIndex;

    public AbstractSpinerAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<T> items, int selIndex) {
        this.items = items;
        this.selectedIndex = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as a TextView, the only kind of view getView creates.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        T item = getItem(position);
        // A CottageVo shows its name; any other item shows String.valueOf, which gives "null" for
        // a null item.
        textView.setText(item instanceof SelectCottageActivity.CottageVo
                ? ((SelectCottageActivity.CottageVo) item).getName() : String.valueOf(item));
        textView.setTextColor(position == selectedIndex ? Color.parseColor("#14C9CC") : Color.parseColor("#262626"));
        return textView;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int pos);
    }
}
