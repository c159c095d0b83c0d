/*
 * Maps view-type numbers to row delegates and picks the delegate for an item. getItemViewType and
 * convertItem use the same search over the same delegates, so for an unchanged item they settle on
 * the same delegate. The view type returned by the first is the one whose layout the second binds.
 * With no match, both throw IllegalArgumentException.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import androidx.collection.SparseArrayCompat;

import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;

import java.util.List;

public class ItemViewDelegateManager<T> {
    SparseArrayCompat<ItemViewDelegate<T>> mDelegates = new SparseArrayCompat<>();

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The view type is the current count, so delegates get 0, 1, 2 in order; a null delegate
        // is skipped and takes no number.
        int viewType = mDelegates.size();
        if (delegate != null) {
            mDelegates.put(viewType, delegate);
        }
        return this;
    }

    public int getItemViewType(T item, int position) {
        int delegatesCount = mDelegates.size();
        for (int i = delegatesCount - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = mDelegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convertItem(RecyclerViewHolder holder, List<T> data, int position) {
        final int count = mDelegates.size();
        // Delegates are checked here from the highest index down, as in getItemViewType, so the
        // last-registered match binds the row.
        for (int i = count - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = mDelegates.valueAt(i);
            if (delegate.isForViewType(data.get(position), position)) {
                delegate.convert(holder, data, position);
                return;
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    /**
     * Returns null for an unknown view type.
     */
    public ItemViewDelegate getDelegate(int viewType) {
        return mDelegates.get(viewType);
    }

    public int getDelegateCount() {
        return mDelegates.size();
    }

}
