/*
 * Checks DateUtil parsing in a given zone, its rejection of out-of-range or mismatched text, day
 * shifts across a month end, same-day comparison, and the formatting of seconds.
 */
package com.solterix.rds.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtilTest {

    @Test
    public void parsesInTheGivenZoneAndStrictly() {
        Date start = DateUtil.stringToDate("2026-12-12 14:00", "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("CET"));
        // CET is UTC+1 in December, so 14:00 there is 13:00 in UTC.
        assertEquals("2026-12-12 13:00", utc(start));
        // Month 13 gives null instead of rolling over into the next year.
        assertNull(DateUtil.stringToDate("2026-13-12 14:00", "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("CET")));
        assertNull(DateUtil.stringToDate("12-2026", "dd-MM-yyyy"));
    }

    @Test
    public void comparesAndShiftsDays() {
        Date day = DateUtil.getDate(2026, Calendar.MARCH, 1).getTime();
        // One day back from 1 March is 28 February, since 2026 is not a leap year.
        assertEquals("2026-02-28", DateUtil.dateToString(DateUtil.addDays(day, -1), "yyyy-MM-dd"));
        assertTrue(DateUtil.isSameDay(day, new Date(day.getTime() + 23 * 3600 * 1000L)));
        assertFalse(DateUtil.isSameDay(day, DateUtil.addDays(day, 1)));
        assertFalse(DateUtil.isSameDay(day, null));
    }

    @Test
    public void formatsSeconds() {
        assertEquals("0:00", DateUtil.secondsToString(0));
        assertEquals("1:05", DateUtil.secondsToString(65));
        // 3661 s is 1 h, 1 min and 1 s. Hours appear only when nonzero, and the minutes then take
        // two digits.
        assertEquals("1:01:01", DateUtil.secondsToString(3661));
    }

    private static String utc(Date date) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
