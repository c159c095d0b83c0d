/*
 * Lists car brands in an A–Z style with letter headers and implements SectionIndexer. A section is
 * the upper-cased first character of a brand's first_charter field, as a char code. getView asks
 * getPositionForSection whether a row is the first of its section, and shows the letter header
 * only there. The list should be sorted by that letter so that each letter's rows sit together.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarTypeBean;
import com.lorvivia.zjh.ui.view.AdapterViewHolder;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.List;

public class CarTypeIndexAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<CarTypeBean> carTypes = null;

	public CarTypeIndexAdapter(Context context, List<CarTypeBean> carTypes) {
		super();
		this.context = context;
		this.carTypes = carTypes;
	}
	
	@Override
	public CarTypeBean getItem(int position){
		return carTypes.get(position);
	}

	/**
	 * Replaces the backing list and tells the list view to redraw. Passing null is allowed and
	 * shows no rows.
	 */
	public void setData(List<CarTypeBean> cars) {
		carTypes = cars;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return carTypes != null ? carTypes.size() : 0;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied. Sections are used only through the two position
		// mappings below.
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top that returns the first matching row, so each call costs time
		// in proportion to the list size. If no brand has that letter, the result is -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = carTypes.get(i).getFirst_charter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			// The section is a char code, so the char compares directly. Section 66 matches a
			// first_charter starting "b" or "B".
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// first_charter must be non-empty. Its first character is returned upper-cased as its
		// char code, matching getPositionForSection.
		return Character.toUpperCase(carTypes.get(position).getFirst_charter().charAt(0));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = AdapterViewHolder.get(context, convertView,
				parent, R.layout.car_type_list_item_layout, position);
		TextView fCharterTv = holder.findView(R.id.car_type_first_charter_tv);
		TextView brandNameTv = holder.findView(R.id.car_brand_name_tv);
		ImageView brandIconIv = holder.findView(R.id.car_brand_icon_iv);

		int section = getSectionForPosition(position);
		// For the rows "A","A","B", row 0 has section 65 and maps back to 0, so its header shows.
		// Row 1 also maps to 0, so its header is hidden.
		if (position == getPositionForSection(section)) {
			fCharterTv.setVisibility(View.VISIBLE);
			fCharterTv.setText(carTypes.get(position)
					.getFirst_charter());
		} else {
			// The header must be hidden explicitly, because a recycled row may have it visible.
			fCharterTv.setVisibility(View.GONE);
		}

		brandNameTv.setText(carTypes.get(position).getBrand_name());
		ImageLoaderUtils.loadPlain(carTypes.get(position).getBrand_pic(),
				brandIconIv);
		return holder.getConvertView();
	}

}
