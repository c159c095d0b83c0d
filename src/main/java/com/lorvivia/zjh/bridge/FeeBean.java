/*
 * Fee holder in which amount, htid and month have getters only, while address and status are
 * public and set directly.
 */
package com.lorvivia.zjh.bridge;

public class FeeBean {
    private String amount;
    private long htid;
    private String month;
    public String address;
    public int status;

    public String getAmount() {
        return amount;
    }

    public long getHtid() {
        return htid;
    }

    public String getMonth() {
        return month;
    }
}
