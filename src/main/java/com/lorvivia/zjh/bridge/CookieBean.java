/*
 * Mutable holder for one HTTP cookie's attributes. Every field has a getter and a setter, so code
 * can fill the cookie one attribute at a time and read each attribute back.
 */
package com.lorvivia.zjh.bridge;

public class CookieBean {
    private String domain;
    /**
     * Reads 0 when never set, and nothing here checks it against the current time.
     */
    private long expiresAt;
    private String name;
    private String path;
    private String value;
    /**
     * The four flags start as false, so an unset bean describes a cookie that is not host-only,
     * not HTTP-only, not persistent and not secure.
     */
    private boolean hostOnly;
    private boolean httpOnly;
    private boolean persistent;
    private boolean secure;

    public String getDomain() {
        return domain;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getValue() {
        return value;
    }

    public boolean isHostOnly() {
        return hostOnly;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setHostOnly(boolean hostOnly) {
        this.hostOnly = hostOnly;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
