// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (PhilJay MPAndroidChart, not served by Maven Central):
// an axis: its range (unset: taken from the data) and how its labels read.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private Float axisMinimum;
    private Float axisMaximum;

    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { this.valueFormatter = formatter; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public void resetAxisMinimum() { axisMinimum = null; }
    public void resetAxisMaximum() { axisMaximum = null; }
    /** The set minimum, or the given data minimum when none is set. */
    public float getAxisMinimum(float dataMin) { return axisMinimum != null ? axisMinimum : dataMin; }
    /** The set maximum, or the given data maximum when none is set. */
    public float getAxisMaximum(float dataMax) { return axisMaximum != null ? axisMaximum : dataMax; }
}
