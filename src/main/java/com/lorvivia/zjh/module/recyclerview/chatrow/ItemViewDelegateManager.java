package com.lorvivia.zjh.module.recyclerview.chatrow;

import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;

import java.util.List;

/**
 * Holds the delegates keyed by view type, assigned in registration order.
 */
public class ItemViewDelegateManager<T> {
    a.d.h<ItemViewDelegate<T>> mDelegates = new a.d.h<>();

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        int viewType = mDelegates.n();
        // A null delegate is not stored, so the next delegate gets the same view type.
        if (delegate != null) {
            mDelegates.l(viewType, delegate);
        }
        return this;
    }

    public int getItemViewType(T item, int position) {
        int delegatesCount = mDelegates.n();
        // Delegates are checked from the highest index down, so the last-registered match decides
        // the view type.
        for (int i = delegatesCount - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = mDelegates.o(i);
            if (delegate.isForViewType(item, position)) {
                return mDelegates.k(i);
            }
        }
        // Every item must match some delegate, otherwise this throws.
        throw new IllegalArgumentException(
                "No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convertItem(RecyclerViewHolder holder, List<T> data, int position) {
        final int count = mDelegates.n();
        // Delegates are checked here from index 0 up, and the first match binds the row.
        for (int i = 0; i < count; i++) {
            ItemViewDelegate<T> delegate = mDelegates.o(i);
            if (delegate.isForViewType(data.get(position), position)) {
                delegate.convert(holder, data, position);
                return;
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate getDelegate(int viewType) {
        return mDelegates.f(viewType);
    }

    public int getDelegateCount() {
        return mDelegates.n();
    }

}
