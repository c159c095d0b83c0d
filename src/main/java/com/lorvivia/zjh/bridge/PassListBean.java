/*
 * Holds PassBean rows and a boxed total, which is null rather than 0 when never filled.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class PassListBean {
    private List<PassBean> rows;
    private Integer total;

    public List<PassBean> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }
}
