/*
 * Adapter for the coupon goods grid, where each cell shows the goods image, name, current price
 * and struck-through market price. Image height is computed from the screen width so two tiles fit
 * per row at a fixed aspect ratio. Tapping the image opens CommodityDetailWebActivity for that
 * goods id, started for a result with request code 152 on the hosting activity. Holders are
 * created once and refilled on each bind.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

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
import com.lorvivia.zjh.bridge.CouponGoodsList;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

public class CouponGoodsListAdapter extends AbstractRecyclerViewAdapter<CouponGoodsList.GoodsInfoBean> {

    private LayoutInflater inflater;
    private BaseActivity activity;

    public CouponGoodsListAdapter(BaseActivity activity) {
        // Starts with no items; CouponGoodsActivity supplies them through setItems.
        super(null);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public void onBindItem(SimpleViewHolder holder, int position, final CouponGoodsList.GoodsInfoBean item) {
        if (holder instanceof ItemViewHolder) {
            final CouponGoodsList.GoodsInfoBean item1 = items.get(position);
            final ItemViewHolder itemView = (ItemViewHolder) holder;

            itemView.mSummary.setText(item1.getGoods_name());
            ViewGroup.LayoutParams params = itemView.mCommodityImg.getLayoutParams();
            // Takes half the screen width less 15dp, then divides by 1.07 so each tile is slightly
            // wider than tall. On a 1080px screen at density 3 this gives (1080 - 45) / 2 / 1.07,
            // about 483px.
            params.height = (int) ((DensityUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 15)) / 2 / 1.07);
            itemView.mCommodityImg.setLayoutParams(params);
            ImageLoaderUtils.loadWithPlaceholder(item1.getGoods_image(), itemView.mCommodityImg, R.drawable.bg_default_good);
            itemView.mCommodityImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(inflater.getContext(), CommodityDetailWebActivity.class);
                    // The goods id is appended as the last path segment, and the collected flag is
                    // passed as "is_collect".
                    intent.putExtra("extra_url", "https://webapp.shop-portal.example/wuye/store/storeInfo/" + item.getGoods_id());
                    intent.putExtra("is_collect", item.getIs_collect());
                    ((BaseActivity) inflater.getContext()).startActivityForResult(intent, 152);
                }
            });
            itemView.mCurrentPrice.setText(inflater.getContext().getString(R.string.money_number, item1.getGoods_now_price()));
            itemView.mMarketPrice.setText(inflater.getContext().getString(R.string.market_price, item1.getGoods_unit_price()));

            // Stores the position on the cell view as its tag.
            itemView.itemView.setTag(position);
        }
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = inflater.inflate(R.layout.listitem_commodity_summary, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(itemLayout);
        // Set once per holder because the paint flag stays on the TextView across rebinds; the OR
        // keeps the flags already set.
        holder.mMarketPrice.getPaint().setFlags(holder.mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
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

        /**
         * ButterKnife.bind fills the four fields through the matching binding class, so the views
         * are ready before onBindItem touches them.
         */
        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
