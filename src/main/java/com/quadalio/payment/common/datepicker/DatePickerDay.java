/*
 * A single NumberPickerView of days, whose range follows the stored year and month and the two
 * bound arrays filled by DatePicker.split. setSelectedDate, setMinDate and setMaxDate all end in
 * updateRange, which rebuilds the range and re-clamps the day.
 */
package com.quadalio.payment.common.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Day wheel for one month: the month is the one of setSelectedDate, the days offered are those
 * of that month inside [minDate, maxDate]. The listener is told the month and the day turned to.
 */
public class DatePickerDay extends LinearLayout {
    private final NumberPickerView dayView;
    private final int[] min = {1970, 1, 1};
    private final int[] max = {2100, 12, 31};
    /**
     * Until setSelectedDate or a bound setter runs, year and month are 1970-01 and the day wheel
     * holds no items, since setUnit adds none while its range is empty.
     */
    private int year = 1970;
    private int month = 1;
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(int month, int day);
    }

    public DatePickerDay(Context context) {
        this(context, null);
    }

    public DatePickerDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayView = new NumberPickerView(context);
        dayView.setUnit("日");
        dayView.setOnDateSelectedListener(day -> {
            // Reports the stored month together with the day; the year is not passed on.
            if (listener != null) listener.onDateSelected(month, day);
        });
        addView(dayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectedDate(int year, int month, int day, boolean smooth) {
        this.year = year;
        this.month = month;
        updateRange(day);
    }

    public void setMinDate(long millis) {
        DatePicker.split(millis, min);
        // Passes the current day, so it survives the new bound when it is still inside it.
        updateRange(dayView.getValue());
    }

    public void setMaxDate(long millis) {
        DatePicker.split(millis, max);
        updateRange(dayView.getValue());
    }

    private void updateRange(int day) {
        // A bound's day limits the range only in that bound's own year and month; otherwise the
        // whole month is offered.
        int low = year == min[0] && month == min[1] ? min[2] : 1;
        int high = year == max[0] && month == max[1] ? max[2] : DatePicker.daysInMonth(year, month);
        dayView.setRange(low, high);
        dayView.setValue(day);
    }

    public void setTextColor(int color) {
        dayView.setTextColor(color);
    }

    public void setIndicatorTextColor(int color) {
        dayView.setIndicatorTextColor(color);
    }

    public void setShowCurtainBorder(boolean show) {
        dayView.setShowCurtainBorder(show);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
