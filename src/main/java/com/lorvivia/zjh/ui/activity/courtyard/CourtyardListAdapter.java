/*
 * Shows commodity rows with name, image, current price and a struck-through market price. Tapping
 * a row's image opens CommodityDetailWebActivity for that good, started for a result from the
 * hosting activity. Holders are created with the strike-through flag already set, and onBindItem
 * fills in the data for each position.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommodityListBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

public class CourtyardListAdapter extends AbstractRecyclerViewAdapter<CommodityListBean.RowsBean> {
	private LayoutInflater inflater;

	public CourtyardListAdapter(Context context) {
		super(null);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void onBindItem(SimpleViewHolder viewHolder, int position, CommodityListBean.RowsBean item) {
		if (viewHolder instanceof ItemViewHolder) {
			// The row data is read from items by position. The click handler below uses the item
			// argument for the goods id and collect flag.
			final CommodityListBean.RowsBean rowsBean = items.get(position);
			ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
			itemViewHolder.mSummary.setText(rowsBean.getGoods_name());
			ImageLoaderUtils.loadWithPlaceholder(rowsBean.getGoods_image(), itemViewHolder.mCommodityImg, R.drawable.bg_default_good);
			// A new listener is set on every bind, so a recycled row never opens the good it
			// showed before.
			itemViewHolder.mCommodityImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail intent carries a URL built from the goods id and the is_collect
					// flag. The context given to the constructor must be a BaseActivity for the
					// cast that starts it, and the result arrives with request code 152.
					Intent intent = new Intent(inflater.getContext(), CommodityDetailWebActivity.class);
					intent.putExtra("extra_url", "https://webapp.shop.example/wuye/store/storeInfo/" + item.getGoods_id());
					intent.putExtra("is_collect", item.getIs_collect());
					((BaseActivity) inflater.getContext()).startActivityForResult(intent, 152);
				}
			});
			itemViewHolder.mCurrentPrice.setText(String.valueOf(rowsBean.getGoods_now_price()));
			itemViewHolder.mMarketPrice.setText(inflater.getContext().getString(R.string.market_price, rowsBean.getGoods_unit_price()));
			// The tag stores the bound position on the row view.
			viewHolder.itemView.setTag(position);
		}
	}

	@Override
	public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.listitem_commodity_summary, parent, false);
		ItemViewHolder holder = new ItemViewHolder(view);
		// The flag is ORed into the existing paint flags so other flags survive. It is set once
		// per holder, and since every row shows a market price, reused holders keep it.
		holder.mMarketPrice.getPaint().setFlags(holder.mMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return holder;
	}

	static class ItemViewHolder extends SimpleViewHolder {
		@BindView(R.id.commodity_img)
		ImageView mCommodityImg;
		@BindView(R.id.summary)
		TextView mSummary;
		@BindView(R.id.current_price)
		TextView mCurrentPrice;
		@BindView(R.id.market_price)
		TextView mMarketPrice;

		ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}
}
