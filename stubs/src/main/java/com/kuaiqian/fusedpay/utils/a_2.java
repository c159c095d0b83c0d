// Stand-in for the Kuaiqian fused-pay SDK's payment state, under the name the app calls it by:
// a().e() is the class name of the activity that started the last payment (its results go there).
package com.kuaiqian.fusedpay.utils;

public class a_2 {

    private static final a_2 instance = new a_2();

    private String callbackClassName;

    public static a_2 a() {
        return instance;
    }

    /** The class name of the activity that started the last payment; null before any. */
    public String e() {
        return callbackClassName;
    }

    public void setCallbackClassName(String callbackClassName) {
        this.callbackClassName = callbackClassName;
    }
}
