/*
 * Holds three date widgets that share the CalendarDate value type. CalendarPickerView keeps the
 * span (minDate, maxDate), the picked range (start, end) and the mode. Its MonthAdapter gives one
 * MonthView per month row, and each MonthView reads those fields straight from the picker when it
 * draws. A tap on a MonthView becomes a CalendarDate passed to onDayTapped, which updates the
 * range, redraws the visible months through the adapter and tells the listener. init must run
 * before the calendar draws or takes taps, because the month views compare each day against
 * minDate and maxDate.
 */
package com.quadalio.payment.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.code.Aggpay.R;
import com.quadalio.payment.common.datepicker.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date views: CalendarDate (a day), DatePickerView (a wheel of labels such as "2024年") and
 * CalendarPickerView (a scrolling month calendar to pick a range of days).
 */
public final class TimeView {
    /**
     * Only a holder for the nested classes, so it is never instantiated.
     */
    private TimeView() {
    }

    /** A calendar day; month is 1 to 12. toString gives yyyy-MM-dd. */
    public static class CalendarDate implements Serializable, Comparable<CalendarDate> {
        private final int year;
        private final int month;
        private final int day;

        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public static CalendarDate today() {
            return from(new Date());
        }

        public static CalendarDate from(Date date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Calendar.MONTH counts from 0, so 1 is added. The fields come from the default time
            // zone, so the same instant can give a different day on a device set to another zone.
            return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        @Override
        public int compareTo(CalendarDate o) {
            // Packs each date into one yyyymmdd number, e.g. 2024-03-05 becomes 20240305, so year,
            // then month, then day order becomes a single int comparison while month and day stay
            // under 100.
            return Integer.compare(year * 10000 + month * 100 + day, o.year * 10000 + o.month * 100 + o.day);
        }

        @Override
        public boolean equals(Object o) {
            // Equality follows compareTo and hashCode uses the same packed number, so dates that
            // compare equal also hash equal.
            return o instanceof CalendarDate && compareTo((CalendarDate) o) == 0;
        }

        @Override
        public int hashCode() {
            return year * 10000 + month * 100 + day;
        }

        @Override
        public String toString() {
            // Locale.US keeps ASCII digits whatever the device language, and the padding gives
            // e.g. 2024-03-05.
            return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        }
    }

    /** Wheel of text labels; the listener is told the label turned to. */
    public static class DatePickerView extends WheelView {
        private OnSelectListener listener;

        public interface OnSelectListener {
            void onSelect(String text);
        }

        public DatePickerView(Context context) {
            this(context, null);
        }

        public DatePickerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Replaces the labels; the selected label stays selected when it is still there. */
        public void setData(List<String> data) {
            List<String> old = getItems();
            // Reads the current label before the list is swapped, since the new list may order
            // labels differently.
            String selected = old.isEmpty() ? null : old.get(getSelectedIndex());
            // Example: old labels 2023年, 2024年 with index 1 selected and new labels 2024年, 2025年
            // give index 0, so 2024年 stays selected. With an empty old list index 0 is used, and
            // when the label is gone the old index number is kept.
            int index = selected == null ? 0 : data.indexOf(selected);
            setItems(data, index < 0 ? getSelectedIndex() : index);
        }

        /** Turns to the label; does nothing when it is not among the labels. */
        public void setSelected(String text) {
            // indexOf uses equals, so the text must match a label exactly.
            int index = getItems().indexOf(text);
            if (index >= 0) setSelectedIndex(index);
        }

        public void setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onSelected(int index) {
            // Maps the index the wheel reports to its label; nothing is sent while no listener is
            // set.
            if (listener != null) listener.onSelect(getItems().get(index));
        }
    }

    /**
     * Months from the min to the max date, one under the other; days outside that span are grey
     * and can't be picked. In RANGE mode the first tap picks a day (a one-day range), the second a
     * second day (the range between them), the next starts again. Each pick tells the listener
     * the first and last day and the number of days.
     */
    public static class CalendarPickerView extends ListView {
        public enum SelectionMode {SINGLE, RANGE}

        public interface OnRangeSelectedListener {
            void onRangeSelected(CalendarDate start, CalendarDate end, int length);
        }

        /** May change the paint a day is drawn with. */
        public interface CellDecorator {
            void decorate(CalendarDate date, Paint paint);
        }

        /**
         * One {year, month} pair per row, ordered from minDate's month to maxDate's month; the
         * adapter and withSelectedDates look rows up by position.
         */
        private final List<int[]> months = new ArrayList<>();
        private final MonthAdapter adapter = new MonthAdapter();
        private CalendarDate minDate;
        private CalendarDate maxDate;
        /**
         * start and end are both null (nothing picked) or both set with start not after end;
         * MonthView draws every day between them as selected.
         */
        private CalendarDate start;
        private CalendarDate end;
        /**
         * Starts as SINGLE; init does not reset it, so a mode set earlier carries over to later
         * init calls.
         */
        private SelectionMode mode = SelectionMode.SINGLE;
        /**
         * Applied to every day cell on each draw; starting with an empty list lets MonthView loop
         * without a null check.
         */
        private List<? extends CellDecorator> decorators = Collections.emptyList();
        private OnRangeSelectedListener onRangeSelectedListener;

