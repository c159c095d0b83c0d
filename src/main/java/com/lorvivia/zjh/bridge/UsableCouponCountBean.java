/*
 * An int ableUnm count with a couponsIds string, both read-only here.
 */
package com.lorvivia.zjh.bridge;

public class UsableCouponCountBean {
    private int ableUnm;
    private String couponsIds;

    public int getAbleUnm() {
        return ableUnm;
    }

    public String getCouponsIds() {
        return couponsIds;
    }
}
