/*
 * Holds a qrCode string and a tempPwd string, both read-only here.
 */
package com.lorvivia.zjh.bridge.dmv;

public class VisitorPwdBean {
    private String qrCode;
    private String tempPwd;

    public String getQrCode() {
        return qrCode;
    }

    public String getTempPwd() {
        return tempPwd;
    }
}
