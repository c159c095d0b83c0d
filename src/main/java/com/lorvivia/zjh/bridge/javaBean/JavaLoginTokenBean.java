/*
 * Login result holding a token, account and contact details, a password-set flag and a tenant
 * list, each filled through its setter and returned as stored.
 */
package com.lorvivia.zjh.bridge.javaBean;

import java.util.List;

public class JavaLoginTokenBean {

    private String token;
    /**
     * Primitive flag, so it reads false whenever it was never set.
     */
    private boolean hasSetPassword;
    private String account;
    private String mobile;
    private String email;
    /**
     * Stored by reference: setTenants keeps the caller's list and getTenants returns that same
     * list, so a change made through either side shows on the other; it is null until set.
     */
    private List<JavaListTenantsBean> tenants;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isHasSetPassword() {
        return hasSetPassword;
    }

    public void setHasSetPassword(boolean hasSetPassword) {
        this.hasSetPassword = hasSetPassword;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<JavaListTenantsBean> getTenants() {
        return tenants;
    }

    public void setTenants(List<JavaListTenantsBean> tenants) {
        this.tenants = tenants;
    }

}
