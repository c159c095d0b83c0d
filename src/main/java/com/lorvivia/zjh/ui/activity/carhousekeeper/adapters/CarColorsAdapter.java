/*
 * Backs a grid of car color choices. The names and color values come from CarColorUtils as two
 * arrays read by the same position, so colorValues must be at least as long as colorNames. Each
 * row shows either a solid color swatch or the ic_qitayanse_nor icon, depending on its value.
 * Swatches take the icon's size as their minimum size so both kinds of cell line up.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.AdapterViewHolder;
import com.lorvivia.zjh.utils.CarColorUtils;

public class CarColorsAdapter extends BaseAdapter{
	
	private Context context;
	private String[] colorNames;
	private int[] colorValues;
	
	private int imageWidth;
	private int imageHeight;
	
	public CarColorsAdapter(Context mContext){
		context = mContext;
		colorNames = CarColorUtils.getCarColorNames(mContext);
		colorValues = CarColorUtils.getCarColorValues(mContext);
		// The drawable is decoded once, here, only to measure it. Its size is scaled to the
		// display density so the swatch cells match the icon cells.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_qitayanse_nor);
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		imageWidth = bitmap.getScaledWidth(metric);
		imageHeight = bitmap.getScaledHeight(metric);
	}
	
	@Override
	public int getCount() {
		return colorNames.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder viewHolder = AdapterViewHolder.get(context, convertView, parent, R.layout.car_colors_gird_item_layout, position);
		ImageView colorIv = viewHolder.findView(R.id.car_color_iv);
		TextView colorNameTv = viewHolder.findView(R.id.car_color_name_tv);
		// A value of -5 selects the icon instead of a fill color.
		if(colorValues[position] != -5){
			colorIv.setMinimumHeight(imageHeight);
			colorIv.setMinimumWidth(imageWidth);
			// A recycled row may still hold the icon, so it is cleared before the color is
			// painted.
			colorIv.setImageDrawable(null);
			colorIv.setBackgroundColor(colorValues[position]);
		}else if(colorValues[position] == -5){
			// Clearing the background stops a color left by a recycled swatch row from showing
			// behind the icon.
			colorIv.setBackgroundResource(0);
			colorIv.setImageResource(R.drawable.ic_qitayanse_nor);
		}
		colorNameTv.setText(colorNames[position]);
		return viewHolder.getConvertView();
	}

}
