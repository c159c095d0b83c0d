/*
 * Starts a Ping++ payment for the given activity by passing the charge string straight to
 * Pingpp.createPayment.
 */
package com.lorvivia.zjh.utils;

import android.app.Activity;

import com.pingplusplus.android.Pingpp;

/**
 * 功能：用于调用 ping++ 支付功能
 */
public class PingppPayment {

    public static void startPayment(Activity activity, String charge) {
        Pingpp.createPayment(activity, charge);
    }
}
