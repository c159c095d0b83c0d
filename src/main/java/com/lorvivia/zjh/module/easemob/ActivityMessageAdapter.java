/*
 * ListView adapter that shows each item's option name in a single-TextView row. Row views are
 * recycled through a ViewHolder stored in the view's tag, and setItems swaps the backing list and
 * triggers a redraw.
 */
package com.lorvivia.zjh.module.easemob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ActivityMessageBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityMessageAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * treats null as zero rows.
     */
    private List<ActivityMessageBean.ActivityMessageItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;

    public ActivityMessageAdapter(Context context, List<ActivityMessageBean.ActivityMessageItemBean> items) {
        // The list reference is kept, so later changes to the caller's list appear after the next
        // notifyDataSetChanged.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ActivityMessageBean.ActivityMessageItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<ActivityMessageBean.ActivityMessageItemBean> items) {
        // A null argument keeps the current list, but the adapter is still notified.
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    private static class ViewHolder {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A row is inflated only when no recycled view is offered, and its holder is stored in the
        // tag so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.simple_list_item, parent, false);
            holder.textView = (TextView) view.findViewById(R.id.list_view_child);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        ActivityMessageBean.ActivityMessageItemBean itemBean = getItem(position);
        // Every row, new or recycled, is rebound here, so a reused view never shows the text of
        // its previous item.
        holder.textView.setText(itemBean.getOption_name());
        return view;
    }
}
