/*
 * Renders a list of logistics tracking rows as a vertical timeline. Each row shows an
 * accept-station text and a time next to a circle, with connector views above and below it. The
 * first row hides its top connector and the last row drops its bottom connector and is drawn in
 * blue with a different circle drawable. Holders are recycled, so every branch sets every property
 * it touches.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LogisticsDetailsBean;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;

import java.util.List;

public class LogisticsDetailsAdapter extends AbstractRecyclerViewAdapter<LogisticsDetailsBean.RowsBean> {

    private LayoutInflater inflater;

    /**
     * The list passed in is kept as the adapter's items, and onBindItem indexes into it directly
     * by position.
     */
    public LogisticsDetailsAdapter(Context context, List<LogisticsDetailsBean.RowsBean> items) {
        super(items);
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindItem(SimpleViewHolder holder, int position, LogisticsDetailsBean.RowsBean item) {
        LogisticsDetailsBean.RowsBean row = items.get(position);
        ItemViewHolder vh = (ItemViewHolder) holder;

        // INVISIBLE keeps the top connector's space so row 0 lines up with the others. With three
        // rows, row 0 has no top line, row 1 has both lines, and row 2 has no bottom line.
        if(position == 0){
            vh.mViewTop.setVisibility(View.INVISIBLE);
        }else{
            vh.mViewTop.setVisibility(View.VISIBLE);
        }

        // With a single row, position 0 is also the last position, so both connector rules apply
        // to it.
        if(position == items.size()-1){
            // GONE removes the space of the bottom connector, unlike the INVISIBLE top one.
            vh.mViewBottom.setVisibility(View.GONE);
            vh.mImgItemNowCircle.setImageResource(R.drawable.shape_round_blue_13dp);
            vh.mTvItemProgress.setTextColor(inflater.getContext().getResources().getColor(R.color.blue));
            vh.mTvItemTime.setTextColor(inflater.getContext().getResources().getColor(R.color.blue));
        }else {
            vh.mViewBottom.setVisibility(View.VISIBLE);
            vh.mImgItemNowCircle.setImageResource(R.drawable.shape_round_grey_11dp);
            vh.mTvItemProgress.setTextColor(Color.parseColor("#333333"));
            vh.mTvItemTime.setTextColor(Color.parseColor("#666666"));
        }
        vh.mTvItemProgress.setText(row.getAcceptStation());

        vh.mTvItemTime.setText(row.getAcceptTime());
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.listitem_logistics_details, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Fields are filled by the generated binding when the constructor calls ButterKnife.bind.
     */
    static class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.view_top)
        View mViewTop;
        @BindView(R.id.img_item_now_circle)
        ImageView mImgItemNowCircle;
        @BindView(R.id.layout_view)
        LinearLayout mLayoutView;
        @BindView(R.id.view_bottom)
        View mViewBottom;
        @BindView(R.id.tv_item_progress)
        TextView mTvItemProgress;
        @BindView(R.id.tv_item_time)
        TextView mTvItemTime;
        @BindView(R.id.relative)
        RelativeLayout mRelative;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
