// Stand-in for the Easemob chat SDK's text helper: a byte count as a size to read.
package com.easemob.util;

import java.text.DecimalFormat;

public class TextFormater {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /** e.g. 512 -> "512B", 1536 -> "1.50KB". */
    public static String getDataSize(long bytes) {
        if (bytes < 1024) {
            return bytes + UNITS[0];
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(size) + UNITS[unit];
    }
}
