/*
 * A page of VillageNoticeBean rows with a total count, kept separately from the list's size.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class VillageNoticeListBean {
    private List<VillageNoticeBean> rows;
    private int total;

    public List<VillageNoticeBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
