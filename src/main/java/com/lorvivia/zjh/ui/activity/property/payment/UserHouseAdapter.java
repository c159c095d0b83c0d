/*
 * Lists the user's houses using the same row layout as the bill list, but every row looks alike: a
 * fixed light background, no fee, and an address built from the village name and the house
 * position. The UserHouseBean items are held by the base adapter.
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
import com.lorvivia.zjh.bridge.UserHouseBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;

public class UserHouseAdapter extends AbstractRecyclerViewAdapter<UserHouseBean> {
    
    private LayoutInflater inflater;
    private BaseActivity activity;

    public UserHouseAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);
        // Construction fails with ClassCastException unless the context is a BaseActivity.
        this.activity = (BaseActivity)context;

    }
    
    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_property_bill, parent, false);
        return new UserHouseAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindItem(SimpleViewHolder holder, int position, UserHouseBean item) {
        UserHouseAdapter.ItemViewHolder itemViewHolder = (UserHouseAdapter.ItemViewHolder) holder;
        
        // The background and fee visibility are set on every bind, so a recycled row always ends
        // up with this one look.
        itemViewHolder.rl_property_bill.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.pic_cell_light1));
        itemViewHolder.tv_bill_fee.setVisibility(View.GONE);
        
        // The two values are joined with no separator, so village "Garden" and position "3-201"
        // show "Garden3-201". item.getPosition() is the bean's own value and is unrelated to the
        // adapter position parameter.
        itemViewHolder.roomAddress.setText(item.getVillage_name()+item.getPosition());
        
    }
    
    /**
     * The field ids match those of the bill adapter's holder because both adapters inflate the
     * same row layout.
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
