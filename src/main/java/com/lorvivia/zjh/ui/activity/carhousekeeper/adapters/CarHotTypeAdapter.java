/*
 * Shows a list of car brands, each as a name and a picture. The picture is fetched from the
 * brand's picture URL through ImageLoaderUtils. The list is held as passed, and a null list shows
 * no rows.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarTypeBean;
import com.lorvivia.zjh.ui.view.AdapterViewHolder;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.List;

public class CarHotTypeAdapter extends BaseAdapter{
	private Context context;
	private List<CarTypeBean> brands = null;

	public CarHotTypeAdapter(Context context, List<CarTypeBean> brands) {
		super();
		this.context = context;
		this.brands = brands;
	}

	@Override
	public int getCount() {
		return (brands != null ? brands.size() : 0);
	}

	@Override
	public Object getItem(int arg0) {
		// The position goes straight to the list, so the list must be non-null and the position
		// must be within its range.
		return brands.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = AdapterViewHolder.get(context, convertView,
				parent, R.layout.car_hot_tpe_item_layout, position);
		TextView name = holder.findView(R.id.car_hot_type_name_tv);
		ImageView icon = holder.findView(R.id.car_hot_type_icon_iv);
		name.setText(brands.get(position).getBrand_name());
		// Recycled rows get a new load call for the current brand's picture, which replaces the
		// earlier one.
		ImageLoaderUtils.loadPlain(brands.get(position).getBrand_pic(), icon);
		return holder.getConvertView();
	}

}
