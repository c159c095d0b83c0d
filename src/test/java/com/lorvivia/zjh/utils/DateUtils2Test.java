package com.lorvivia.zjh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class DateUtils2Test {

    private static long time(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /** The month card renewal of CarParkingPaymentActivity and its overdue days. */
    @Test
    public void renewalPeriodAndOverdueDays() {
        long currentEnd = time(2023, 1, 31, 0, 0);
        long start = DateUtils2.addDays(currentEnd, 1);
        long end = DateUtils2.addDays(DateUtils2.addMonths(start, 3), -1);
        assertEquals("2023-02-01", DateUtils2.formatDate(start));
        assertEquals("2023-04-30", DateUtils2.formatDate(end));

        assertEquals(-4, DateUtils2.daysBetween(time(2023, 2, 1, 23, 0), time(2023, 2, 5, 8, 0)));
        assertEquals(2, DateUtils2.daysBetween(time(2023, 3, 2, 0, 0), time(2023, 2, 28, 23, 59)));
    }

    /** Day headers of the lists and the card validity of MainServiceCardDao. */
    @Test
    public void dayBoundaries() {
        assertTrue(DateUtils2.isSameDay(time(2024, 3, 5, 0, 0), time(2024, 3, 5, 23, 59)));
        assertFalse(DateUtils2.isSameDay(time(2024, 3, 5, 23, 59), time(2024, 3, 6, 0, 0)));
        assertEquals(time(2024, 3, 5, 0, 0), DateUtils2.startOfDay(time(2024, 3, 5, 17, 45)));
        assertTrue(DateUtils2.isSameMonth(time(2024, 3, 1, 0, 0), time(2024, 3, 31, 23, 0)));
        assertFalse(DateUtils2.isSameMonth(time(2023, 3, 1, 0, 0), time(2024, 3, 1, 0, 0)));
        assertEquals("2024年03月", DateUtils2.formatYearMonth("2024-03"));
        assertEquals(time(2024, 3, 5, 0, 0), DateUtils2.parseToMillis("2024-03-05", "yyyy-MM-dd"));
        assertEquals(0, DateUtils2.parseToMillis("not a date", "yyyy-MM-dd"));
    }

    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils2.formatTimeAgo(now - 10 * 1000L));
        assertEquals("5分钟前", DateUtils2.formatTimeAgo(now - 5 * 60 * 1000L));
        assertEquals("3小时前", DateUtils2.formatTimeAgo(now - 3 * 60 * 60 * 1000L));
        assertEquals("2天前", DateUtils2.formatTimeAgo(now - 2 * 24 * 60 * 60 * 1000L));
        long longAgo = time(2020, 1, 2, 10, 0);
        assertEquals("2020-01-02", DateUtils2.formatTimeAgo(longAgo));
        assertEquals("2020-01-02 10:00", DateUtils2.formatChatTime(longAgo));
        assertEquals(DateUtils2.formatHourMinute(now), DateUtils2.formatChatTime(now));
        assertEquals("昨天", DateUtils2.formatDayRelative(DateUtils2.addDays(now, -1)));
    }
}
