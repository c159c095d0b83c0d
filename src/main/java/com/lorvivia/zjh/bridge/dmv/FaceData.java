/*
 * An int id with avatar and url strings; the id reads 0 when not set.
 */
package com.lorvivia.zjh.bridge.dmv;

public class FaceData {
    private String avatar;
    private int id;
    private String url;

    public String getAvatar() {
        return avatar;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
