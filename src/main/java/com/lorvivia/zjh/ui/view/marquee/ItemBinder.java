package com.lorvivia.zjh.ui.view.marquee;

import android.view.View;

/**
 * Fills one item view of type V from a single data element E.
 */
public interface ItemBinder<V extends View, E> {
    /**
     * bind item
     *
     * @param v        item View
     * @param data     item data
     * @param position item position
     */
    void bindItem(V v, E data, int position);
}
