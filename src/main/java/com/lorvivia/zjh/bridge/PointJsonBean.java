/*
 * Read-only pair of a keyEvent string and an order string.
 */
package com.lorvivia.zjh.bridge;

public class PointJsonBean {
    private String keyEvent;
    private String order;

    public String getKeyEvent() {
        return keyEvent;
    }

    public String getOrder() {
        return order;
    }
}
