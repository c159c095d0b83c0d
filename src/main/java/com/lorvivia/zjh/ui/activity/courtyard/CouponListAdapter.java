/*
 * Shows coupons as rows in a RecyclerView and tracks which row is ticked. CouponListFragment
 * creates it with a mode equal to its page index and fills it with setItems. On each bind, the
 * bean's type picks how the price is shown, and use_type with useable_scope picks the usage label.
 * In mode 0 the row's checkbox mirrors checkedStates. The fragment rewrites that map on each item
 * tap and reads it back when the user confirms.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CouponsListBean;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.math.BigDecimal;
import java.util.HashMap;

public class CouponListAdapter extends AbstractRecyclerViewAdapter<CouponsListBean.AbleUseInfoBean> {
	private LayoutInflater inflater;
	/**
	 * Mode 0 shows checkboxes driven by checkedStates and hides coupon_unuser_img. Mode 1 hides
	 * the checkbox and shows that image.
	 */
	private int mode = 0;

	/**
	 * Keyed by adapter position rather than by coupon. Positions never tapped have no entry at
	 * all.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<>();

	public CouponListAdapter(Context context, int mode) {
		super(null);
		this.inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	/**
	 * Returns the live map, not a copy, so the fragment's clear and put calls change what the next
	 * bind shows.
	 */
	public HashMap<Integer, Boolean> getCheckedStates() {
		return this.checkedStates;
	}

	@Override
	public void onBindItem(SimpleViewHolder viewHolder, int position, CouponsListBean.AbleUseInfoBean item) {
		if (viewHolder instanceof ItemViewHolder) {
			// The bean for the image, price, title and explanation is read from items by position.
			// Type, use_type and scope come from the item argument.
			CouponsListBean.AbleUseInfoBean listBean = this.items.get(position);
			String url = listBean.getThumb_pic();
			ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
			ImageLoaderUtils.loadWithPlaceholder(url, itemViewHolder.icon, R.drawable.ic_logo_moren);
			int type = item.getType();
			if (type == 3) { //打折卷
				int discount = listBean.getDiscount();
				itemViewHolder.price.setText(inflater.getContext().getString(R.string.discount, discount));
			} else {  //金额卷
				float amount = listBean.getAmount();
				// new BigDecimal(float) keeps the float's exact binary value. For example, 9.999f
				// is 9.99899959… and rounds HALF_UP at two places to 10.00, which is then turned
				// back into a float for the format string.
				BigDecimal b = new BigDecimal(amount);
				float rounded = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				itemViewHolder.price.setText(inflater.getContext().getString(R.string.express_price, rounded));
			}
			// Set on every bind, because a recycled holder may still carry the visibility from a
			// previous row.
			itemViewHolder.imageView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);

			// The label needs use_type 1 or 2 with scope 0 to 3. Any other combination leaves id
			// at 0 and the label empty.
			int id = 0;
			if (item.getUse_type() == 1) {
				int useable_scope = item.getUseable_scope();
				if (useable_scope == 0) {
					id = R.string.all_commodity;
				} else if (useable_scope == 1) {
					id = R.string.specified_commodity;
				} else if (useable_scope == 2) {
					id = R.string.all_service;
				} else if (useable_scope == 3) {
					id = R.string.specified_service;
				}
			} else if (item.getUse_type() == 2) {
				int useable_scope = item.getUseable_scope();
				if (useable_scope == 0) {
					id = R.string.all_commodity_offline;
				} else if (useable_scope == 1) {
					id = R.string.specified_commodity_offline;
				} else if (useable_scope == 2) {
					id = R.string.all_service_offline;
				} else if (useable_scope == 3) {
					id = R.string.specified_service_offline;
				}
			}
			// Android resource ids are never 0, so 0 safely means that no label matched.
			itemViewHolder.type.setText(id != 0 ? inflater.getContext().getString(id) : "");
			itemViewHolder.name.setText(String.valueOf(listBean.getTitle()));
			itemViewHolder.exchangeExplain.setText(listBean.getExchange_explain());
			viewHolder.itemView.setTag(position);
			if (mode == 0) {
				boolean res = false;
				// Unboxing a missing entry would throw, so a null from the map is treated as
				// unchecked.
				Boolean checked = checkedStates.get(position);
				if (checked != null) {
					res = checked;
				}
				itemViewHolder.checkBox.setChecked(res);
			} else if (mode == 1) {
				itemViewHolder.checkBox.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// Every view type inflates the same row layout. ItemViewHolder's constructor binds its
		// fields before the holder is returned.
		View view = inflater.inflate(R.layout.listitem_coupon_list_nouse, parent, false);
		return new ItemViewHolder(view);
	}

	public static class ItemViewHolder extends SimpleViewHolder {
		@BindView(R.id.icon)
		RoundImageView icon;

		@BindView(R.id.price)
		TextView price;

		@BindView(R.id.name)
		TextView name;

		@BindView(R.id.type)
		TextView type;

		@BindView(R.id.exchange_explain)
		TextView exchangeExplain;

		@BindView(R.id.time)
		TextView time;

		@BindView(R.id.coupon_unuser_img)
		ImageView imageView;

		@BindView(R.id.checkbox)
		SmoothCheckBox checkBox;

		ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}
}