        public CalendarPickerView(Context context) {
            this(context, null);
        }

        public CalendarPickerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // No divider, so the month rows follow each other without separator lines.
            setDivider(null);
            setAdapter(adapter);
        }

        public FluentInitializer init(Date min, Date max) {
            return init(min, max, true);
        }

        /**
         * Shows the months from min to max. With maxInclusive false the max day itself can't be
         * picked. A null min starts at max's month.
         */
        public FluentInitializer init(Date min, Date max, boolean maxInclusive) {
            Calendar c = Calendar.getInstance();
            c.setTime(max);
            // Stepping back one day makes max itself unpickable: max 2024-03-01 with maxInclusive
            // false gives maxDate 2024-02-29.
            if (!maxInclusive) c.add(Calendar.DAY_OF_MONTH, -1);
            maxDate = CalendarDate.from(c.getTime());
            // A null min falls back to the first of maxDate's month, so only that one month is
            // listed.
            minDate = min == null ? new CalendarDate(maxDate.getYear(), maxDate.getMonth(), 1) : CalendarDate.from(min);
            // A new span clears any earlier pick, which could lie outside it.
            start = null;
            end = null;
            months.clear();
            int y = minDate.getYear();
            int m = minDate.getMonth();
            // Steps month by month, wrapping 12 to 1 into the next year: min 2023-11-15 and max
            // 2024-02-10 list 2023-11, 2023-12, 2024-01 and 2024-02. Days are ignored here, so
            // partial first and last months are still listed; if min's month is after max's, no
            // month is listed.
            while (y < maxDate.getYear() || (y == maxDate.getYear() && m <= maxDate.getMonth())) {
                months.add(new int[]{y, m});
                if (++m > 12) {
                    m = 1;
                    y++;
                }
            }
            adapter.notifyDataSetChanged();
            // Scrolls to the last row, the month holding maxDate.
            setSelection(months.size() - 1);
            // FluentInitializer is an inner class writing into this view's fields, so its calls
            // change this picker.
            return new FluentInitializer();
        }

        public class FluentInitializer {
            public FluentInitializer withMode(SelectionMode selectionMode) {
                mode = selectionMode;
                return this;
            }

            /** Marks the dates as picked (the first and last of them) without telling the listener. */
            public FluentInitializer withSelectedDates(Collection<Date> dates) {
                // Only the earliest and latest dates are kept, and they are not checked against
                // minDate or maxDate. An empty collection leaves the current pick as it is.
                List<CalendarDate> picked = new ArrayList<>();
                for (Date d : dates) picked.add(CalendarDate.from(d));
                if (!picked.isEmpty()) {
                    Collections.sort(picked);
                    start = picked.get(0);
                    end = picked.get(picked.size() - 1);
                    // Scrolls to the month of the end date; each month appears once in months, so
                    // at most one row matches.
                    for (int i = 0; i < months.size(); i++) {
                        if (months.get(i)[0] == end.getYear() && months.get(i)[1] == end.getMonth()) setSelection(i);
                    }
                }
                // Redraws the visible months so the new range shows.
                adapter.notifyDataSetChanged();
                return this;
            }
        }

        public void setDecorators(List<? extends CellDecorator> decorators) {
            this.decorators = decorators;
            // Redraws the visible months so the new decorators take effect.
            adapter.notifyDataSetChanged();
        }

        public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
            this.onRangeSelectedListener = listener;
        }

        void onDayTapped(CalendarDate date) {
            // Taps outside the span are dropped; MonthView already greys those days.
            if (date.compareTo(minDate) < 0 || date.compareTo(maxDate) > 0) return;
            // A tap extends the range only in RANGE mode, while a single day is picked (start
            // equals end) and the tapped day differs. In every other case it picks just the tapped
            // day: the first tap, a tap after a full range, a repeat tap on the same day, or any
            // tap in SINGLE mode.
            if (mode == SelectionMode.RANGE && start != null && start.equals(end) && date.compareTo(start) != 0) {
                // An earlier second day becomes the start so that start never comes after end:
                // start 2024-03-10 and then a tap on 2024-03-05 give 03-05 to 03-10.
                if (date.compareTo(start) < 0) {
                    end = start;
                    start = date;
                } else {
                    end = date;
                }
            } else {
                start = date;
                end = date;
            }
            // Redraws all visible months, since a range can reach across several rows.
            adapter.notifyDataSetChanged();
            if (onRangeSelectedListener != null) {
                // The length counts both ends: 2024-01-30 to 2024-02-02 are 3 days apart, so the
                // length is 4, and a single day gives 1.
                onRangeSelectedListener.onRangeSelected(start, end, daysBetween(start, end) + 1);
            }
        }

