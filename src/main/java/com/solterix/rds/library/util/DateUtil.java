/*
 * Converts between dates and strings, compares and shifts days in the device's default calendar,
 * and formats a count of seconds as a clock. Two of the methods delegate to ApiDateUtil, while the
 * TimeZone overload parses strictly on its own.
 */
package com.solterix.rds.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions of the screens; parsing and formatting give null on bad input.
 */
public class DateUtil {

    public static Date stringToDate(String dateInStringFormat, String pattern) {
        return ApiDateUtil.stringToDate(dateInStringFormat, pattern);
    }

    public static Date stringToDate(String dateInStringFormat, String pattern, TimeZone timeZone) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over, and that failure, like a null input, ends in the catch.
            dateFormat.setLenient(false);
            dateFormat.setTimeZone(timeZone);
            return dateFormat.parse(dateInStringFormat);
        } catch (Exception e) {
            return null;
        }
    }

    public static String dateToString(Date date, String format) {
        return ApiDateUtil.dateToString(date, format);
    }

    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null)
            return false;
        // Both calendars use the default time zone, so the comparison is by local calendar day.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(first);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(second);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries over into months and years; for example, 30 January plus
        // 3 days gives 2 February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String secondsToString(int seconds) {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "1:02:05", while 125
        // gives "2:05".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * The day at midnight; month is zero-based.
     */
    public static Calendar getDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the time of day is midnight rather than the current time.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
