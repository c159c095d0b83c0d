/*
 * Holds a user's verification state as a nullable Integer and the real name, with plain getters
 * and setters and no checks on either value.
 */
package com.lorvivia.zjh.bridge;

public class PropertyVerifyBean {
    private Integer user_identity;//认证状态
    private String user_truename;//真实姓名

    public Integer getUser_identity() {
        return user_identity;
    }

    public String getUser_truename() {
        return user_truename;
    }

    public void setUser_identity(Integer user_identity) {
        this.user_identity = user_identity;
    }

    public void setUser_truename(String user_truename) {
        this.user_truename = user_truename;
    }
}
