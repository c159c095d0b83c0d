/*
 * Lists a user's cars in a single-choice list with a selected marker. Each row shows the car name,
 * color name and plate, as in the plain car list. selectedPosition, which starts at -1 for no
 * choice, decides which row shows the selected icon.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.ui.view.AdapterViewHolder;
import com.lorvivia.zjh.utils.CarColorUtils;

import java.util.ArrayList;

public class UserCarListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserCarBean> userCars;
	
	private int selectedPosition = -1;
	
	public UserCarListAdapter(Context ctx, ArrayList<UserCarBean> cars){
		this.context = ctx;
		this.userCars = cars;
	}
	
	/**
	 * This only stores the index and does not trigger a redraw. Rows show the change the next time
	 * getView runs, for example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int pos){
		selectedPosition = pos;
	}

	@Override
	public int getCount() {
		return userCars !=null ? userCars.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return userCars.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder viewHolder = AdapterViewHolder.get(context, convertView, parent, R.layout.call_list_car_item_layout, position);
		TextView carNumberTv = viewHolder.findView(R.id.call_car_num_tv);
		TextView carNameTv = viewHolder.findView(R.id.call_car_name_tv);
		TextView carColorTv = viewHolder.findView(R.id.call_car_color_tv);
		ImageView isSelectedIv = viewHolder.findView(R.id.call_car_select_iv);
		
		String nameCompany = userCars.get(position).getCompany_name();
		String name = userCars.get(position).getBrand_name();
		String model = userCars.get(position).getCar_name();
		// Company name is preferred over model. Brand "B" with company "C" gives "B C", and with
		// an empty company and model "M" it gives "B M".
		if(!TextUtils.isEmpty(nameCompany)){
			name = name + " " + nameCompany;
		}else {
			name = name + " " + model;
		}
		carNameTv.setText(name);
		int colorPosition = userCars.get(position).getColor();
		String[] carColors = CarColorUtils.getCarColorNames(context);
		// The color field is an index into the name array and must be within it.
		String colorName = carColors[colorPosition];
		carColorTv.setText(colorName);
		String carNum = userCars.get(position).getCar_id();
		String p = carNum.substring(0, 1);
		String n = carNum.substring(1);
		// The first character of car_id and the rest are padded with spaces. "X12345" shows as "
		// X   12345". car_id needs at least one character.
		carNumberTv.setText("  " + p + "   " + n);
		
		// Both branches set an image so that a recycled row does not keep the marker of the row it
		// showed before.
		if(selectedPosition == position){
			isSelectedIv.setImageResource(R.drawable.ic_choose_selected);
		}else{
			isSelectedIv.setImageResource(R.drawable.ic_choose_unselected);
		}
		
		return viewHolder.getConvertView();
	}
	
}
