/*
 * Backs an expandable list of car models grouped by manufacturer. Each group is a CompanyBean and
 * its children are the entries of its getCar list. getGroupView and getChildView create plain
 * TextViews in code and reuse convertView when given one. When there are one or no companies, the
 * group header becomes a thin line and not a title. One LayoutParams instance is shared by every
 * view the adapter builds.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarTypeBean;
import com.lorvivia.zjh.bridge.CarTypeBean.CompanyBean;
import com.lorvivia.zjh.bridge.CarTypeBean.CompanyBean.CarBean;

import java.util.ArrayList;

public class CarTypeExpandableAdapter extends BaseExpandableListAdapter{
	
	private ArrayList<CarTypeBean.CompanyBean> companies;
	private Context context;
	/**
	 * Full width and content height. It is created once and set on every group, child and line
	 * view.
	 */
	private LayoutParams layoutParams;
	
	public CarTypeExpandableAdapter(Context ctx, ArrayList<CarTypeBean.CompanyBean> datas){
		companies = datas;
		context = ctx;
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public CarBean getChild(int groupPosition, int childPosition) {
		// Index ranges are not checked here. The list view only asks for positions below the
		// counts it was given.
		return companies.get(groupPosition).getCar().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child position is returned as the id. Ids are unique only within a group, which is
		// how expandable list ids work.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv;
		// New views are styled only once, on creation. Recycled views already carry the style, so
		// only their text is reset.
		if (convertView == null) {
			tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
			tv.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv.setTextColor(context.getResources().getColor(
					R.color.text_color3));
			tv.setLayoutParams(layoutParams);
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tv.setSingleLine(true);
			// Padding is in raw pixels, not dp. The larger left inset sets a child in from its
			// group title, which uses 20.
			tv.setPadding(50, 20, 0, 20);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(getChild(groupPosition, childPosition).getCar_name());
		return tv;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null company list or a company with a null car list counts as zero children, so the
		// group expands to nothing.
		if (companies == null || companies.get(groupPosition).getCar() == null) {
			return 0;
		}

		return companies.get(groupPosition).getCar().size();
	}

	@Override
	public CompanyBean getGroup(int groupPosition) {
		return companies.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (companies != null ? companies.size() : 0);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CompanyBean group = getGroup(groupPosition);
		String companyName = group.getCompany_name();
		// With a single company, a header adds nothing. A fresh colored line view is returned and
		// convertView is not used.
		if(companies.size() <= 1){
			View lineView = new View(context);
			lineView.setLayoutParams(layoutParams);
			lineView.setClickable(false);
			lineView.setBackgroundColor(context.getResources().getColor(
					R.color.line_background));
			return lineView;
		}
		TextView tv;
		if (convertView == null) {
			tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
			tv.setBackgroundColor(context.getResources().getColor(
					R.color.main_listview_group_bg));
			tv.setTextColor(context.getResources().getColor(
					R.color.text_color3));
			tv.setLayoutParams(layoutParams);
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tv.setSingleLine(true);
			tv.setPadding(20, 10, 0, 10);
		} else {
			tv = (TextView) convertView;
		}
		// The text is set to the company name, or cleared when the name is empty.
		if(!TextUtils.isEmpty(companyName)){
			tv.setText(companyName);
		} else {
			tv.setText("");
		}
		
		return tv;
	}

	@Override
	public boolean hasStableIds() {
		// Ids equal positions, so they stay valid only while the lists are not reordered.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
