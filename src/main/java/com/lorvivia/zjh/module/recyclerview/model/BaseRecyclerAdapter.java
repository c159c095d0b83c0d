/*
 * Turns the multi-type adapter into a single-layout one by registering one delegate that accepts
 * every item and forwards binding to the subclass's convert.
 */
package com.lorvivia.zjh.module.recyclerview.model;

import android.content.Context;

import com.lorvivia.zjh.module.recyclerview.chatrow.ItemViewDelegate;

import java.util.List;

/**
 * Adapter with a single row layout: subclasses bind each row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Returning true for every item makes this delegate the one used for all rows, as
                // it is the only one this constructor adds.
                return true;
            }

            @Override
            public void convert(RecyclerViewHolder holder, List<T> data, int position) {
                BaseRecyclerAdapter.this.convert(holder, data, position);
            }
        });
    }

    public abstract void convert(RecyclerViewHolder holder, List<T> data, int position);
}
