// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (PhilJay MPAndroidChart, not served by Maven Central):
// the entries of one line, with its colour and how its point labels read.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF3F7BF6;
    private boolean drawValues = true;
    private ValueFormatter valueFormatter = new ValueFormatter() { };

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public String getLabel() { return label; }
    public int getEntryCount() { return entries.size(); }
    public Entry getEntryForIndex(int index) { return entries.get(index); }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { this.valueFormatter = formatter; }
}
