/*
 * Turns PropertyBillBean items into rows of the listitem_property_bill layout. Each row shows the
 * room address and, for an unpaid bill, the fee on a light background. The item list is kept by
 * the base adapter, and this class only creates and binds the rows.
 */
package com.lorvivia.zjh.ui.activity.property.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.PropertyBillBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;

public class PropertyBillAdapter extends AbstractRecyclerViewAdapter<PropertyBillBean> {

    private LayoutInflater inflater;
    private BaseActivity activity;

    public PropertyBillAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);
        // The context must be a BaseActivity; any other Context fails this cast at construction
        // time.
        this.activity = (BaseActivity) context;

    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_property_bill, parent, false);
        return new PropertyBillAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindItem(SimpleViewHolder holder, int position, PropertyBillBean item) {
        PropertyBillAdapter.ItemViewHolder itemViewHolder = (PropertyBillAdapter.ItemViewHolder) holder;
        itemViewHolder.roomAddress.setText(item.getRoom_address());

        // Only a bill_ispaid value of 1 counts as paid: the row turns gray and the fee is hidden.
        // Any other value, such as 0, gets the light background with the fee shown.
        if (item.getBill_ispaid() == 1) {
            // Both branches set the background and the fee visibility because row views are
            // recycled; leaving either out would carry over the previous item's look.
            itemViewHolder.rl_property_bill.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.pic_cell_gray));
            itemViewHolder.tv_bill_fee.setVisibility(View.GONE);
        } else {
            itemViewHolder.rl_property_bill.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.pic_cell_light));
            itemViewHolder.tv_bill_fee.setText(item.getBill_fee());
            itemViewHolder.tv_bill_fee.setVisibility(View.VISIBLE);
        }


    }

    /**
     * The three fields are filled by ButterKnife.bind from the row view as soon as the holder is
     * built.
     */
    static class ItemViewHolder extends SimpleViewHolder {

        @BindView(R.id.room_address)
        TextView roomAddress;

        @BindView(R.id.tv_bill_fee)
        TextView tv_bill_fee;

        @BindView(R.id.rl_property_bill)
        RelativeLayout rl_property_bill;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
