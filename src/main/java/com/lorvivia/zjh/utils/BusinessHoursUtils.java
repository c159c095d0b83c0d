package com.lorvivia.zjh.utils;

import java.util.Calendar;

/**
 * 营业时间: the car keeper staff answer calls from 09:00 until 18:00 (the closing hour the
 * delivery screen uses too).
 */
public class BusinessHoursUtils {

    private static final int OPEN_HOUR = 9;
    private static final int CLOSE_HOUR = 18;

    public static boolean isInBusinessHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= OPEN_HOUR && hour < CLOSE_HOUR;
    }
}
