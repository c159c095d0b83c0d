/*
 * Holds two boolean account-check outcomes, registered and password set; both read false until
 * set, so an unset result looks negative.
 */
package com.lorvivia.zjh.bridge.javaBean;

public class JavaCheckAccountBean {
    private boolean registerRes;
    private boolean setPasswordRes;

    public boolean isRegisterRes() {
        return registerRes;
    }

    public boolean isSetPasswordRes() {
        return setPasswordRes;
    }

    public void setRegisterRes(boolean registerRes) {
        this.registerRes = registerRes;
    }

    public void setSetPasswordRes(boolean setPasswordRes) {
        this.setPasswordRes = setPasswordRes;
    }
}
