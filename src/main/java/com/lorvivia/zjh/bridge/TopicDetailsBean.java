/*
 * A page of PointDetailsBean rows with a total count, kept separately from the list's size.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class TopicDetailsBean {
    private List<PointDetailsBean> rows;
    private int total;

    public List<PointDetailsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
