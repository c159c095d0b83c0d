/*
 * Version data with a description. upgrade, url, version and versionCode are public; url and
 * version have no getter.
 */
package com.lorvivia.zjh.bridge;

public class UpdateJsonBean {
    private String description;
    public int upgrade;
    public String url;
    public String version;
    public int versionCode;

    public String getDescription() {
        return description;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
