/*
 * One row type: its layout id, a test for which items it handles, and how it binds them.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;

import java.util.List;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RecyclerViewHolder holder, List<T> datas, int position);
}