        /**
         * Counts whole days from a to b, negative if b is earlier. clear drops the current time,
         * and both dates are set at noon. The millisecond difference is then divided by 86400000
         * ms and rounded, so a 23- or 25-hour day around a clock change still counts as one.
         */
        static int daysBetween(CalendarDate a, CalendarDate b) {
            Calendar ca = Calendar.getInstance();
            ca.clear();
            ca.set(a.getYear(), a.getMonth() - 1, a.getDay(), 12, 0);
            Calendar cb = Calendar.getInstance();
            cb.clear();
            cb.set(b.getYear(), b.getMonth() - 1, b.getDay(), 12, 0);
            return (int) Math.round((cb.getTimeInMillis() - ca.getTimeInMillis()) / 86400000.0);
        }

        private class MonthAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return months.size();
            }

            @Override
            public Object getItem(int position) {
                return months.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows scrolled off screen come back as convertView and are reused; setMonth then
                // points them at this row's month.
                MonthView view = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(getContext(), CalendarPickerView.this);
                view.setMonth(months.get(position)[0], months.get(position)[1]);
                return view;
            }
        }
    }

    /** One month of the calendar: its title, the weekday row and the days, drawn on a 7-column grid. */
    private static class MonthView extends View {
        /**
         * Column 0 is Sunday, matching firstColumn, which maps Calendar.SUNDAY (1) to 0.
         */
        private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
        private final CalendarPickerView picker;
        /**
         * One paint for all text and circles. onDraw sets only its colour before each part, so any
         * other change a decorator makes stays for everything drawn after it.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Height of one grid row, 44dp in pixels; a column's width is instead a seventh of the
         * view's width.
         */
        private final float cell;
        private int year;
        private int month;

        MonthView(Context context, CalendarPickerView picker) {
            super(context);
            this.picker = picker;
            cell = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
            // List rows need AbsListView.LayoutParams: full width, with the height set by
            // onMeasure.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setMonth(int year, int month) {
            this.year = year;
            this.month = month;
            // Months need different numbers of rows, so a reused view must be measured again as
            // well as redrawn.
            requestLayout();
            invalidate();
        }

        private int firstColumn() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the column of day 1.
            return c.get(Calendar.DAY_OF_WEEK) - 1;
        }

        private int dayCount() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        private int rows() {
            // The cells used, divided by 7 and rounded up: a month starting in column 5 with 31
            // days needs (5 + 31 + 6) / 7 = 6 rows.
            return (firstColumn() + dayCount() + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Two extra rows hold the title and the weekday names.
            setMeasuredDimension(width, (int) (cell * (rows() + 2)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float colWidth = getWidth() / 7f;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the text on the given y.
            float textOffset = -(fm.ascent + fm.descent) / 2;
            paint.setColor(getResources().getColor(R.color.calendar_title_text));
            canvas.drawText(year + "年" + month + "月", getWidth() / 2f, cell / 2 + textOffset, paint);
            for (int i = 0; i < 7; i++) {
                canvas.drawText(WEEKDAYS[i], colWidth * (i + 0.5f), cell * 1.5f + textOffset, paint);
            }
            int first = firstColumn();
            for (int d = 1; d <= dayCount(); d++) {
                int index = first + d - 1;
                float cx = colWidth * (index % 7 + 0.5f);
                // Day rows start at the third grid row: index 9 lies in row 1, so cy is 3.5 cells
                // down.
                float cy = cell * (index / 7 + 2.5f);
                CalendarDate date = new CalendarDate(year, month, d);
                // Reads the picker's span and range directly; this needs init to have set minDate
                // and maxDate.
                boolean enabled = date.compareTo(picker.minDate) >= 0 && date.compareTo(picker.maxDate) <= 0;
                boolean selected = picker.start != null && date.compareTo(picker.start) >= 0 && date.compareTo(picker.end) <= 0;
                // The circle is drawn before the number so that it sits underneath it.
                if (selected) {
                    paint.setColor(getResources().getColor(R.color.calendar_selected_bg));
                    canvas.drawCircle(cx, cy, cell * 0.42f, paint);
                }
                paint.setColor(getResources().getColor(selected ? R.color.calendar_selected_text
                        : enabled ? R.color.calendar_day_text : R.color.calendar_disabled_text));
                // Decorators run after the default colour is chosen, so they can replace it for
                // this day.
                for (CalendarPickerView.CellDecorator decorator : picker.decorators) {
                    decorator.decorate(date, paint);
                }
                canvas.drawText(String.valueOf(d), cx, cy + textOffset, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Claiming ACTION_DOWN is what lets this view receive the ACTION_UP that picks the
            // day.
            if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Mirrors onDraw's grid, so a y inside the title or weekday row gives a negative
                // row. Example: with first column 3, a tap in row 0, column 3 gives day 0 * 7 + 3
                // - 3 + 1 = 1.
                int row = (int) (event.getY() / cell) - 2;
                int col = (int) (event.getX() / (getWidth() / 7f));
                int day = row * 7 + col - firstColumn() + 1;
                // Blank cells before day 1 or after the last day fall outside 1 to dayCount and
                // are ignored.
                if (row >= 0 && col >= 0 && col < 7 && day >= 1 && day <= dayCount()) {
                    picker.onDayTapped(new CalendarDate(year, month, day));
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
