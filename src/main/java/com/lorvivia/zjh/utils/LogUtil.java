package com.lorvivia.zjh.utils;

import android.util.Log;

/**
 * ZjhLogger under the name that files of other versions use; its switch governs these too.
 */
public class LogUtil extends ZjhLogger {

    private static final String TAG = "LogUtil";

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void e(String message) {
        error(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        error(TAG, message + "\n" + Log.getStackTraceString(throwable));
    }
}
