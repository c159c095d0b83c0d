/*
 * Read-only holder of a single order_no string, which is null when never filled.
 */
package com.lorvivia.zjh.bridge;

public class PayBean {
    private String order_no;

    public String getOrder_no() {
        return order_no;
    }
}
