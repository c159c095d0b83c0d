package com.lorvivia.zjh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. Times are epoch milliseconds in the device's time zone; callers scale the server's
 * seconds by 1000.
 */
public class DateUtils2 {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** "2024-03-05" */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** "2024.03.05" */
    public static String formatDotted(long time) {
        return format(time, "yyyy.MM.dd");
    }

    /** "2024年03月05日" */
    public static String formatChineseDate(long time) {
        return format(time, "yyyy年MM月dd日");
    }

    /** "2024-03-05 08:30" */
    public static String formatDateTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long time) {
        return formatDateTime(time);
    }

    /** "2024-03-05 08:30:15" */
    public static String formatWithSeconds(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatFull(long time) {
        return formatWithSeconds(time);
    }

    public static String formatTimestamp(long time) {
        return formatWithSeconds(time);
    }

    /** "03-05 08:30" */
    public static String formatMonthDayTime(long time) {
        return format(time, "MM-dd HH:mm");
    }

    /** "08:30" */
    public static String formatHourMinute(long time) {
        return format(time, "HH:mm");
    }

    /** "2024-03" becomes "2024年03月"; text in another form is returned as it is. */
    public static String formatYearMonth(String yearMonth) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(yearMonth);
            return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return yearMonth;
        }
    }

    /** The time of a text in the given pattern, or 0 when it does not parse. */
    public static long parseToMillis(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 00:00 of the day of the given time. */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long addDays(long time, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** Calendar months: 31 Jan plus one month is the last day of February. */
    public static long addMonths(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    /**
     * Calendar days from the day of {@code to} to the day of {@code from}: negative when
     * {@code from} lies before {@code to}. For example, (1 Feb 23:00, 5 Feb 08:00) gives -4.
     */
    public static long daysBetween(long from, long to) {
        return Math.round((startOfDay(from) - startOfDay(to)) / (double) DAY);
    }

    public static boolean isSameDay(long time1, long time2) {
        return startOfDay(time1) == startOfDay(time2);
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    private static boolean isSameYear(long time1, long time2) {
        return format(time1, "yyyy").equals(format(time2, "yyyy"));
    }

    /**
     * 聊天时间: today "08:30", yesterday "昨天 08:30", this year "03-05 08:30", else
     * "2023-03-05 08:30".
     */
    public static String formatChatTime(Long time) {
        long now = System.currentTimeMillis();
        long days = daysBetween(now, time);
        if (days == 0) {
            return formatHourMinute(time);
        } else if (days == 1) {
            return "昨天 " + formatHourMinute(time);
        } else if (isSameYear(time, now)) {
            return formatMonthDayTime(time);
        }
        return formatDateTime(time);
    }

    /** Today "08:30", yesterday "昨天", this year "03-05", else "2023-03-05". */
    public static String formatSmart(long time) {
        long now = System.currentTimeMillis();
        long days = daysBetween(now, time);
        if (days == 0) {
            return formatHourMinute(time);
        } else if (days == 1) {
            return "昨天";
        } else if (isSameYear(time, now)) {
            return format(time, "MM-dd");
        }
        return formatDate(time);
    }

    /** "今天", "昨天", else "2024-03-05". */
    public static String formatDayRelative(long time) {
        long days = daysBetween(System.currentTimeMillis(), time);
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return formatDate(time);
    }

    /**
     * "刚刚" under a minute ago (and for future times), then "5分钟前", "3小时前", "2天前" up to 30
     * days, else the date.
     */
    public static String formatTimeAgo(long time) {
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        } else if (passed < DAY) {
            return passed / HOUR + "小时前";
        } else if (passed < 30 * DAY) {
            return passed / DAY + "天前";
        }
        return formatDate(time);
    }

    public static String formatRelative(long time) {
        return formatTimeAgo(time);
    }
}
