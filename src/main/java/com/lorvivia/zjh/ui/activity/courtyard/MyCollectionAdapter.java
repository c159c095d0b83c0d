/*
 * Binds goods rows to a RecyclerView list, showing image, name, price and a status label, with a
 * per-row checkbox for a multi-select mode. Selection lives in a list of goods ids rather than in
 * the views: each bind checks the row's box when its goods id is in that list, so a reused holder
 * shows the right state. Callers change the selection through getSelectedIds and show or hide the
 * checkbox column with setSelectMode.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommodityListBean;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class MyCollectionAdapter extends AbstractRecyclerViewAdapter<CommodityListBean.RowsBean> {
    public static final String LOG_TAG = "MyCollectionAdapter";
    private LayoutInflater inflater;

    /**
     * Returns the same list object the adapter reads while binding, so the caller's adds and
     * removes decide which rows show as checked on their next bind.
     */
    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Goods ids of the selected rows; starts empty and is only read inside this class.
     */
    private List<Integer> selectedIds;

    /**
     * False until setSelectMode is called, so checkboxes start hidden.
     */
    private boolean selectMode;

    public MyCollectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        selectedIds = new LinkedList<>();
    }

    @Override
    public void onBindItem(SimpleViewHolder holder, int position, CommodityListBean.RowsBean item) {
        LogUtils.debug(LOG_TAG, LogUtils.getCallerMethodName() + " position = " + position + " goods id = " + item.getGoods_id());
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Both branches set the box because holders are reused; without the else a recycled row
        // could keep a previous item's check.
        if (selectedIds.contains(item.getGoods_id())) {
            itemViewHolder.mCheckbox.setChecked(true);
        } else {
            itemViewHolder.mCheckbox.setChecked(false);
        }

        ImageLoaderUtils.loadWithPlaceholder(item.getGoods_image(), itemViewHolder.mCommodityImg, R.drawable.ic_the_default_nor);
        itemViewHolder.mTvName.setText(item.getGoods_name());
        itemViewHolder.mTvPrice.setText(inflater.getContext().getString(R.string.price_with_sign, item.getGoods_now_price()));
        // Status 2 shows the label on a gray #e5e5e5 background; any other value hides the label
        // and restores white, so a reused row does not keep the gray.
        if (item.getGoods_status() == 2) {
            itemViewHolder.mTvStatus.setVisibility(View.VISIBLE);
            itemViewHolder.mItemLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
        } else {
            itemViewHolder.mTvStatus.setVisibility(View.GONE);
            itemViewHolder.mItemLayout.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.white));
        }
        itemViewHolder.mCheckbox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the flag; rows already on screen keep their checkbox visibility until they are
     * bound again.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_my_collection, parent, false);
        return new ItemViewHolder(view);
    }

    static class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.list_item_layout)
        RelativeLayout mItemLayout;

        @BindView(R.id.checkbox)
        SmoothCheckBox mCheckbox;

        @BindView(R.id.commodity_info_layout)
        RelativeLayout mCommodityInfoLayout;

        @BindView(R.id.commodity_img)
        ImageView mCommodityImg;

        @BindView(R.id.tv_name)
        TextView mTvName;

        @BindView(R.id.tv_price)
        TextView mTvPrice;

        @BindView(R.id.tv_status)
        TextView mTvStatus;


        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
