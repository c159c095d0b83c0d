/*
 * Carries one managerUsername string, readable but not set here.
 */
package com.lorvivia.zjh.bridge;

public class RegisterMobileBean {
    private String managerUsername;

    public String getManagerUsername() {
        return managerUsername;
    }
}
