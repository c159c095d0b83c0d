package com.easemob.chatui.utils;

import java.util.Date;
import java.util.Locale;

/**
 * Times in the chat list: the row's time text, whether a row's time is shown, and a length.
 */
public class DateUtils {

    /** Messages less than this far apart (in ms) share the first one's time stamp. */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    /** The time as the chat list shows it (the SDK's own format). */
    public static String getTimestampString(Date messageDate) {
        return com.easemob.util.DateUtils.getTimestampString(messageDate);
    }

    /** Whether two message times are close enough that the later row shows no time stamp. */
    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }

    /** A length in seconds as "mm:ss", e.g. 75 -> "01:15". */
    public static String toTimeBySecond(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
