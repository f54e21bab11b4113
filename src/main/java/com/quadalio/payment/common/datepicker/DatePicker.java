/*
 * Three equally weighted NumberPickerView wheels sit side by side. Any turn of a wheel sends all
 * three current values through setDate before the listener hears anything. setDate clamps the year
 * to the bounds, derives the month range from that year, and derives the day range from year and
 * month. setMinDate and setMaxDate rewrite the bound arrays and push the shown date back inside
 * them. The static split and daysInMonth helpers are shared with DatePickerDay.
 */
package com.quadalio.payment.common.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels kept inside [minDate, maxDate]: the months offered depend on the
 * year, the days on the year and month (and on the bounds when at their year and month).
 * Months are 1 to 12. The listener is told the date after each turn of a wheel.
 */
public class DatePicker extends LinearLayout {
    private final NumberPickerView yearView;
    private final NumberPickerView monthView;
    private final NumberPickerView dayView;
    /**
     * Bounds are held as {year, month 1-12, day}. split fills them in place, so the arrays can
     * stay final.
     */
    private final int[] min = {1970, 1, 1};
    private final int[] max = {2100, 12, 31};
    private int indicatorTextColor;
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearView = addWheel(context, "年");
        monthView = addWheel(context, "月");
        dayView = addWheel(context, "日");
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), false);
    }

    private NumberPickerView addWheel(Context context, String unit) {
        NumberPickerView wheel = new NumberPickerView(context);
        wheel.setUnit(unit);
        // The lambda reads yearView, monthView and dayView only when a wheel is turned, after the
        // constructor has assigned all three. Re-running setDate first narrows the day range: on
        // 2024-02-29, turning the year to 2023 gives daysInMonth(2023, 2) = 28, so the day becomes
        // 28 before the listener is told.
        wheel.setOnDateSelectedListener(v -> {
            setDate(yearView.getValue(), monthView.getValue(), dayView.getValue(), true);
            if (listener != null) {
                listener.onDateSelected(getYear(), getMonth(), getDay());
            }
        });
        addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return wheel;
    }

    /** Shows the date, moved inside [minDate, maxDate]. */
    public void setDate(int year, int month, int day, boolean smooth) {
        int y = Math.max(min[0], Math.min(max[0], year));
        // The month range is narrowed only in a bound's own year. For example, with min 2020-06-15
        // and year 2020, months run from 6 to 12, and day 15 is the floor only in June 2020.
        int monthLow = y == min[0] ? min[1] : 1;
        int monthHigh = y == max[0] ? max[1] : 12;
        int m = Math.max(monthLow, Math.min(monthHigh, month));
        int dayLow = y == min[0] && m == min[1] ? min[2] : 1;
        int dayHigh = y == max[0] && m == max[1] ? max[2] : daysInMonth(y, m);
        int d = Math.max(dayLow, Math.min(dayHigh, day));
        // Each range is set before its value, because setValue clamps against whatever range is
        // already on the wheel.
        yearView.setRange(min[0], max[0]);
        yearView.setValue(y);
        monthView.setRange(monthLow, monthHigh);
        monthView.setValue(m);
        dayView.setRange(dayLow, dayHigh);
        dayView.setValue(d);
    }

    public void setMinDate(long millis) {
        split(millis, min);
        // Re-clamps the shown date, which may now lie before the new minimum.
        setDate(getYear(), getMonth(), getDay(), false);
    }

    public void setMaxDate(long millis) {
        split(millis, max);
        setDate(getYear(), getMonth(), getDay(), false);
    }

    public int getYear() {
        return yearView.getValue();
    }

    public int getMonth() {
        return monthView.getValue();
    }

    public int getDay() {
        return dayView.getValue();
    }

    public void setTextColor(int color) {
        yearView.setTextColor(color);
        monthView.setTextColor(color);
        dayView.setTextColor(color);
    }

    public int getIndicatorTextColor() {
        return indicatorTextColor;
    }

    public void setIndicatorTextColor(int color) {
        indicatorTextColor = color;
        yearView.setIndicatorTextColor(color);
        monthView.setIndicatorTextColor(color);
        dayView.setIndicatorTextColor(color);
    }

    public void setShowCurtainBorder(boolean show) {
        yearView.setShowCurtainBorder(show);
        monthView.setShowCurtainBorder(show);
        dayView.setShowCurtainBorder(show);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1 so that bounds use months 1 to 12.
     */
    static void split(long millis, int[] ymd) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        ymd[0] = c.get(Calendar.YEAR);
        ymd[1] = c.get(Calendar.MONTH) + 1;
        ymd[2] = c.get(Calendar.DAY_OF_MONTH);
    }

    static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the given year, the month and day 1
        // count. For example, daysInMonth(2024, 2) returns 29.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
