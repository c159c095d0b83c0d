/*
 * Lists a user's cars with name, color and split plate number. The list must be non-null, because
 * getCount calls size on it directly.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.ui.view.AdapterViewHolder;
import com.lorvivia.zjh.utils.CarColorUtils;

import java.util.List;

public class CarListAdapter extends BaseAdapter{
	
	private Context context;
	private List<UserCarBean> cars;
	
	public CarListAdapter(Context ctx, List<UserCarBean> datas){
		context = ctx;
		cars = datas;
	}

	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int arg0) {
		return cars.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = AdapterViewHolder.get(context, convertView, parent, R.layout.car_list_item_layout, position);
		TextView carNumTv = holder.findView(R.id.car_num_tv);
		TextView carProvinceTv = holder.findView(R.id.car_province_tv);
		TextView carNameTv = holder.findView(R.id.user_car_name_tv);
		TextView carColorTv = holder.findView(R.id.car_color_tv);
		String b = cars.get(position).getBrand_name();
		String cn = cars.get(position).getCompany_name();
		String c = cars.get(position).getCar_name();
		// The company name wins over the car name. Brand "B", company "C" gives "B C". With an
		// empty company name, brand "B" and car "M" give "B M".
		String n = TextUtils.isEmpty(cn) ? b + " " + c : b + " " + cars.get(position).getCompany_name();
		carNameTv.setText(n);
		// The color is an index into the CarColorUtils name array, so it must lie within that
		// array.
		carColorTv.setText(CarColorUtils.getCarColorNames(context)[cars.get(position).getColor()]);
		// The first character of car_id goes to the province field and the rest to the number
		// field. car_id must have at least one character, or substring throws.
		carProvinceTv.setText(cars.get(position).getCar_id().substring(0, 1));
		carNumTv.setText(cars.get(position).getCar_id().substring(1));
		return holder.getConvertView();
	}

}
