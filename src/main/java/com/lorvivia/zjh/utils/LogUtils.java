package com.lorvivia.zjh.utils;

/**
 * ZjhLogger under the name that files of other versions use; its switch governs these too.
 */
public class LogUtils extends ZjhLogger {

    public static void log(String tag, String message) {
        debug(tag, message);
    }
}
