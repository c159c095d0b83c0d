/*
 * Holds a rows list of DynamicItemBean entries, which is null when never filled.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class DynamicListBean {
    private List<DynamicItemBean> rows;

    public List<DynamicItemBean> getRows() {
        return rows;
    }
}
