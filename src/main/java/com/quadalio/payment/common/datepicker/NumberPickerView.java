package com.quadalio.payment.common.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of whole numbers from a range (e.g. the settle hours 8 to 23). The listener is told the
 * number the user turns to.
 */
public class NumberPickerView extends WheelView {
    private int min;
    private int max = -1;
    private String unit = "";
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(int value);
    }

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Offers min..max (both included); the current number is kept if it is still inside. */
    public void setRange(int min, int max) {
        int value = max >= min && this.max >= this.min ? getValue() : min;
        this.min = min;
        this.max = max;
        List<String> labels = new ArrayList<>();
        for (int v = min; v <= max; v++) {
            labels.add(v + unit);
        }
        setItems(labels, Math.max(min, Math.min(max, value)) - min);
    }

    public void setValueRange(int min, int max) {
        setRange(min, max);
    }

    public void setContentNumbers(int min, int max) {
        setRange(min, max);
    }

    /** Unit shown after each number, e.g. "年". */
    void setUnit(String unit) {
        this.unit = unit;
        if (max >= min) setRange(min, max);
    }

    public int getValue() {
        return min + getSelectedIndex();
    }

    public int getDay() {
        return getValue();
    }

    /** Turns the wheel to the value, kept inside the range. */
    public void setValue(int value) {
        setSelectedIndex(Math.max(min, Math.min(max, value)) - min);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelected(int index) {
        if (listener != null) {
            listener.onDateSelected(getValue());
        }
    }
}
