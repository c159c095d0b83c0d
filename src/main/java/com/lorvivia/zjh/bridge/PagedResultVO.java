/*
 * Generic holder of one records list, typed by its type parameter. getRecords returns null when
 * the list was never filled.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class PagedResultVO<T> {
    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}
