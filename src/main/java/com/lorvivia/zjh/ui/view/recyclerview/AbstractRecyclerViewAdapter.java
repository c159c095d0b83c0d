/*
 * Base RecyclerView adapter that orders positions as headers, then data items, then footers. It
 * fixes item count, view types, holder creation and binding, so subclasses supply only
 * onCreateItemViewHolder and onBindItem. Header and footer views are stored in SparseArrays keyed
 * by view type and are counted only while their enabled flag is set. Footer holders show a load
 * message chosen by footState. On grid layouts, headers and footers take the full row, and on
 * staggered grids they are marked full span when attached.
 */
package com.lorvivia.zjh.ui.view.recyclerview;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;

import java.util.List;

public abstract class AbstractRecyclerViewAdapter<T> extends RecyclerView.Adapter<SimpleViewHolder> {
    protected List<T> items;
    /**
     * A value outside 0..2 matches no case in onBindViewHolder, so the footer keeps the text it
     * last showed.
     */
    private int footState = 0;//0：上拉加载更多 1：正在加载... 2：没有更多了
    /**
     * Keys serve as view types, and getItemViewType reads them by index with keyAt, so key order
     * sets the order of the rows.
     */
    private SparseArray<View> headerViews = new SparseArray<View>(0);
    private SparseArray<View> footerViews = new SparseArray<View>(0);
    private boolean headerEnabled = false;
    private boolean footerEnabled = false;

    /**
     * Headers and footers fill the whole row; with spanCount 3, a footer gets 3 and a data item
     * gets 1.
     */
    private int getSpanSize(int spanCount, int position) {
        boolean isHeaderOrFooter = isHeaderPosition(position) || isFooterPosition(position);
        return isHeaderOrFooter ? spanCount : 1;
    }


    /**
     * Appends after the existing data and animates the range. With 2 headers and 5 items, adding 3
     * inserts at position 7 for 3 items. When no list exists yet, the caller's list itself is
     * adopted. A null argument ends in NullPointerException.
     */
    public void addItems(List<T> items) {
        int insertIndex = getHeaderCount();
        if (this.items == null) {
            this.items = items;
        } else {
            insertIndex += this.items.size();
            this.items.addAll(items);
        }

        //注意：  notifyDataSetChanged();不会显示添加动画。
        notifyItemRangeInserted(insertIndex, items.size());
    }

    public void addFooterView(View footerView) {
        if (footerView == null) {
            throw new NullPointerException("footerView is null");
        }
        // Footer keys double as view types: 200000 plus the stored footer count, e.g. 200000,
        // then 200001. Data view types must stay clear of these values.
        footerViews.put(200000 + footerViews.size(), footerView);
        // The new footer is the last position: 1 header, 4 items and now 2 footers gives position
        // 6. While footers are disabled the footer is not counted, so nothing is announced.
        if (isFooterEnabled()) {
            notifyItemInserted(getHeaderCount() + getDataCount() + getFooterCount() - 1);
        }
    }

