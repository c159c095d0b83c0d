/*
 * Pairs a file URL string with a package version string, each behind a plain getter and setter;
 * the version is plain text, so any comparison or ordering of versions is left to callers.
 */
package com.lorvivia.zjh.bridge;

public class H5OffLineBean {
    private String fileUrl;
    private String packageVersion;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }
}
