/*
 * Holds a mobile string and a token string, both read-only here.
 */
package com.lorvivia.zjh.bridge.javaBean;

public class JavaWXBindBean {
    private String mobile;
    private String token;

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }
}