    /**
     * Rebinds every row so the footer picks up the text for the new state.
     */
    public void setFootState(int footState) {
        this.footState = footState;
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here, so footers already stored appear only at the next data change
     * notification.
     */
    public void enableFooter() {
        this.footerEnabled = true;
    }

    public int getFooterCount() {
        return isFooterEnabled() ? footerViews.size() : 0;
    }

    public int getHeaderCount() {
        return isHeaderEnabled() ? headerViews.size() : 0;
    }

    @Override
    public final int getItemCount() {
        return getDataCount() + getHeaderCount() + getFooterCount();
    }

    /**
     * Header positions index header keys directly, while footer positions subtract headers and
     * data first; with 1 header and 3 items, position 4 gives footerViews.keyAt(0), which is
     * 200000.
     */
    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            //此处要使用keyAt。因为Footer的key设置的是200000+i
            return footerViews.keyAt(position - getHeaderCount() - getDataCount());
        } else {
            // The adapter position is passed on unshifted, still including the header offset.
            return getDataItemViewType(position);
        }
    }


    /**
     * Expects a data index, not an adapter position; onBindViewHolder subtracts the header count
     * before calling.
     */
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the base adapter's type of 0 unless overridden, and an override must avoid the
     * header and footer keys.
     */
    public int getDataItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public List<T> getItems() {
        return items;
    }


    public int getFootState() {
        return footState;

    }


    public boolean isFooterPosition(int position) {
        return isFooterEnabled() && isInFooterRange(position);
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once, when the adapter attaches, so one set later gets no
        // span lookup.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            ((GridLayoutManager) lm).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The span count is read on each lookup, so later changes to it are followed.
                    return AbstractRecyclerViewAdapter.this.getSpanSize(((GridLayoutManager) lm).getSpanCount(), position);
                }
            });
        }

    }

    /**
     * There is no upper bound, so every position at or past the end of the data counts as footer
     * range.
     */
    public boolean isInFooterRange(int position) {
        return position >= (getDataCount() + getHeaderCount());
    }


    public boolean isHeaderPosition(int position) {
        return isHeaderEnabled() && isInHeaderRange(position);
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public boolean isInHeaderRange(int position) {
        // getHeaderCount is 0 while headers are disabled, so no position is in range then.
        return position < getHeaderCount();
    }

    public abstract void onBindItem(SimpleViewHolder holder, int position, T item);

    @Override
    public final void onBindViewHolder(SimpleViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // header views are bound by their owner
        } else if (isFooterPosition(position)) {
            // The cast relies on onCreateViewHolder having built a FootViewHolder for each footer
            // view type.
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (footState) {
                case 0:

                    footViewHolder.mFootViewItemTv.setText("上拉加载更多...");
                    footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:

                    footViewHolder.mFootViewItemTv.setText("正在加载...");
                    footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:

                    // A String tag on the footer's item view replaces the default end message; a
                    // tag of another type would fail this cast.
                    String loadMsg = (String) footViewHolder.itemView.getTag();
                    if (TextUtils.isEmpty(loadMsg)) {
                        loadMsg = "没有更多了.";
                    }
                    footViewHolder.mFootViewItemTv.setText(loadMsg);
                    footViewHolder.mProgressBar.setVisibility(View.GONE);
                    break;

            }
        } else {
            // Turns the adapter position into a data index; position 3 with 2 headers binds item
            // 1.
            onBindItem(holder, position, getItem(position - getHeaderCount()));
        }
    }

    public abstract SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public final SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header keys are checked before footer keys, and a data view type equal to a stored key
        // gets that header or footer view.
        if (isHeaderEnabled() && headerViews.get(viewType) != null) {
            return new SimpleViewHolder(headerViews.get(viewType));
        } else if (isFooterEnabled() && footerViews.get(viewType) != null) {
            return new FootViewHolder(footerViews.get(viewType));
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(SimpleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The layout position decides whether this holder is a header or footer before it is set
        // to full span.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    public void removeItem(int index) {
        // A null list or an index outside 0..size-1 does nothing; index 5 on 5 items is ignored.
        if (items != null && index >= 0 && index <= items.size() - 1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * 重新设置数据，会触发重新绘制不带任何动画。
     */
    public void setItems(List<T> items) {
        // The list reference is stored without copying, so later addItems and removeItem calls
        // change the caller's list.
        this.items = items;
        notifyDataSetChanged();
    }

    public AbstractRecyclerViewAdapter(List<T> items) {
        this.items = items;
    }

    public AbstractRecyclerViewAdapter() {
    }

    /**
     * The footer view must contain progressBar and foot_view_item_tv, or the binding in the
     * constructor throws.
     */
    static class FootViewHolder extends SimpleViewHolder {
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;
        @BindView(R.id.foot_view_item_tv)
        TextView mFootViewItemTv;

        FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
