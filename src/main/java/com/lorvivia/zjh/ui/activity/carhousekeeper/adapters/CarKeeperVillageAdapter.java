/*
 * Lists villages in a dialog with a single text line per row. A null list gives an empty list
 * view.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarKeeperVillageBean;
import com.lorvivia.zjh.ui.view.AdapterViewHolder;

import java.util.ArrayList;

public class CarKeeperVillageAdapter extends BaseAdapter{
	private ArrayList<CarKeeperVillageBean> villages;
	private Context context;
	
	public CarKeeperVillageAdapter(Context context, ArrayList<CarKeeperVillageBean> villages){
		this.villages = villages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return villages !=null ? villages.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return villages.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = AdapterViewHolder.get(context, convertView,
				parent, R.layout.dialog_village_item, position);
		// Name and position are joined with no separator. For example, a name "Park" and a
		// position "B2" show as "ParkB2".
		holder.setText(R.id.dialog_village_name_tv, villages.get(position).getName() + villages.get(position).getPosition());
		return holder.getConvertView();
	}

}
