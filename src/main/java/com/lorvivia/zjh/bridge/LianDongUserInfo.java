/*
 * Read-only pair of a position string and a userId string.
 */
package com.lorvivia.zjh.bridge;

public class LianDongUserInfo {
    private String position;
    private String userId;

    public String getPosition() {
        return position;
    }

    public String getUserId() {
        return userId;
    }
}
