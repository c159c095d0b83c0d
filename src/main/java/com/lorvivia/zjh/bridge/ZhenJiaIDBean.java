/*
 * Carries one org_id string, readable but not set here.
 */
package com.lorvivia.zjh.bridge;

public class ZhenJiaIDBean {
    private String org_id;

    public String getOrg_id() {
        return org_id;
    }
}
