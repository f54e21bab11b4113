/*
 * Converts between date strings, millisecond timestamps and Calendar values with SimpleDateFormat,
 * building a new formatter on every call rather than sharing one. The methods are independent of
 * each other. Parse failures are not thrown; depending on the method, they become an empty string,
 * zero, the unchanged input or a dash.
 */
package com.quadalio.payment.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {


    /**
     * Parsing is strict, so out-of-range fields such as month 13 fail instead of rolling over.
     * Calendar.add does roll across month and year ends: adding 3 days to the 30th of a 31-day
     * month gives the 2nd of the next month. Returns an empty string when parsing fails.
     */
    public static String addDays(String date, int addCount, String format) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            dateFormat.setLenient(false);
            Date timeDate = dateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(timeDate);
            cal.add(Calendar.DAY_OF_MONTH, addCount);//加几天
            return new SimpleDateFormat(format).format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static long daysBetween(String startTime, String endTime, String format) {
        long day = 0;
        try {
            SimpleDateFormat formater = new SimpleDateFormat(format);
            java.util.Date fromDate;
            java.util.Date toDate;
            fromDate = formater.parse(startTime);
            toDate = formater.parse(endTime);
            // Computes start minus end, so the result is positive when start is later. Integer
            // division by 86,400,000 ms truncates toward zero, so 36 hours counts as 1 day and -36
            // hours as -1. Unparseable input leaves 0.
            day = (fromDate.getTime() - toDate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    public static String formatTimestamp(long currentTimeMillis, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        java.util.Date date = new java.util.Date(currentTimeMillis);
        return formatter.format(date);
    }

    public static String formatNow(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        java.util.Date date = new java.util.Date();
        return formatter.format(date);
    }

    public static String formatDateTime(String date, String time) {
        String reTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The two parts are joined with no separator, so one of them must carry the space the
        // pattern expects. The output replaces the dashes in the date with dots.
        String date1 = date + time;
        java.util.Date d = null;
        try {
            d = sdf.parse(date1);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            reTime = sdf1.format(d);
        } catch (ParseException e) {
            reTime = "";
        }
        return reTime;
    }


    public static String formatDateOrDash(String time, String dash) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Empty input returns a literal dash. Here dash is the output pattern. Input that doesn't
        // match the full date-time pattern is returned unchanged.
        if (StringUtils.isEmpty(time)) return "--";
        java.util.Date date;
        try {
            date = formatter.parse(time);
            time = new SimpleDateFormat(dash).format(date);
        } catch (ParseException ignored) {
        }
        return time;
    }

    public static String firstDayOfMonth(String format) {
        Calendar cale = Calendar.getInstance();
        cale.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        SimpleDateFormat ft = new SimpleDateFormat(format);
        return ft.format(cale.getTime());
    }

    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so callers pass 1 to 12. Setting day 1 stops the current
        // day from pushing the date forward; for example, day 31 with month 2 would resolve into
        // March.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    public static String formatMillisOrDash(long time, String format) {
        if (time > 0) return new SimpleDateFormat(format).format(time);
        return "--";
    }

    public static String reformat(String strTime, String format, String format1) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = dateFormat.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return new SimpleDateFormat(format1).format(date);
    }


    public static long parseMillis(String strTime, String format) {
        Date date = null;
        try {
            date = new SimpleDateFormat(format).parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure returns 0, the same value as the epoch itself.
        return date == null ? 0 : date.getTime();
    }


}
