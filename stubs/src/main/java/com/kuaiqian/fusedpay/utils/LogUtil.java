// Stand-in for the Kuaiqian fused-pay SDK's logger: writes to Android's log.
package com.kuaiqian.fusedpay.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "FusedPay";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
