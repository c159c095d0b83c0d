/*
 * Recycler adapter that shows a list of Property items. Each row is inflated from
 * listitem_property_service and becomes an ItemViewHolder, and onBindItem copies the item's icon
 * resource and title into that holder's views.
 */
package com.lorvivia.zjh.module.easemob;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.Property;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;

public class PropetyServiceAdapter extends AbstractRecyclerViewAdapter<Property> {
    private LayoutInflater inflater;

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_property_service, parent, false);
        return new ItemViewHolder(contentView);
    }

    @Override
    public void onBindItem(SimpleViewHolder viewHolder, int realPosition, Property data){
        // The cast always succeeds here because onCreateItemViewHolder returns an ItemViewHolder
        // for every view type.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.serviceIcon.setImageResource(data.getIcon());
        holder.serviceName.setText(data.getTitle());
    }

    static class ItemViewHolder extends SimpleViewHolder {

        @BindView(R.id.iv_serviceIcon)
        ImageView serviceIcon;

        @BindView(R.id.tv_serviceName)
        TextView serviceName;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView. It must run in the constructor, before
            // onBindItem reads serviceIcon and serviceName.
            ButterKnife.bind(this, itemView);
        }

    }
}
