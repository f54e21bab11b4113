// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (PhilJay MPAndroidChart, not served by Maven Central):
// the lines a LineChart shows.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public int getDataSetCount() { return dataSets.size(); }
    public LineDataSet getDataSetByIndex(int index) { return dataSets.get(index); }
}
