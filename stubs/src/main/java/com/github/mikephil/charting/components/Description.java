// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (PhilJay MPAndroidChart, not served by Maven Central):
// the text drawn in a corner of the chart.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public String getText() { return text; }
    public void setText(String text) { this.text = text == null ? "" : text; }
}
