/*
 * Exposes the platform file separator as a constant that is read once, when the interface is
 * initialised.
 */
package com.lorvivia.zjh.utils.zip.bytes;

/**
 * Holds the platform file separator.
 */
public interface SystemSeparators {

    String separator = resolveSeparator();
    
    static String resolveSeparator() {
        System.getProperty("file.encoding");
        return System.getProperty("file.separator");
    }

}
