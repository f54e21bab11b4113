/*
 * Checks that DatePicker clamps a requested date to its minimum and maximum, and cuts a day past
 * the month's end to that month's last day.
 */
package com.quadalio.payment.common.datepicker;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    /**
     * Month is 1-based here and shifted for Calendar; clear() zeroes the time of day, so the bound
     * is local midnight.
     */
    private static long millis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    private static String shown(DatePicker picker) {
        return picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDay();
    }

    @Test
    public void datesStayInsideMinAndMax() {
        DatePicker picker = new DatePicker(RuntimeEnvironment.getApplication());
        picker.setMinDate(millis(2023, 1, 10));
        picker.setMaxDate(millis(2023, 3, 15));

        picker.setDate(2024, 5, 20, false);
        assertEquals("2023-3-15", shown(picker));
        // February 2023 has 28 days, so day 31 becomes 28.
        picker.setDate(2023, 2, 31, false);
        assertEquals("2023-2-28", shown(picker));
        picker.setDate(2023, 1, 2, false);
        assertEquals("2023-1-10", shown(picker));
    }
}
