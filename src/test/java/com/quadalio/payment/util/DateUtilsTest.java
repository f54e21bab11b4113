/*
 * Checks DateUtils helpers with explicit patterns: date arithmetic, day differences, month
 * lengths, and a dash for missing times.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void addDaysCrossesMonthEndsAndRejectsImpossibleDates() {
        // 2024 is a leap year, so two days after Feb 28 goes through Feb 29 and lands on Mar 1.
        // Month 13 cannot be parsed, and the result is empty text.
        assertEquals("2024-03-01", DateUtils.addDays("2024-02-28", 2, "yyyy-MM-dd"));
        assertEquals("2023-12-31", DateUtils.addDays("2024-01-01", -1, "yyyy-MM-dd"));
        assertEquals("", DateUtils.addDays("2024-13-01", 1, "yyyy-MM-dd"));
    }

    @Test
    public void daysBetweenIsStartMinusEndInWholeDays() {
        // 03-02 12:00 minus 03-01 00:00 is 1.5 days, truncated to 1. 03-01 minus 03-31 gives -30.
        assertEquals(1, DateUtils.daysBetween("2024-03-02 12:00", "2024-03-01 00:00", "yyyy-MM-dd HH:mm"));
        assertEquals(-30, DateUtils.daysBetween("2024-03-01 00:00", "2024-03-31 00:00", "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void daysInMonthTakesAOneBasedMonth() {
        // Month 2 means February here, with 29 days in 2024 and 28 in 2023.
        assertEquals(29, DateUtils.daysInMonth(2024, 2));
        assertEquals(28, DateUtils.daysInMonth(2023, 2));
        assertEquals(31, DateUtils.daysInMonth(2024, 12));
    }

    @Test
    public void missingTimesShowADash() {
        // Empty text and 0 millis both give --. A full timestamp is parsed and rewritten in the
        // target pattern.
        assertEquals("--", DateUtils.formatDateOrDash("", "yyyy.MM.dd"));
        assertEquals("2024.03.05", DateUtils.formatDateOrDash("2024-03-05 08:09:10", "yyyy.MM.dd"));
        assertEquals("--", DateUtils.formatMillisOrDash(0, "yyyy-MM-dd"));
    }
}
