/*
 * Adds one footer row after the wrapped adapter's rows, but only once a footer view is set; with
 * 10 inner items the count becomes 11 and position 10 is the footer.
 */
package com.lorvivia.zjh.module.recyclerview.model;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter and adds a footer row after its rows. Each time the footer is bound (scrolled
 * into view) the load-more listener, if one is set, is asked for the next page.
 */
public class LoadMoreWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type reserved for the footer, kept near the top of the int range, away from the inner
     * adapter's types.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mFooterView;
    private LoadMoreListener mLoadMoreListener;

    public LoadMoreWrapperAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addFooterView(View footerView) {
        mFooterView = footerView;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    private boolean isFooterPosition(int position) {
        return mFooterView != null && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // The same footer view backs the footer's holder each time one is created.
            return new RecyclerViewHolder(mFooterView);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            // Each bind of the footer, including a rebind after scrolling away and back, calls the
            // listener again; without a listener the footer is just shown.
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (mFooterView != null ? 1 : 0);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
