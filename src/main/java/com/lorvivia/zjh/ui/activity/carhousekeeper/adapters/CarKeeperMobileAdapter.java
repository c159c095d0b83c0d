/*
 * Builds the rows of a dialog that lists car keepers' phone numbers. Each row shows the owner,
 * formatted through the car_keeper_name_format string resource, and the mobile number. A null list
 * gives zero rows.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarKeeperMobileBean;
import com.lorvivia.zjh.ui.view.AdapterViewHolder;

import java.util.ArrayList;

public class CarKeeperMobileAdapter extends BaseAdapter {
	private Context context;
	ArrayList<CarKeeperMobileBean> mobiles;
	
	public CarKeeperMobileAdapter(Context ctx, ArrayList<CarKeeperMobileBean> datas){
		this.context = ctx;
		this.mobiles = datas;
	}

	@Override
	public int getCount() {
		return mobiles != null ? mobiles.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return mobiles.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = AdapterViewHolder.get(context, convertView, parent, R.layout.dialog_mobile_item_layout,
				position);
		// The format resource decides where the owner text goes in the label.
		holder.setText(R.id.car_keeper_name_tv, String.format(context.getString(R.string.car_keeper_name_format), mobiles.get(position).getOwner()));
		// String.valueOf turns the mobile value into text whatever its type.
		holder.setText(R.id.car_keeper_phone_tv, String.valueOf(mobiles.get(position).getMobile()));
		return holder.getConvertView();
	}

}
